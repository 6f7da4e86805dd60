package com.orange.phone.settings.dnd;

/**
 * Where a DND change came from; getOriginName gives a fixed lowercase label for each value.
 */
public enum DoNotDisturbManager$DndOrigin {
    SETTINGS,
    SHORTCUT,
    ELAPSED,
    BANNER,
    NOT_OPERATIVE;

    static String getOriginName(DoNotDisturbManager$DndOrigin source) {
        return originToString(source);
    }

    private static String originToString(DoNotDisturbManager$DndOrigin source) {
        switch (source) {
            case SETTINGS:
                return "settings";
            case SHORTCUT:
                return "shortcut";
            case ELAPSED:
                return "elapsed";
            case BANNER:
                return "banner";
            case NOT_OPERATIVE:
                return "not_operative";
            // Unreachable for the listed values. A null source throws NullPointerException at the
            // switch instead.
            default:
                return "";
        }
    }
}
