/*
 * Holds the resources, summary placeholder values, optional launch intent and display event for
 * one slide. SlidePagerAdapter copies these into fragment arguments.
 */
package com.orange.phone.news.didyouknow;

import android.content.Intent;

import com.orange.phone.analytics.tag.EventTag;

import java.util.ArrayList;

class SlideData {

    private final int imageRes;
    /**
     * Raw list of Integer values handed to the fragment through putIntegerArrayList. The getter
     * returns this same list instance.
     */
    private final ArrayList placeholders;
    private final EventTag eventTag;
    /**
     * Null for slides that open nothing.
     */
    private final Intent intent;
    private final int summaryRes;
    private final int titleRes;

    SlideData(int imageRes, int titleRes, int summaryRes, ArrayList placeholders, Intent intent, EventTag eventTag) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.placeholders = placeholders;
        this.intent = intent;
        this.eventTag = eventTag;
    }

    EventTag getEventTag() {
        return this.eventTag;
    }

    int getImageRes() {
        return this.imageRes;
    }

    Intent getIntent() {
        return this.intent;
    }

    int getSummaryRes() {
        return this.summaryRes;
    }

    ArrayList getPlaceholders() {
        return this.placeholders;
    }

    int getTitleRes() {
        return this.titleRes;
    }
}
