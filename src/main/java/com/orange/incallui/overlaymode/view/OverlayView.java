/*
 * Shows a floating call overlay: a root layout that starts hidden, a content area whose background
 * and text colors follow the caller, and several optional sections (spam report banner, spam
 * detail, spam server status, last call, roaming warning, number label). Each of these sections is
 * inflated from a ViewStub the first time it is needed and then kept in a field. The presenter
 * drives the view through the show, hide and bind methods. The report, open-app, action-button
 * and, after showMissedCall, close clicks are passed back to the presenter. Hiding through
 * resetAndHide resets the presenter before the root is set to GONE.
 */
package com.orange.incallui.overlaymode.view;

import spam.SpamDisplay;
import spam.SpamStatus;
import spam.SpamTypeNames;

import app.spam.SpamReportListener;

import caller.photo.ContactDisplayInfo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.avatar.AvatarDrawable;

import com.orange.incallui.widget.CallRoamingWarningView;
import com.orange.incallui.widget.CallSpamServerInfoView;
import com.orange.phone.R;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.overlaymode.OverlayDisplay;
import com.orange.phone.overlaymode.OverlayModePresenter;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.spam.widget.CallSpamDetailView;
import com.orange.phone.spam.widget.CallSpamReportView;
import com.orange.phone.spam.widget.LastCallView;
import com.orange.phone.util.CallLogEntry;
import com.orange.phone.util.DateInfo;
import com.orange.phone.util.DateTimeUtils;
import com.orange.phone.util.GeoDescriptions;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.widget.CustomTextClock;

import app.remote.multiservice.NumberInfoCache;

import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;

import overlay.CallOverlay;

/**
 * Overlay view showing caller, spam and call information.
 */
public class OverlayView extends RelativeLayout implements CallOverlay, OverlayDisplay {

    private static final String TAG = OverlayView.class.getSimpleName();

    private final ImageView closeButton;
    private final ConstraintLayout contentLayout;
    private final OverlayCallAdditionalCostView additionalCostView;
    /**
     * Each of these fields stays null until its show method first inflates the matching ViewStub.
     * The hide methods check for null, so they can be called before any inflation.
     */
    private CallRoamingWarningView roamingWarningView;
    private LastCallView lastCallView;
    private CallSpamReportView spamReportView;
    private CallSpamDetailView spamDetailView;
    private CallSpamServerInfoView spamServerInfoView;
    private OverlayBlockNumberOrCountryView spamTypeView;
    /**
     * Set only in the constructor. It receives spam reports, resets and the action-button
     * callbacks.
     */
    private OverlayModePresenter presenter;

    public OverlayView(Context context, OverlayModePresenter presenter) {
        this(context, null, presenter);
    }

    public OverlayView(Context context, AttributeSet attrs, OverlayModePresenter presenter) {
        this(context, attrs, -1, presenter);
    }

    private OverlayView(Context context, AttributeSet attrs, int defStyle, OverlayModePresenter presenter) {
        super(context, attrs, defStyle);

        this.presenter = presenter;
        // Inflating with this as the root attaches the layout's children to this view. The
        // findViewById calls below depend on it and would return null if they ran before it.
        RelativeLayout.inflate(context, R.layout.ad_overlay_view, this);
        // Starts hidden. showCallerInfoSection() or showNumberBanner() makes it visible.
        setVisibility(GONE);

        closeButton = findViewById(R.id.overlay_close);
        // At first, close only hides the root and leaves the presenter's state alone.
        // showMissedCall swaps this listener for one that also resets the presenter.
        closeButton.setOnClickListener(view -> onCloseClicked(view));
        contentLayout = findViewById(R.id.overlay_content);
        additionalCostView = findViewById(R.id.additional_cost_info);
        // The open-app button resets the presenter, hides the overlay, then asks the presenter to
        // open the app.
        findViewById(R.id.overlay_open_app).setOnClickListener(view -> onSettingsClicked(view));
    }

    @Override
    public void showCallerInfoSection() {
        // Both levels are made visible because showNumberBanner may have left the root visible
        // with the content hidden.
        setVisibility(VISIBLE);
        contentLayout.setVisibility(VISIBLE);
    }

