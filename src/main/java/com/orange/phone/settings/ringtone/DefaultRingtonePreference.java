/*
 * A settings row that opens RingtoneActivity when tapped, in place of the platform ringtone
 * picker, and shows the title of the current default phone ringtone in its own row layout.
 * onCreateView replaces the superclass view with that layout and keeps its summary TextView, so
 * later setSummary calls update the visible text.
 */
package com.orange.phone.settings.ringtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.settings.RingtoneUtils;
import com.orange.phone.util.UiUtil;

public class DefaultRingtonePreference extends RingtonePreference {

    /**
     * Set by onCreateView and null before the first view is built.
     */
    private TextView summaryView;

    public DefaultRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        Intent startIntent = new Intent(context, RingtoneActivity.class);
        // Only an Activity can receive a result, so any other context starts the screen with a
        // plain startActivity.
        if (context instanceof Activity) {
            UiUtil.startActivityForResultQuietly((Activity) context, startIntent);
        } else {
            context.startActivity(startIntent);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The superclass view is built but then replaced by the inflated custom layout.
        View theView = super.onCreateView(parent);
        Context context = getContext();

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        Uri thisRingtone = RingtoneUtils.getDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // Inflate our custom layout for list items
        theView = mInflater.inflate(R.layout.ringtone_chooser, null);
        Ringtone r = RingtoneManager.getRingtone(context, thisRingtone);
        summaryView = (TextView) theView.findViewById(R.id.summary);
        // If no Ringtone can be built for the default URI, the summary keeps the text from the
        // layout.
        if (r != null) {
            String name = r.getTitle(getContext());
            summaryView.setText(name);
        }
        return theView;
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Before onCreateView has run there is no view to update, so only the base preference
        // stores the summary.
        if (summaryView != null) {
            summaryView.setText(summary);
        }
    }
}
