package com.orange.phone;

/**
 * Styleable attribute sets of the app's custom views.
 */
public final class ResourceIds {
    /** Index 0: the drawable of the bouncing picture. */
    public static final int[] bouncingImageButtonAttrs = R.styleable.BouncingImageButton;

    /** Index 0: the kind of result that a progress arc shows, which sets its colour. */
    public static final int[] attrIds129 = R.styleable.ProgressArcView;
}
