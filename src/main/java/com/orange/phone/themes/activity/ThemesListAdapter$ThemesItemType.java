package com.orange.phone.themes.activity;

/**
 * The four rows of the themes screen, in display order; the ordinal is the row's view type.
 */
public enum ThemesListAdapter$ThemesItemType {
    LocalThemesHeader,
    LocalThemesItem,
    DownloadableThemesHeader,
    DownloadableThemesItem
}
