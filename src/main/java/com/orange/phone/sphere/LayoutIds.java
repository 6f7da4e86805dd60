package com.orange.phone.sphere;

/**
 * Layouts of the sphere picker and the switch overlay.
 */
final class LayoutIds {
    static final int OVERLAY_PROGRESS_BAR = com.orange.phone.R.layout.overlay_progress_bar;
    static final int SPHERE_ITEM = com.orange.phone.R.layout.sphere_item;
}
