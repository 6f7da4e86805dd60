/*
 * Shows block and report actions for the current caller inside the call overlay. onFinishInflate
 * finds the buttons, the blocked message and the result panel and attaches the click listeners, so
 * it must run before bindNumber or any click. bindNumber picks the visible buttons from the spam
 * type, whether the number is already blocked and whether its country differs from the SIM's. It
 * hides the whole view when nothing applies and tells the CallOverlay whether to disable its
 * action buttons. Each click handler records a block through BlockHelper and swaps the buttons for
 * a blocked message or a result text.
 */
package com.orange.incallui.overlaymode.view;

import app.block.BlockHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.CountryUtils;
import com.orange.phone.util.PhoneNumberCountryUtils;

import java.util.ArrayList;

import app.remote.multiservice.NumberInfoCache;

import overlay.CallOverlay;

/**
 *
 * Custom view to block numbers or number countries.
 *
 */
public class OverlayBlockNumberOrCountryView extends LinearLayout {

    /**
     * The view fields are set once in onFinishInflate and are never reassigned.
     */
    private View blockButton;
    private View scamButton;
    private View telemarketingButton;
    private View reportButton;
    private View blockedMessage;
    private View resultPanel;
    private TextView messageText;

        /**
         * phoneNumber is set by each bindNumber call and may be null. displayNumber holds the
         * country code derived from it; the report handler uses it as the list entry and to look
         * up the country name.
         */
        private String phoneNumber;
    private String displayNumber;

    // Click listeners of the action buttons
    private final OnClickListener blockListener = this::onBlockClick;
    private final OnClickListener scamListener = this::onScamClick;
    private final OnClickListener telemarketingListener = this::onTelemarketingClick;
    private final OnClickListener reportListener = this::onReportClick;

    /**
     *
     * @param context application context
     * @param attrs the set of attributes associated with this panel in the XML file
     */
    public OverlayBlockNumberOrCountryView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     *
     * @param context application context
     * @param attrs the set of attributes associated with this panel in the XML file
     * @param defStyle the default style to apply to this view.
     */
    public OverlayBlockNumberOrCountryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hides the block button and blocked message and shows the malicious-report result. It runs
     * both after a scam click and when bindNumber finds that malicious reports are already
     * blocked.
     */
    private void showScamConfirmation() {
        blockButton.setVisibility(GONE);
        blockedMessage.setVisibility(GONE);
        messageText.setText(R.string.od_overlay_success_malicious);
        resultPanel.setVisibility(VISIBLE);
    }

    private void showTelemarketingConfirmation() {
        blockButton.setVisibility(GONE);
        blockedMessage.setVisibility(GONE);
        messageText.setText(R.string.od_overlay_success_telemarketing);
        resultPanel.setVisibility(VISIBLE);
    }

    /**
     * With a null number nothing happens and the block button stays visible.
     */
    private void onBlockClick(View v) {
        if(phoneNumber != null) {
            BlockHelper.blockNumber(getContext(), phoneNumber, BlockedHelper.BlockedCause.MANUAL, null);
            blockButton.setVisibility(GONE);
            blockedMessage.setVisibility(VISIBLE);
        }
    }

    /**
     * Turns on blocking of the user's malicious reports, blocks the number when there is one, then
     * blocks the SCAM type. The scam button is hidden here, and the confirmation also hides the
     * block button.
     */
    private void onScamClick(View v) {
        CallBlockingManager.getInstance().setBlockMyMaliciousReports(true);
        scamButton.setVisibility(GONE);
        if(phoneNumber != null) {
            BlockHelper.blockNumber(getContext(), phoneNumber, BlockedHelper.BlockedCause.MANUAL, null);
        }
        BlockHelper.blockByType(true, SpamTypeEnum.SCAM);
        showScamConfirmation();
    }

    /**
     * Same steps as the scam handler, applied to the telemarketing setting and the TELEMARKETING
     * type.
     */
    private void onTelemarketingClick(View v) {
        CallBlockingManager.getInstance().setBlockMyTelemarketingReports(true);
        telemarketingButton.setVisibility(GONE);
        if(phoneNumber != null) {
            BlockHelper.blockNumber(getContext(), phoneNumber, BlockedHelper.BlockedCause.MANUAL, null);
        }
        BlockHelper.blockByType(true, SpamTypeEnum.TELEMARKETING);
        showTelemarketingConfirmation();
    }

    /**
     * Blocks the number, then passes a one-item list holding the country code to updateLists with
     * null as the second argument. It then hides every action and shows a message built from that
     * code's country name.
     */
    private void onReportClick(View v) {
        BlockHelper.blockNumber(getContext(), phoneNumber, BlockedHelper.BlockedCause.MANUAL, null);

        ArrayList<String> listToAdd = new ArrayList<>();
        listToAdd.add(displayNumber);
        BlockHelper.updateLists(listToAdd, null);
        reportButton.setVisibility(GONE);
        blockButton.setVisibility(GONE);
        blockedMessage.setVisibility(GONE);
        messageText.setText(getContext().getString(R.string.od_overlay_country_unblocked, CountryUtils.getCountryName(displayNumber)));
        resultPanel.setVisibility(VISIBLE);
    }


