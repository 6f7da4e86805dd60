package com.orange.phone.companion;

/**
 * What a companion plug-in's screens share with the dialler.
 */
public final class DiallerUtils {

    private DiallerUtils() {
    }

    /**
     * The dialler screen that opened a plug-in's activity: the last part of the action that
     * CompanionPluginRegistry sends (com.orange.phone.companion.action.IN_CALL_UI ...).
     */
    public enum DiallerScreen {
        IN_CALL_SHEET,
        IN_CALL_UI,
        BANNER,
        SETTINGS
    }
}
