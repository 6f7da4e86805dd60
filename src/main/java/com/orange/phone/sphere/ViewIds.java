/*
 * Package-private R.id constants for the views of one picker row, so only classes in the sphere
 * package can reach them.
 */
package com.orange.phone.sphere;

/**
 * Views of a sphere picker row.
 */
final class ViewIds {
    static final int CONTAINER = com.orange.phone.R.id.sphere_item_container;
    static final int ICON = com.orange.phone.R.id.sphere_item_icon;
    static final int TITLE = com.orange.phone.R.id.sphere_item_title;
    static final int SUMMARY = com.orange.phone.R.id.sphere_item_summary;
    static final int BADGE_FRAME = com.orange.phone.R.id.sphere_item_badge_frame;
}
