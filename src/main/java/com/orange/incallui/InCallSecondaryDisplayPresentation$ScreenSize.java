package com.orange.incallui;

/**
 * Enum which represents the size of the secondary screen
 */
enum InCallSecondaryDisplayPresentation$ScreenSize {
    S,
    M,
    L;

    /**
     * Both bounds are exclusive and both must pass. For example, 600x250 gives M because 250 is
     * not above 300, and 513x200 gives S.
     */
    public static InCallSecondaryDisplayPresentation$ScreenSize fromDimensions(int width, int height) {
        if (width > 512 && height > 300) {
            return L;
        } else if (width > 400 && height > 200) {
            return M;
        } else {
            return S;
        }
    }
}
