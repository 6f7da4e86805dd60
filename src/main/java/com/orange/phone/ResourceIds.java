package com.orange.phone;

/**
 * Styleable attribute sets of the app's custom views.
 */
public final class ResourceIds {
    /** Index 0: the drawable of the bouncing picture. */
    public static final int[] bouncingImageButtonAttrs = R.styleable.BouncingImageButton;

    /** Index 0: the kind of result that a progress arc shows, which sets its colour. */
    public static final int[] attrIds129 = R.styleable.ProgressArcView;

    /** Index 0: the header view, 1: the view whose bottom sets the peek height, 2: the scrolling content. */
    public static final int[] sheetLayoutAttrs = R.styleable.SheetLayout;

    /** Index 0: the dimen of the largest header height, 1: of the smallest. */
    public static final int[] sheetHeaderViewAttrs = R.styleable.SheetHeaderView;
}
