package com.orange.phone.sphere;

public final class ThemeLayoutIds {

    public static final int layoutRes;

    static {
        layoutRes = 2131427363;
    }
}