    @Override
    public void bindContact(ContactDisplayInfo info) {
        // One color resource sets the content background and, through applyColorScheme, the text
        // and icon tint. The two therefore always change together.
        Context context = getContext();
        int colorRes = resolveColorRes(context, info);
        contentLayout.setBackgroundColor(context.getColor(colorRes));
        applyColorScheme(colorRes);
    }

    /**
     * The check compares resource ids, not color values, so only the scam and emergency resources
     * switch to white text. Every other background, including all avatar palette entries, gets the
     * dark neutral text.
     */
    private void applyColorScheme(int colorRes) {
        // Scam and emergency backgrounds use the alternate text color
        boolean scamOrEmergency = colorRes == R.color.overlay_scam
                || colorRes == R.color.overlay_emergency;
        int textColor = getContext().getColor(
                scamOrEmergency ? R.color.white
                        : R.color.neutral_700);

        for (int id : new int[]{
                R.id.overlay_call_duration, R.id.overlay_caller_name, R.id.overlay_spam_description,
                R.id.overlay_caller_label, R.id.overlay_number, R.id.overlay_caller_subtitle,
                R.id.overlay_reverse_lookup_location, R.id.overlay_header_text, R.id.current_time_clock
        }) {
            TextView tv = findViewById(id);
            // findViewById returns null for an id that is not in the current hierarchy, such as a
            // view inside a stub that was never inflated. Such ids are skipped.
            if (tv != null) tv.setTextColor(textColor);
        }
        ImageView logo = findViewById(R.id.overlay_clock_icon);
        if (logo != null) logo.setColorFilter(textColor);
        closeButton.setColorFilter(textColor);
    }

    /**
     * The checks run in a fixed order: emergency, directory match, non-empty display name, spam
     * type, then the number. The first match wins. A named contact that is also flagged as spam
     * therefore gets a palette color from its name, and the spam colors are never reached.
     */
    private int resolveColorRes(Context context, ContactDisplayInfo info) {
        if (info.isEmergency()) {
            return R.color.overlay_emergency;
        }
        if (info.isDirectoryMatch()) {
            return R.color.accent_orange_500;
        }

        String displayName = info.getDisplayName();
        if (!TextUtils.isEmpty(displayName)) {
            return pickAvatarResId(context, displayName);
        }

        SpamStatus spamStatus = info.getSpamStatus();
        if (spamStatus != null && spamStatus.isSpam) {
            // A spam type outside the three handled cases breaks out of the switch and falls
            // through to the color hashed from the number.
            switch (SpamTypeNames.fromTypeName(spamStatus.mainSpamType)) {
                case SCAM:
                    return R.color.overlay_scam;
                case TELEMARKETING:
                    return R.color.overlay_telemarketing;
                case ACCEPTABLE:
                    return R.color.overlay_acceptable;
                default:
                    break;
            }
        }

        return pickAvatarResId(context, info.getNumber());
    }

    /**
     * Maps a seed string to a palette color in a fixed way: the same seed always yields the same
     * resource. A null seed is treated as the empty string, so every null seed gets one shared
     * color.
     */
    private int pickAvatarResId(Context context, String seed) {
        String safe = seed != null ? seed : "";
        TypedArray ta = context.getResources().obtainTypedArray(R.array.overlay_avatar_colors);
        // Java's % keeps the sign of the dividend, so a negative hash gives a negative remainder.
        // For example, a hash of -7 with 5 colors gives -7 % 5 = -2, and Math.abs makes it index
        // 2. The color array must not be empty, because % by zero throws ArithmeticException.
        int index = Math.abs(safe.hashCode() % ta.length());
        int resId = ta.getResourceId(index, R.color.overlay_default_avatar);
        // The TypedArray is recycled after the one read it needs and must not be used again after
        // this call.
        ta.recycle();
        return resId;
    }

    /**
     * Called from the picture-load callbacks after the avatar image has been decided.
     */
    public void setAvatarVisible(boolean visible) {
        ImageView avatar = findViewById(R.id.overlay_avatar);
        if (visible) {
            avatar.setVisibility(VISIBLE);
        } else {
            avatar.setVisibility(GONE);
        }
    }

