package com.orange.phone.settings;

public enum UserSettings$FavoriteDisplayMode {
    MEDIUM(0),
    HIGH(1);

    private final int mMode;

    /**
     * fromMode matches on these numbers, so each must stay unique.
     */
    UserSettings$FavoriteDisplayMode(int mode) {
        mMode = mode;
    }

    /**
     * Unknown values, such as 5 or -1, fall back to MEDIUM instead of failing.
     */
    static UserSettings$FavoriteDisplayMode fromMode(int mode) {
        for (UserSettings$FavoriteDisplayMode displayMode : values()) {
            if (displayMode.mMode == mode) {
                return displayMode;
            }
        }

        return MEDIUM;
    }

    public int getMode() {
        return mMode;
    }
}
