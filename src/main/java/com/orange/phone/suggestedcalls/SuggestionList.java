package com.orange.phone.suggestedcalls;

import java.util.ArrayList;

/**
 * A named list of suggestion items. items is empty, never null, after construction.
 */
public class SuggestionList {
    ArrayList items;
    public String name;

    public SuggestionList() {
        items = new ArrayList();
    }
}
