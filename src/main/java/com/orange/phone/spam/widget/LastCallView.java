/*
 * Shows when the last call happened, as relative time, and its call type icon. setLastCall skips
 * work when given the same entry again and otherwise makes the container visible and rewrites the
 * label and icon. The child views are found in onFinishInflate, so setLastCall must run after
 * inflation.
 */
package com.orange.phone.spam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.calllog.CallTypeIconsView;
import com.orange.phone.util.CallLogEntry;
import com.orange.phone.util.RelativeTimeFormatter;

public class LastCallView extends LinearLayout {

    private View container;
    private TextView label;
    private CallTypeIconsView typeIcons;
    /**
     * Last entry rendered; used only to skip a redraw for the same id.
     */
    private CallLogEntry lastCall;

    public LastCallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextView getLabel() {
        return label;
    }

    public void setLastCall(CallLogEntry last) {
        // Comparison is by id, so the argument must not be null, and a changed entry with the same
        // id is not redrawn.
        if (lastCall != null && last.getId().equals(lastCall.getId()))
            return;

        lastCall = last;

        container.setVisibility(VISIBLE);

        label.setText(RelativeTimeFormatter.formatRelativeTime(getContext(), last.getTimestamp()));
        // Clearing first keeps one call type icon rather than accumulating them across calls.
        typeIcons.clear();
        typeIcons.addCallType(last.getCallType());

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(R.id.last_call_container);
        label = (TextView) findViewById(R.id.last_call_label);
        typeIcons = (CallTypeIconsView) findViewById(R.id.last_call_type_icons);
    }
}
