/*
 * Shows a confirmation screen before calling a premium or special number. It displays the number,
 * a price text, a cross-border warning, and buttons to call or close. launch puts the number, the
 * info and the account handle into the intent and keeps the callback in a static field. onCreate
 * reads them back, fills the views, picks the price text in showPricing and tracks an analytics
 * event. PremiumNumberInfoClickListener reads the number, the handle and the callback through the
 * static accessors to place the call. onDestroy clears the callback, so launch has to set it again
 * before each start.
 */
package com.orange.phone.premiumnumber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.contacts.common.format.TextHighlighter;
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
import com.orange.phone.widget.FlatButton;

/**
 * Activity that allows user to choose between call or not for a specific phone number
 */
public class PremiumNumberInfoActivity extends ODNoThemedActivity {
    /**
     * Static and shared by every instance: a second launch overwrites it, and the destruction of
     * any instance clears it.
     */
    private static CallListener callback;
    private String callNumber;
    private PhoneAccountHandle phoneAccountHandle;
    private PremiumNumberInfo premiumInfo;

    /**
     * The listener keeps a reference to this activity and reads its fields through the static
     * getters below.
     */
    private final View.OnClickListener actionClickListener = new PremiumNumberInfoClickListener(this);
    private View.OnClickListener closeClickListener = this::onCloseClicked;

    /**
     * Branches are tried in order: satellite (which also retitles the toolbar), extra cost, green,
     * grey, then the raw tariff string. The exceptional price message is hidden only in the
     * satellite, extra-cost and green branches.
     */
    private void showPricing() {
        TextHighlighter formatter = new TextHighlighter(this, 2131951918, getColor(2131099772));
        SpannableString priceText = null;
        if (premiumInfo.isSatelliteNumber()) {
            TextView textView = findViewById(R.id.toolbar_title);
            textView.setText(2131887430);
            priceText = new SpannableString(getString(2131886356));
            findViewById(R.id.exceptional_message_price).setVisibility(View.GONE);
        } else if (premiumInfo.isExtraCost()) {
            priceText = new SpannableString(getString(PremiumNumberHelper.getExtraCostTextRes(premiumInfo)));
            findViewById(R.id.exceptional_message_price).setVisibility(View.GONE);
        } else if (premiumInfo.isGreenTariff()) {
            priceText = new SpannableString(getString(2131886354));
            findViewById(R.id.exceptional_message_price).setVisibility(View.GONE);
        } else if (premiumInfo.isGreyTariff()) {
            priceText = new SpannableString(getString(2131886355));
            // The highlight span covers the whole grey-tariff text.
            formatter.applyMaskingHighlight(priceText, 0, priceText.length());
        } else if (!TextUtils.isEmpty(premiumInfo.tariff)) {
            priceText = new SpannableString(premiumInfo.tariff);
        }
        // When no branch matched, the cost view keeps whatever text the layout gave it.
        if (priceText != null) {
            TextView priceView = findViewById(R.id.cost);
            priceView.setText(priceText);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Could not find a suitable pricing formatting for ")
                    .append(premiumInfo);
        }
    }

    /**
     * Start dialog popup for specified premium number
     *
     * @param callback Callback listener
     */
    public static void launch(Context context, String callNumber, final PremiumNumberInfo premiumInfo, final PhoneAccountHandle phoneAccountHandle, CallListener callback) {
        // The key names must match those read in onCreate.
        final Intent intent = new Intent(context, PremiumNumberInfoActivity.class);
        intent.putExtra("EXTRA_CALL_NUMBER", callNumber);
        intent.putExtra("EXTRA_PREMIUM_NUMBER_INFO", premiumInfo);
        intent.putExtra("EXTRA_PHONE_ACCOUNT_HANDLE", phoneAccountHandle);
        // Set before the activity starts, so the click listener can find it once the screen is up.
        PremiumNumberInfoActivity.callback = callback;
        if (context instanceof Activity) {
            UiUtil.startActivityForResultQuietly((Activity) context, intent);
        } else {
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558664);
        final Intent intent = getIntent();
        premiumInfo = intent.getParcelableExtra("EXTRA_PREMIUM_NUMBER_INFO");
        // Without pricing info the screen closes at once, before any view is filled and without an
        // analytics event.
        if (premiumInfo == null) {
            finishAndRemoveTask();
            return;
        }
        callNumber = intent.getStringExtra("EXTRA_CALL_NUMBER");
        phoneAccountHandle = intent.getParcelableExtra("EXTRA_PHONE_ACCOUNT_HANDLE");

        final TextView phoneNumberView = findViewById(R.id.phone_number);
        PhoneNumberTextUtils.setPhoneNumberAlignment(phoneNumberView, callNumber);
        phoneNumberView.setText(callNumber);

        final FlatButton callButton = findViewById(R.id.call_number_button);
        callButton.setOnClickListener(actionClickListener);
        findViewById(R.id.close_button).setOnClickListener(closeClickListener);

        final ExtraPremiumView warning = findViewById(R.id.cross_border_warning);
        // The warning appears only when an account handle was passed and that handle counts as
        // cross-border.
        warning.showPremium(phoneAccountHandle != null && PhoneNumberCountryUtils.isCrossBorderForHandle(this, phoneAccountHandle));

        showPricing();
        Analytics.getInstance().trackEvent(this, PremiumNumberHelper.getEventTag(premiumInfo));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the callback does not outlive this screen.
        callback = null;
    }

    private void onCloseClicked(View view) {
        finishAndRemoveTask();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.PREMIUM_NUMBER;
    }

    static String getCallNumber(PremiumNumberInfoActivity activity) {
        return activity.callNumber;
    }

    static PhoneAccountHandle getPhoneAccountHandle(PremiumNumberInfoActivity activity) {
        return activity.phoneAccountHandle;
    }

    static CallListener getCallback() {
        return callback;
    }
}
