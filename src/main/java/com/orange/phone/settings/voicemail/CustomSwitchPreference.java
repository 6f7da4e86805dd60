/*
 * Switch preference that changes its row by enabled state. While disabled, it hides its switch and
 * shows a clickable summary wired to the listener from setSummaryClickListener. While enabled, it
 * shows only the switch. The listener is read at bind time, so it must be set before the row is
 * bound.
 */
package com.orange.phone.settings.voicemail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.SwitchPreference;
import androidx.preference.PreferenceViewHolder;

public class CustomSwitchPreference extends SwitchPreference {
    private View.OnClickListener summaryClickListener = null;

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        if (!isEnabled()) {
            // The summary is re-enabled explicitly because binding a disabled preference disables
            // its child views, which would block the summary click.
            holder.findViewById(android.R.id.summary).setEnabled(true);
            holder.findViewById(android.R.id.summary).setOnClickListener(summaryClickListener);
            holder.findViewById(android.R.id.summary).setVisibility(View.VISIBLE);
            holder.findViewById(android.R.id.switch_widget).setVisibility(View.GONE);
        } else {
            holder.findViewById(android.R.id.summary).setVisibility(View.GONE);
            holder.findViewById(android.R.id.switch_widget).setVisibility(View.VISIBLE);
        }
    }

    public void setSummaryClickListener(View.OnClickListener listener) {
        summaryClickListener = listener;
    }
}
