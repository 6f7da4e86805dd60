/*
 * Compound view that shows the secondary call's name along with an on-hold marker. onFinishInflate
 * caches the three child views, so bindCallInfo and getNameText work only after inflation.
 * bindCallInfo sets the name, adjusts its alignment for phone numbers and shows the hold icon and
 * label only while the call is on hold.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.util.PhoneNumberTextUtils;

/**
 * View displaying the name or number of the secondary call.
 */
public class SecondaryCallInfo extends FrameLayout {

    private TextView nameText;
    private TextView labelText;
    private ImageView iconImage;

    public SecondaryCallInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecondaryCallInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindCallInfo(String name, boolean isIncoming, boolean isOnHold) {

        // For incoming calls the name is wrapped in a text-to-speech span so that a number in it
        // is spoken as a phone number.
        nameText.setText(isIncoming ? PhoneNumberUtils.createTtsSpannable(name) : name);
        // set alignment
        PhoneNumberTextUtils.setPhoneNumberAlignment(nameText, name);

        // The icon and label share one visibility value, so they always appear or disappear
        // together.
        final int visibility = isOnHold ? View.VISIBLE : View.GONE;
        iconImage.setVisibility(visibility);
        labelText.setVisibility(visibility);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        nameText = findViewById(R.id.secondaryCallName);
        iconImage = findViewById(R.id.secondaryHoldIndicator);
        labelText = findViewById(R.id.secondaryCallInfoLabel);
    }

    public TextView getNameText() {
        return nameText;
    }
}
