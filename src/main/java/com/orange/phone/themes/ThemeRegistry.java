package com.orange.phone.themes;

import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-theme cache: colorCache maps a color resource id to its resolved color, themeColors and
 * themeExtras hold the theme's stored values by name, and the missing lists hold resource ids the
 * theme lacks. The lists are copy-on-write so they can be read while other threads modify them.
 */
class ThemeRegistry {
    SparseIntArray colorCache = new SparseIntArray();

    HashMap themeColors;
    HashMap themeExtras;

    List missingColors = new CopyOnWriteArrayList();
    List missingDrawables = new CopyOnWriteArrayList();
}
