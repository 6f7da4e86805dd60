package com.orange.phone.themes;

import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * releasesById maps a theme id to its release. The pending lists are copy-on-write so they can be
 * iterated while other threads modify them.
 */
class ThemeRegistry {
    SparseIntArray releasesById = new SparseIntArray();

    HashMap themesById;
    HashMap themesByName;

    List pendingInstallIds = new CopyOnWriteArrayList();
    List pendingDeleteIds = new CopyOnWriteArrayList();
}
