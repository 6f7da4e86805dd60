package com.orange.phone.suggestedcalls;

import java.util.ArrayList;

/**
 * A titled list of suggestion items. mItems is empty, never null, after construction.
 */
public class SuggestionList {
    ArrayList mItems;
    public String title;

    public SuggestionList() {
        mItems = new ArrayList();
    }
}
