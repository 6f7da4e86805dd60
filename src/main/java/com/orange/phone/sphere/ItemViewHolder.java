/*
 * Looks up the five child views of one sphere list row by id, so SphereAdapter can fill the icon,
 * title, summary, badge and container directly.
 */
package com.orange.phone.sphere;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder {

    LinearLayout container;
    ImageView icon;
    TextView title;
    TextView summary;
    FrameLayout badgeFrame;

    ItemViewHolder(View root) {
        container = root.findViewById(ViewIds.CONTAINER);
        icon = root.findViewById(ViewIds.ICON);
        title = root.findViewById(ViewIds.TITLE);
        badgeFrame = root.findViewById(ViewIds.BADGE_FRAME);
        summary = root.findViewById(ViewIds.SUMMARY);
    }
}
