package com.orange.essentials.otb.manager;

import android.content.Context;

import com.orange.essentials.otb.OtbActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the trust badge library (not served by any registry): holds the badge's elements
 * and terms, and the screen that is told of the user's toggles.
 */
public enum TrustBadgeManager {
    INSTANCE;

    private List elements = new ArrayList();
    private List terms = new ArrayList();
    private final List<OtbActivity> listeners = new ArrayList<>();

    /** Sets the elements and terms that the badge shows. */
    public void y(Context context, List elements, List terms) {
        this.elements = elements;
        this.terms = terms;
    }

    /** Forgets the screens told so far, so that a new screen takes their place. */
    public void g() {
        listeners.clear();
    }

    /** Adds a screen to tell of the toggles. */
    public void a(OtbActivity listener) {
        listeners.add(listener);
    }

    /** The elements, in display order. */
    public List t() {
        return elements;
    }

    public List getTerms() {
        return terms;
    }

    public List<OtbActivity> getListeners() {
        return listeners;
    }
}