    private void onCloseClicked(View v) {
        // Only the root is hidden here. Section contents and the presenter's state stay as they
        // are, so the next show call reuses them.
        clearView();
    }

    private void resetAndHide() {
        // The presenter is reset before the view hides, so callbacks triggered by hiding see the
        // cleared state.
        presenter.reset();
        clearView();
    }

    private void resetAndOpenApp() {
        // The overlay is reset and hidden before the presenter is asked to open the app.
        resetAndHide();
        presenter.onOpenApp(getContext());
    }

    @Override
    public void showNumberBanner(String number) {
        setVisibility(View.VISIBLE);
        // Banner mode keeps the root visible but hides the main content. showCallerInfoSection() makes the content
        // visible again.
        contentLayout.setVisibility(GONE);
        // These sections are cleared so that the report banner is the only section left showing.
        hidePremiumInfo();
        hideLastCallLog();
        hideSpamStatus();
        hideSpamLabel();
        hideRoamingWarning();
        // A ViewStub can be inflated only once, so the inflated view is kept in a field and
        // reused. The listeners are set only on that first inflation; the number text on every call.
        if (spamReportView == null) {
            ViewStub stub = findViewById(R.id.overlay_spam_report_banner_stub);
            stub.setLayoutResource(R.layout.ad_call_spam_report_view_style);
            spamReportView = (CallSpamReportView) stub.inflate();
            spamReportView.setDisplayMode(CallSpamReportView.DisplayMode.OVERLAY_MODE);
            spamReportView.setContainerClickListener(this::onReportCancelled);
            spamReportView.setListener(spamTypeListener);
            spamReportView.setBannerClickListener(this::onReportDone);
        }
        // The description view lives inside the inflated banner, so it is looked up there rather
        // than on this view.
        TextView reportNumberDescription = spamReportView.findViewById(R.id.overlay_report_number_description);
        ContactRepository repository = ContactRepository.getInstance(getContext());
        // The raw number is first resolved to a contact id, and the repository formats the display
        // text from that id.
        String displayNumber = repository.getDisplayNumber(repository.getContactId(number), false);
        reportNumberDescription.setText(
                getContext().getString(R.string.spam_report_banner_description_with_number, displayNumber));
        spamReportView.setVisibility(View.VISIBLE);
        // The banner's actions need working click listeners, so the action buttons are enabled
        // together with it.
        toggleActionButtons(true);
    }

