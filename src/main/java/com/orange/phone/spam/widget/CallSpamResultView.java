/*
 * Shows either one SpamStatus as an icon and message or, in the same space, the time and type of
 * the last call. setResult and setLastCall each switch which of the two containers is visible, so
 * the most recent call wins. The child views are found in onFinishInflate and must exist before
 * either setter runs.
 */
package com.orange.phone.spam.widget;

import spam.SpamDisplay;
import spam.SpamStatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.calllog.CallTypeIconsView;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.CallLogEntry;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.RelativeTimeFormatter;

/**
 * A dedicated view for displaying one {@code SpamStatus}.
 */
public class CallSpamResultView extends LinearLayout {

    private View resultContainer;
    private ImageView spamIcon;
    private TextView spamLabel;
    private View lastCallContainer;
    private TextView lastCallLabel;
    private CallTypeIconsView lastCallTypeIcons;
    /**
     * Remembered only to skip redrawing when the same call log entry is set again.
     */
    private CallLogEntry lastCall;

    public CallSpamResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallSpamResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the icon for the given spam type, using the offline icon for errors while the
     * network is not available.
     */
    private int iconFor(Context context, SpamTypeEnum type) {
        int icon = SpamDisplay.getNotificationIconRes(type);

        // An error while the device has no network is shown with the offline icon instead of the
        // error icon.
        if (type == SpamTypeEnum.ERROR && !NetworkUtils.isNetworkConnected(context))
            icon = R.drawable.ic_offline;

        return icon;
    }

    public void setResult(SpamStatus result) {
        // A null status hides the result container and leaves the last-call container as it was.
        if (result == null) {
            resultContainer.setVisibility(GONE);
            return;
        }

        if (resultContainer != null)
            resultContainer.setVisibility(VISIBLE);
        if (lastCallContainer != null)
            lastCallContainer.setVisibility(GONE);

        int iconRes = iconFor(getContext(), result.getSpamType());
        // A result of -1 means no icon exists for the type, so the previous image is cleared
        // rather than kept.
        if (iconRes != -1) {
            spamIcon.setImageResource(iconRes);
        } else {
            spamIcon.setImageDrawable(null);
        }

        spamLabel.setText(SpamDisplay.getMessage(getContext(), result));
    }

    public void setLastCall(CallLogEntry last) {
        // Deduplicates by entry id, so the argument must not be null; an entry with the same id as
        // the current one leaves the view untouched, even after setResult has hidden the last-call
        // container.
        if (lastCall != null && last.getId().equals(lastCall.getId()))
            return;

        lastCall = last;

        resultContainer.setVisibility(GONE);
        lastCallContainer.setVisibility(VISIBLE);

        lastCallLabel.setText(RelativeTimeFormatter.formatRelativeTime(getContext(), last.getTimestamp()));
        // The icons are cleared before adding, so exactly one call type is shown.
        lastCallTypeIcons.clear();
        lastCallTypeIcons.addCallType(last.getCallType());

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        resultContainer = findViewById(R.id.spam_status_result_container);
        spamIcon = (ImageView) findViewById(R.id.spam_status_icon);
        spamLabel = (TextView) findViewById(R.id.spam_status_text);
        lastCallContainer = findViewById(R.id.last_call_container);
        lastCallLabel = (TextView) findViewById(R.id.last_call_label);
        lastCallTypeIcons = (CallTypeIconsView) findViewById(R.id.last_call_type_icons);
    }
}
