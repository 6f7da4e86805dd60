package com.orange.phone.database;

/**
 * One past search: its row id, the text searched and when it was last used.
 */
public class SearchHistoryEntry {
    public final int id;
    public final String text;
    public final long lastTimeUsed;

    public SearchHistoryEntry(int id, String text, long lastTimeUsed) {
        this.id = id;
        this.text = text;
        this.lastTimeUsed = lastTimeUsed;
    }
}
