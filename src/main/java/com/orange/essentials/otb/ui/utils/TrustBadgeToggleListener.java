/*
 * Toggles one trust-badge element row between collapsed and expanded on each tap. The arrow icon's
 * tag holds the current state: "more" when collapsed and "less" when expanded. Each click reports
 * the tap to the event tagger, flips the arrow drawable and the tag, and asks ViewHelper to expand
 * or collapse the summary. It then rewrites the label's accessibility description with the
 * matching hint.
 */
package com.orange.essentials.otb.ui.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.essentials.otb.event.EventType;
import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;

class TrustBadgeToggleListener implements android.view.View.OnClickListener {
    final ViewHelper helper;
    final TrustBadgeElement element;
    final ImageView icon;
    final Context context;
    final TextView summary;
    final View details;
    final TextView label;

    @Override
    public void onClick(View view) {
        TrustBadgeManager.INSTANCE.getEventTagger().tagElement(EventType.TRUSTBADGE_ELEMENT_TAPPED, element);
        // The icon must carry a non-null tag before the first click, or this comparison throws;
        // any tag other than "more" is treated as expanded.
        if(icon.getTag().equals("more"))
        {
            icon.setImageDrawable(
                    context.getResources().getDrawable(com.orange.essentials.otb.R.drawable.ic_arrow_up));
            icon.setTag("less");
            ViewHelper.expandView(helper, summary, details);
            // The description is the label text, two spaces and the collapse hint, so
            // accessibility services announce what the next tap does.
            label.setContentDescription((new StringBuilder()).append(label.getText()).append("  ").append(context.getString(com.orange.essentials.otb.R.string.tap_to_collapse)).toString());
        } else
        {
            icon.setImageDrawable(
                    context.getResources().getDrawable(com.orange.essentials.otb.R.drawable.ic_arrow_down));
            icon.setTag("more");
            ViewHelper.collapseView(helper, summary);
            label.setContentDescription((new StringBuilder()).append(label.getText()).append("  ").append(context.getString(com.orange.essentials.otb.R.string.tap_to_expand)).toString());
        }
    }

    TrustBadgeToggleListener(ViewHelper helper, TrustBadgeElement element, ImageView icon, Context context, TextView summary, View details,
                             TextView label) {
        this.helper = helper;
        this.element = element;
        this.icon = icon;
        this.context = context;
        this.summary = summary;
        this.details = details;
        this.label = label;
    }
}
