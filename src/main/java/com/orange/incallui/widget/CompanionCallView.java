/*
 * Shows the companion's avatar and name, using child views bound in onFinishInflate.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CompanionCallView extends LinearLayout {
    private ImageView avatarView;
    private TextView nameText;

    public CompanionCallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCompanion(Drawable avatar, String name) {
        avatarView.setImageDrawable(avatar);
        nameText.setText(name);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        avatarView = findViewById(R.id.assistant_avatar);
        nameText = findViewById(R.id.assistant_name);
    }

    public CompanionCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
