/*
 * Shows a roaming warning whose text is chosen from the network MCC.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallRoamingWarningView extends LinearLayout {
    private final static String TAG = CallRoamingWarningView.class.getSimpleName();

    private TextView messageText;

    public CallRoamingWarningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void updateRoamingMessage(String networkMcc) {
        // The comparison tolerates null and is exact. For example, "901" picks the first message,
        // while "208" or null picks the second.
        boolean international = networkMcc != null && networkMcc.equals("901");
        messageText.setText(international ? 2131886384 : 2131886383);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        messageText = findViewById(R.id.call_roaming_warning_message_text);
    }

    public CallRoamingWarningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
