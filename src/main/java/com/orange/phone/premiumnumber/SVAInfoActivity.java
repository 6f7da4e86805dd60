/*
 * Shows a confirmation screen before calling a special number, tinted by its tariff color. It
 * displays the number, the tariff text, a cross-border warning, and buttons to call or close.
 * launch and the static callback follow the same pattern as PremiumNumberInfoActivity, but the
 * info travels under the "EXTRA_SVA_INFO" key. SVAInfoClickListener reads the number, the handle
 * and the callback through the static accessors to place the call. The tint is applied once in
 * onCreate, after the text views are filled.
 */
package com.orange.phone.premiumnumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.ODNoThemedActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.CallListener;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.ExtraPremiumView;

/**
 * Activity that allows user to choose between call or not for a specific phone number
 */
public class SVAInfoActivity extends ODNoThemedActivity {

    /**
     * Static and shared by every instance; each launch overwrites it.
     */
    private static CallListener callback;
    private String callNumber;
    private PhoneAccountHandle phoneAccountHandle;
    private PremiumNumberInfo premiumInfo;

    private final View.OnClickListener actionClickListener = new SVAInfoClickListener(this);
    private View.OnClickListener closeClickListener = this::onCloseClicked;

    private void applyTint() {
        // One value from getColorRes is used directly as a background resource and is also
        // resolved through getColor for the text color and the button tint.
        int colorRes = PremiumNumberHelper.getColorRes(premiumInfo);

        findViewById(R.id.top_container).setBackgroundResource(colorRes);
        ((TextView) findViewById(2131363608)).setTextColor(getColor(colorRes));
        findViewById(R.id.price_banner).setBackgroundResource(colorRes);

        View callButton = findViewById(2131363605);
        Drawable rippleDrawable = callButton.getBackground();
        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views sharing the same drawable.
        rippleDrawable.mutate().setTint(getColor(colorRes));
        callButton.setBackground(rippleDrawable);
    }

    /**
     * Start dialog popup for specified premium number
     *
     *
     * @param callback Callback listener
     */
    public static void launch(
      Context context,
      String callNumber,
      final PremiumNumberInfo premiumInfo,
      final PhoneAccountHandle phoneAccountHandle,
      CallListener callback
    ) {
        final Intent intent = new Intent(context, SVAInfoActivity.class);
        intent.putExtra("EXTRA_CALL_NUMBER", callNumber);
        // The key differs from PremiumNumberInfoActivity's, so an intent for one screen cannot
        // feed the other.
        intent.putExtra("EXTRA_SVA_INFO", premiumInfo);
        intent.putExtra("EXTRA_PHONE_ACCOUNT_HANDLE", phoneAccountHandle);
        SVAInfoActivity.callback = callback;
        if (context instanceof Activity) {
            UiUtil.startActivityForResultQuietly((Activity) context, intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558695);
        final Intent intent = getIntent();
        premiumInfo = intent.getParcelableExtra("EXTRA_SVA_INFO");
        // Without info the screen closes before applyTint, which would otherwise dereference a
        // null premiumInfo.
        if (premiumInfo == null) {
            finishAndRemoveTask();
            return;
        }
        callNumber = intent.getStringExtra("EXTRA_CALL_NUMBER");
        phoneAccountHandle = intent.getParcelableExtra("EXTRA_PHONE_ACCOUNT_HANDLE");

        final TextView phoneNumberView = findViewById(2131363608);
        PhoneNumberTextUtils.setPhoneNumberDirection(phoneNumberView, callNumber);
        phoneNumberView.setText(callNumber);

        TextView tariffView = findViewById(R.id.tariff);
        tariffView.setText(premiumInfo.tariff);

        final View callButton = findViewById(2131363603);
        callButton.setOnClickListener(actionClickListener);
        findViewById(2131363604).setOnClickListener(closeClickListener);

        final ExtraPremiumView warning = findViewById(2131363610);
        warning.showPremium(phoneAccountHandle != null && PhoneNumberCountryUtils.isCrossBorderForHandle(this, phoneAccountHandle));

        applyTint();

        // Grey and green numbers get a different up-to-price message instead of the layout's text.
        if (premiumInfo.isGreyOrGreen()) {
            TextView ellipsisMessageView = findViewById(R.id.up_to_price_manifiesto);
            ellipsisMessageView.setText(2131887432);
        }
        Analytics.getInstance().trackEvent(this, PremiumNumberHelper.getEventTag(premiumInfo));
    }

    static String getCallNumber(SVAInfoActivity activity) {
        return activity.callNumber;
    }

    static PhoneAccountHandle getPhoneAccountHandle(SVAInfoActivity activity) {
        return activity.phoneAccountHandle;
    }

    static CallListener getCallback() {
        return callback;
    }

    private void onCloseClicked(View view) {
        finishAndRemoveTask();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SVA;
    }
}