    @Override
    public void showDisplayName(String number, String name, boolean editMode) {
        boolean showNameInTitle = !TextUtils.isEmpty(name);
        StringBuilder nameBuilder = new StringBuilder();
        // With no name, the number goes into the title, wrapped with an LTR mark so it reads
        // correctly in right-to-left layouts. The separate number line is then hidden.
        if (!showNameInTitle) {
            String formattedNumber = PhoneDisplayUtils.wrapWithLtrMark(number);
            nameBuilder.append(formattedNumber);
        } else {
            nameBuilder.append(name);
        }

        TextView callerLabelTextView = findViewById(R.id.overlay_caller_name);
        callerLabelTextView.setVisibility(View.VISIBLE);
        String nameString = nameBuilder.toString();
        callerLabelTextView.setText(nameString);

        TextView callerSubtitleTextView = findViewById(R.id.overlay_spam_description);
        // The caller name and the spam description share this area: showSpamStatus does the
        // reverse swap, hiding the name and showing the description.
        callerSubtitleTextView.setVisibility(View.GONE);

        TextView numberTextView = findViewById(R.id.overlay_number);

        // The separate number line appears only when a name is in the title and edit mode is off.
        // In edit mode only the title is shown.
        if (showNameInTitle && !editMode) {
            PhoneNumberTextUtils.setPhoneNumberAlignment(callerLabelTextView, nameString);
            numberTextView.setText(number);
            numberTextView.setVisibility(View.VISIBLE);
        } else {
            numberTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearView() {
        // Only the root is hidden. Inflated sections and their bound data stay in place.
        setVisibility(GONE);
    }

    @Override
    public void resetSections() {
        // Hides only the report banner, the call duration and the action buttons. Every other
        // section keeps its current visibility.
        if (spamReportView != null) {
            spamReportView.setVisibility(View.GONE);
        }
        hideCallDuration();
        toggleActionButtons(false);
    }

    @Override
    public void showPremiumInfo(PremiumNumberInfo info) {
        // bindPremiumInfo both binds the data and returns the visibility to apply, so the cost
        // view decides whether it shows.
        int visibility = additionalCostView.bindPremiumInfo(info);
        additionalCostView.setVisibility(visibility);
    }

    @Override
    public void hidePremiumInfo() {
        additionalCostView.setVisibility(View.GONE);
    }

    @Override
    public void showSpamStatus(String number, SpamStatus spamStatus) {
        TextView numberNameTextView = findViewById(R.id.overlay_caller_name);
        numberNameTextView.setVisibility(View.GONE);

        String spamDesc = SpamDisplay.getDescriptionText(getContext(), spamStatus);
        TextView callerSubTitleTextView = findViewById(R.id.overlay_spam_description);
        callerSubTitleTextView.setVisibility(View.VISIBLE);
        callerSubTitleTextView.setText(spamDesc);

        ImageView spamLogo = findViewById(R.id.overlay_spam_type_icon);
        spamLogo.setVisibility(View.VISIBLE);
        // For any other spam type the icon stays visible with whatever image it already had.
        switch(spamStatus.getSpamType()) {
            case SCAM:
                spamLogo.setImageResource(R.drawable.ic_logo_scam_general);
                break;
            case TELEMARKETING:
                spamLogo.setImageResource(R.drawable.ic_logo_spam_general);
                break;
            case ACCEPTABLE:
                spamLogo.setImageResource(R.drawable.ic_logo_acceptable);
                break;
            default:
                break;

        }

        // A resId of 0 makes showLabel update only the text label and leave the avatar untouched.
        showLabel(0, number, null);
    }

    @Override
    public void showZalviDor(Context appContext, ZalviDorEntry rlInfo) {
        // The placeholder id feeds showLabel's avatar and both load callbacks. A non-zero
        // placeholder keeps the avatar visible even when the real picture fails to load.
        int placeholderResId = PictureLoader.getPlaceholderResId(rlInfo, false);
        String displayName = PictureLoader.getDisplayName(getContext(), rlInfo);
        // The avatar color is seeded from rlInfo.getName(), which is passed as simpleLabel, not
        // from the display name shown in the label.
        showLabel(placeholderResId, displayName, rlInfo.getName());

        ImageView imageView = findViewById(R.id.overlay_avatar);
        if (PictureLoader.isLrd(rlInfo)) {
            final Pair<String, String> rlLogoSquareAndCircleImgUrls =
                    new Pair<>(rlInfo.getSquareLogoUrl(), rlInfo.getAvatarLogoUrl());

            // The pair carries the square logo URL first and the avatar logo URL second.
            // loadBestPicture receives both.
            PictureLoader.loadBestPicture(appContext,
                    rlLogoSquareAndCircleImgUrls,
                    imageView,
                    isPictureLoaded -> onAvatarLoaded(placeholderResId, isPictureLoaded),
                    null);
        } else {
            PictureLoader.loadPictureForInfo(appContext,
                    rlInfo,
                    imageView,
                    isPictureLoaded -> onAvatarFallbackLoaded(placeholderResId, isPictureLoaded),
                    null);
        }

        String reason = rlInfo.getReasonForCall();
        if (!TextUtils.isEmpty(reason)) {
            TextView callerSubTitleTextView = findViewById(R.id.overlay_caller_subtitle);
            callerSubTitleTextView.setVisibility(View.VISIBLE);
            callerSubTitleTextView.setText(reason);
        } else {
            hideCallerSubtitle();
        }

        // The logo is requested only when an icon URL exists. If loading fails, onLogoLoaded hides
        // it again.
        if (!TextUtils.isEmpty(rlInfo.getIconUrl())) {
            PictureLoader.loadPicture(
                    appContext,
                    rlInfo,
                    findViewById(R.id.overlay_spam_logo),
                    isLoaded -> onLogoLoaded(isLoaded));
        } else {
            hideSpamLogo();
        }
    }

    @Override
    public void showLabel(int resId, String contactName, String simpleLabel) {
        if (contactName != null) {
            TextView callerLabelTextView = findViewById(R.id.overlay_caller_label);
            callerLabelTextView.setVisibility(View.VISIBLE);
            callerLabelTextView.setText(contactName);
        }

        if (resId != 0) {
            ImageView simpleCallerPortrait = findViewById(R.id.overlay_avatar);
            Context context = getContext();
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            // The circle color comes from pickAvatarResId on simpleLabel, so the same label always
            // gets the same color. A null label gets the color of the empty string.
            int avatarResId = pickAvatarResId(context, simpleLabel);
            simpleCallerPortrait.setImageDrawable(
                    new AvatarDrawable(context, bitmap, context.getColor(avatarResId)));
            simpleCallerPortrait.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideCallerLabel() {
        TextView callerLabelTextView = findViewById(R.id.overlay_caller_label);
        callerLabelTextView.setVisibility(View.GONE);
        ImageView avatar = findViewById(R.id.overlay_avatar);
        avatar.setVisibility(View.GONE);
        hideCallerSubtitle();
        hideSpamLogo();
    }

    private void hideCallerSubtitle() {
        findViewById(R.id.overlay_caller_subtitle).setVisibility(View.GONE);
    }

    private void hideSpamLogo() {
        findViewById(R.id.overlay_spam_logo).setVisibility(View.GONE);
    }

    @Override
    public void setEmergency(String number, boolean isAdmin) {
        // When isAdmin is true, both the local-time block and the location line are hidden.
        // Otherwise exactly one of them may be filled in.
        if (isAdmin) {
            findViewById(R.id.overlay_reverse_lookup_info).setVisibility(View.GONE);
            findViewById(R.id.overlay_reverse_lookup_location).setVisibility(View.GONE);
        } else {
            Context context = getContext();
            NumberInfoCache cache = NumberInfoCache.getInstance(context);
            String ltCountry = cache.getCountryIso();
            DateInfo numberDateInfo =
                    DateTimeUtils.getNumberDateInfo(cache.parseNumber(number), ltCountry);

            // If the number's time zone differs from the device's, the local-time clock is shown.
            // Otherwise the code falls back to a text description of the location.
            if (numberDateInfo.isTimeZoneChanged(context)) {
                findViewById(R.id.overlay_reverse_lookup_info).setVisibility(View.VISIBLE);
                CustomTextClock clock = findViewById(R.id.current_time_clock);
                // The clock is given the number's zone, a format that includes the country name,
                // and its starting text so it is correct before it first ticks.
                clock.setTimeZone(numberDateInfo.timeZone.getID());
                clock.setFormat(context.getString(R.string.current_time_place_format_strptime),
                        numberDateInfo.countryName);
                clock.setText(numberDateInfo.getLocalTimeText(), TextView.BufferType.NORMAL);
            } else {
                String geo = GeoDescriptions.getGeoDescription(context, number);
                // An empty description leaves the location line as it was.
                if (!TextUtils.isEmpty(geo)) {
                    TextView location = findViewById(R.id.overlay_reverse_lookup_location);
                    location.setVisibility(View.VISIBLE);
                    location.setText(geo);
                }
            }
        }
    }

    private void onReportCancelled(View v) {
        // A click on the banner's container counts as a cancel: the presenter is reset and the
        // overlay hidden, without opening the app.
        resetAndHide();
    }

    private void onReportDone(View v) {
        resetAndOpenApp();
    }

    @Override
    public void hideSpamLabel() {
        if (spamDetailView != null) {
            spamDetailView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnknownSpamStatus() {
        // showUnknownSpamStatus and showSpamError share one stub. Whichever runs first inflates
        // it, and the other reuses the field.
        if (spamServerInfoView == null) {
            ViewStub stub = findViewById(R.id.overlay_spam_server_info_view_stub);
            stub.setLayoutResource(R.layout.ad_call_spam_server_info_view_style);
            spamServerInfoView = (CallSpamServerInfoView) stub.inflate();
        }
        spamServerInfoView.setVisibility(View.VISIBLE);
        spamServerInfoView.showUnavailable();
    }

    @Override
    public void showSpamError() {
        if (spamServerInfoView == null) {
            ViewStub stub = findViewById(R.id.overlay_spam_server_info_view_stub);
            stub.setLayoutResource(R.layout.ad_call_spam_server_info_view_style);
            spamServerInfoView = (CallSpamServerInfoView) stub.inflate();
        }
        spamServerInfoView.setVisibility(View.VISIBLE);
        // The message shown depends on whether the device is online at the moment of the call.
        spamServerInfoView.updateSpamState(NetworkUtils.isNetworkConnected(getContext()));
    }

    @Override
    public void hideSpamStatus() {
        if (spamServerInfoView != null) {
            spamServerInfoView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMissedCall(String number, long duration) {
        // These steps run in a fixed order: update the last-call label if one is shown, show the
        // duration, enable actions, hide the roaming warning. After that, the close listener is
        // replaced so that close also resets the presenter. Nothing restores the constructor's
        // listener afterwards.
        updateLastCallTime(duration);
        showCallDuration(duration);
        toggleActionButtons(true);
        hideRoamingWarning();
        closeButton.setOnClickListener(view -> onOverlayTapped(view));
    }

    @Override
    public void showLastCallLog(CallLogEntry lastCallLog) {
        // The stub is inflated once. Each later call only makes the view visible again and rebinds
        // the call entry.
        if (lastCallView == null) {
            ViewStub stub = findViewById(R.id.last_call_view_stub);
            stub.setLayoutResource(R.layout.ad_last_call_view);
            lastCallView = (LastCallView) stub.inflate();
        }
        lastCallView.setVisibility(View.VISIBLE);
        lastCallView.setLastCall(lastCallLog);
    }

    private void onSettingsClicked(View v) {
        resetAndOpenApp();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void disableActionButtonsIf(boolean isLocal) {
        // Only disables. A false argument leaves the buttons in whatever state they already had.
        if (isLocal) {
            toggleActionButtons(false);
        }
    }

    @Override
    public void hideLastCallLog() {
        if (lastCallView != null) {
            lastCallView.setVisibility(View.GONE);
        }
    }

    private void showCallDuration(long duration) {
        TextView callDurationTextView = findViewById(R.id.overlay_call_duration);
        callDurationTextView.setVisibility(View.VISIBLE);

        Context context = getContext();
        // The duration is formatted through DateTimeUtils.formatDate and then inserted into the
        // call_duration string.
        String durationString = context.getString(R.string.call_duration, DateTimeUtils.formatDate(context, duration));
        callDurationTextView.setText(durationString);
    }

    private void hideCallDuration() {
        TextView callDurationTextView = findViewById(R.id.overlay_call_duration);
        callDurationTextView.setVisibility(View.GONE);
    }

    public void hideRoamingWarning() {
        if (roamingWarningView != null) {
            roamingWarningView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLocalNumber(String network) {
        new StringBuilder().append("showRoamingWarning network mcc=").append(network);

        // The stub is inflated only once. The roaming message is refreshed from network on every
        // call.
        if (roamingWarningView == null) {
            ViewStub stub = findViewById(R.id.overlay_roaming_warning_stub);
            stub.setLayoutResource(R.layout.ad_call_roaming_warning_view);
            roamingWarningView = (CallRoamingWarningView) stub.inflate();
        }
        roamingWarningView.setVisibility(View.VISIBLE);
        roamingWarningView.updateRoamingMessage(network);
    }

    @Override
    public String getSpamLabel(SpamStatus spamStatus) {
        return SpamDisplay.getMessage(getContext(), spamStatus);
    }

    @Override
    public void updateSpamType(String number, SpamTypeEnum spamType) {
        // The label view is inflated on first use. Every call rebinds it with the number, the type
        // and this overlay.
        if (spamTypeView == null) {
            ViewStub stub = findViewById(R.id.spam_type_stub);
            stub.setLayoutResource(R.layout.ad_overlay_number_label_view);
            spamTypeView = (OverlayBlockNumberOrCountryView) stub.inflate();
        }

        spamTypeView.bindNumber(number, spamType, this);
    }

    private void onOverlayTapped(View v) {
        resetAndHide();
    }

    @Override
    public void showReportDialog(SpamStatus spamStatus) {
        // hide() runs only right after the first inflation. Every call after that just makes the
        // view visible and rebinds the status.
        if (spamDetailView == null) {
            ViewStub stub = findViewById(R.id.spam_detail_stub);
            stub.setLayoutResource(R.layout.ad_call_spam_detail_view_style);
            spamDetailView = (CallSpamDetailView) stub.inflate();
            spamDetailView.hide();
        }
        spamDetailView.setVisibility(View.VISIBLE);
        spamDetailView.bind(spamStatus);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already non-null
     * when showNumberBanner registers it.
     */
    private final SpamReportListener spamTypeListener =
            (reportView, spamTypeEnum) -> onSpamTypeChosen(reportView, spamTypeEnum);

    private void onSpamTypeChosen(CallSpamReportView v, SpamTypeEnum spamType) {
        Context context = getContext();
        // If either the context or the presenter is missing, the chosen type is dropped without a
        // report.
        if (context == null) {
            return;
        }
        OverlayModePresenter pres = presenter;
        if (pres != null) {
            pres.reportSpam(context, spamType);
        }
    }

    private void updateLastCallTime(long duration) {
        // Does nothing unless the last-call view has been inflated and its label exists and is
        // visible.
        if (lastCallView != null) {
            TextView date = lastCallView.getLabel();
            if (date != null) {
                if (date.getVisibility() == VISIBLE) {
                    date.setText(DateTimeUtils.formatDate(getContext(), duration));
                }
            }
        }

    }

    private void onAvatarLoaded(int fallbackResId, boolean isPictureLoaded) {
        // The avatar is hidden only when both the picture load failed and there is no placeholder.
        // For example, a placeholder of 0 with a failed load gives GONE.
        setAvatarVisible(isPictureLoaded || fallbackResId != 0);
    }

    private void onAvatarFallbackLoaded(int fallbackResId, boolean isPictureLoaded) {
        setAvatarVisible(isPictureLoaded || fallbackResId != 0);
    }

    private void onLogoLoaded(boolean isLoaded) {
        // A successful load leaves the logo's visibility as showZalviDor set it.
        if (!isLoaded) {
            hideSpamLogo();
        }
    }

    private void onFourthActionClicked(Context context, View view) {
        presenter.onDismissClick(context);
    }

    private void onFirstActionClicked(Context context, View view) {
        presenter.onOpenCallDetails(context);
    }

    private void onSecondActionClicked(Context context, View view) {
        presenter.onCreateContact(context);
    }

    private void onThirdActionClicked(Context context, View view) {
        presenter.onViewContact(context);
    }

    /**
     * Passing false hides the barrier and clears all four listeners, so taps on the buttons do
     * nothing. Passing true shows the barrier and wires the buttons: view contact, dismiss, call
     * details and create contact, each to its matching presenter method.
     */
    public void toggleActionButtons(boolean show) {
        if (!show) {
            findViewById(R.id.overlay_actions_barrier).setVisibility(View.GONE);
            findViewById(R.id.overlay_view_contact_info).setOnClickListener(null);
            findViewById(R.id.overlay_dismiss_button).setOnClickListener(null);
            findViewById(R.id.overlay_call_details_button).setOnClickListener(null);
            findViewById(R.id.overlay_create_contact).setOnClickListener(null);
        } else {
            // Each listener captures the application context rather than this view's context, and
            // that is the context the presenter receives.
            Context applicationContext = getContext().getApplicationContext();
            findViewById(R.id.overlay_actions_barrier).setVisibility(View.VISIBLE);
            findViewById(R.id.overlay_view_contact_info).setOnClickListener(
                    view -> onThirdActionClicked(applicationContext, view));
            findViewById(R.id.overlay_dismiss_button).setOnClickListener(
                    view -> onFourthActionClicked(applicationContext, view));
            findViewById(R.id.overlay_call_details_button).setOnClickListener(
                    view -> onFirstActionClicked(applicationContext, view));
            findViewById(R.id.overlay_create_contact).setOnClickListener(
                    view -> onSecondActionClicked(applicationContext, view));
        }
    }

}
