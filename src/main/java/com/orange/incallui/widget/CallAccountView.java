/*
 * Shows the call's account as a name over a background, in one of two modes chosen by the custom
 * flag. When custom is true, a fixed background is used and the given drawable appears as a badge.
 * When it is false, the given drawable becomes the background and the badge is hidden. The child
 * views are bound in onFinishInflate, so the setters work only after inflation.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallAccountView extends LinearLayout {
    private TextView nameText;
    private View backgroundView;
    private ImageView badgeView;

    public CallAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The drawable parameter plays one of two roles, depending on custom.
     */
    public void setAccountInfo(String text, Drawable background, boolean custom) {
        nameText.setText(text);

        if (custom) {
            backgroundView.setBackground(getContext().getDrawable(2131230829));
            badgeView.setVisibility(VISIBLE);
            badgeView.setImageDrawable(background);
        } else {
            backgroundView.setBackground(background);
            badgeView.setVisibility(GONE);
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        backgroundView = findViewById(R.id.account_background);
        nameText = findViewById(R.id.account_name);
        badgeView = findViewById(R.id.account_type);
    }

    public CallAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNameColor(int color) {
        nameText.setTextColor(color);
    }
}