    /**
     * Example: a SCAM caller from the SIM's own country, not yet blocked, with malicious blocking
     * off, gets visible block and scam buttons. numberShown becomes true, so the view shows and
     * disableActionButtonsIf(true) is called.
     */
    void bindNumber(String phoneNumber, SpamTypeEnum spamType, CallOverlay callOverlay) {
        this.phoneNumber = phoneNumber;

        Context context = getContext();
        boolean numberShown = false;

        if (this.phoneNumber != null && BlockHelper.isBlockingSupported(context)) {
            displayNumber = PhoneNumberCountryUtils.getCountryCode(this.phoneNumber);
            // Clears the panels left over from an earlier bind before new visibilities are chosen.
            blockedMessage.setVisibility(GONE);
            resultPanel.setVisibility(GONE);

            NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);

            // A non-spam type leaves numberShown false, which hides the whole view below.
            if (spamType.isSpam()) {
                numberShown = true;

                BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
                // The cache is queried with the parsed form of the number, not the raw string.
                boolean blocked = blockedNumberCache.isNumberBlocked(numberInfoCache.parseNumber(phoneNumber));
                blockButton.setVisibility(!blocked ? VISIBLE : GONE);

                String countryIso = PhoneNumberCountryUtils.resolveNumberCountryCode(phoneNumber);
                // A null country is treated as the SIM's own country, so only a resolved,
                // different country takes the other-country path.
                boolean otherCountry = (countryIso != null) && !PhoneNumberCountryUtils.isSimMcc(context, countryIso);

                if (otherCountry) {
                    boolean isBlockingOtherCountries = CallBlockingManager.getInstance().isBlockingOtherCountries();

                    // The report button shows only when there is a country code and
                    // shouldBlockPhoneNumber returns false for it.
                    boolean isAllowed = TextUtils.isEmpty(displayNumber) || blockedNumberCache.shouldBlockPhoneNumber(displayNumber, isBlockingOtherCountries, false);
                    boolean showReportButton = !isAllowed;
                    reportButton.setVisibility(showReportButton ? VISIBLE : GONE);

                    scamButton.setVisibility(GONE);
                    telemarketingButton.setVisibility(GONE);

                    // Example: if the number is already blocked and the report button is hidden,
                    // this gives false and the view is hidden.
                    numberShown = !blocked || showReportButton;
                } else {
                    // The SCAM and TELEMARKETING branches keep numberShown true, so the view stays
                    // visible even for a blocked number and shows either the button or its
                    // confirmation.
                    if (spamType == SpamTypeEnum.SCAM) {
                        boolean blockingMalicious = CallBlockingManager.getInstance().isBlockingMyMaliciousReports();
                        //
                        // If all calls of this type are blocked, just display confirmation, and no buttons
                        //
                        telemarketingButton.setVisibility(GONE);
                        reportButton.setVisibility(GONE);

                        if (!blockingMalicious) {
                            scamButton.setVisibility(VISIBLE);
                        } else {
                            scamButton.setVisibility(GONE);
                            showScamConfirmation();
                        }
                    } else if (spamType == SpamTypeEnum.TELEMARKETING) {
                        boolean blockingTelemarketing = CallBlockingManager.getInstance().isBlockingMyTelemarketingReports();
                        //
                        // See comment on same part in SpamTypeEnum.SCAM block above
                        //
                        scamButton.setVisibility(GONE);
                        reportButton.setVisibility(GONE);

                        if (!blockingTelemarketing) {
                            telemarketingButton.setVisibility(VISIBLE);
                        } else {
                            telemarketingButton.setVisibility(GONE);
                            showTelemarketingConfirmation();
                        }
                    } else {
                        // Any other spam type shows the view only while the number is not blocked.
                        // The scam, telemarketing and report buttons keep whatever visibility they
                        // already had.
                        numberShown = !blocked;
                    }
                }
            }
            setVisibility(!numberShown ? GONE : VISIBLE);
            // The overlay's action buttons are disabled exactly when this panel is shown.
            callOverlay.disableActionButtonsIf(numberShown);
        } else {
            // No number or blocking is not supported
            setVisibility(GONE);
            // When hidden for lack of a number or blocking support, the overlay's action buttons
            // are left enabled.
            callOverlay.disableActionButtonsIf(false);
        }
    }


    /**
     * All lookups and listeners are set here, so bindNumber and the click handlers depend on
     * inflation having finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        blockButton = findViewById(R.id.block_button);
        blockedMessage = findViewById(R.id.blocked_message);
        resultPanel = findViewById(R.id.result_panel);
        messageText = findViewById(R.id.message_text);

        scamButton = findViewById(R.id.block_malicious);
        telemarketingButton = findViewById(R.id.block_telemarketing);
        reportButton = findViewById(R.id.report_button);

        blockButton.setOnClickListener(blockListener);
        scamButton.setOnClickListener(scamListener);
        telemarketingButton.setOnClickListener(telemarketingListener);
        reportButton.setOnClickListener(reportListener);
    }

}
