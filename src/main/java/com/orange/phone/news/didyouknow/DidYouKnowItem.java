/*
 * Holds one did-you-know row: the title and summary shown, the intent started on tap and the
 * analytics event sent with it. The constructor is package-private, so only classes in this
 * package, such as DidYouKnowActivity, create items.
 */
package com.orange.phone.news.didyouknow;

import android.content.Intent;

import com.orange.phone.analytics.tag.EventTag;

public class DidYouKnowItem {

    private EventTag eventTag;
    private Intent intent;
    private String summary;
    private String title;

    DidYouKnowItem(String title, String summary, Intent intent, EventTag eventTag) {
        this.title = title;
        this.summary = summary;
        this.intent = intent;
        this.eventTag = eventTag;
    }

    public EventTag getEventTag() {
        return this.eventTag;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }
}
