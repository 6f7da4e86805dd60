/*
 * Shows the spam-check result as one of three messages. A flagged number shows a warning icon,
 * while a clean result or an unavailable server hides the icon.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallSpamServerInfoView extends LinearLayout {
    private TextView messageText;
    private ImageView iconView;

    public CallSpamServerInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The icon is made visible before its image is set, and only when the number is not clean.
     */
    public void updateSpamState(boolean isClean) {

        if (!isClean) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(2131231045);
            messageText.setText(2131886528);
        } else {
            iconView.setVisibility(GONE);
            messageText.setText(2131886529);
        }
    }

    public void showUnavailable() {
        iconView.setVisibility(GONE);
        messageText.setText(2131886530);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = findViewById(R.id.spam_warning_icon);
        messageText = findViewById(R.id.spam_warning_message_text);
    }

    public CallSpamServerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
