package com.orange.phone.shortcuts;

/**
 * The launcher's dynamic shortcuts.
 */
public final class ShortcutHelper {

    /**
     * The constant name is the shortcut id and the ordinal its rank.
     */
    public enum ShortCuts {
        EMERGENCY,
        DND
    }

    private ShortcutHelper() {
    }
}
