/*
 * Button panel of the in-call screen: five image buttons (audio, mute, dialpad, hold, more) whose
 * state is pushed in by an InCallScreenPresenter through the InCallView callbacks. The presenter
 * is created in the constructor, registered in onFinishInflate once the buttons are bound, and
 * unregistered in tearDown. Clicks either call the presenter directly (mute, hold, dialpad,
 * speaker toggle) or open a PopupMenu (audio route chooser, "more" menu), whose item clicks are
 * routed back to the presenter or to the attached activity. The audioPopupShowing and
 * morePopupShowing flags let route and add-call changes rebuild an open popup in place, and
 * onDismiss clears both. Popups, the dialpad and the tip bubble need an activity attached through
 * setActivity.
 */
package com.orange.incallui;

import com.orange.phone.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccountHandle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.util.ColorUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UserUnlockUtils;
import com.orange.phone.widget.BubblePopup;
import com.orange.phone.widget.BubbleView;

/**
 * The button panel in an {@link InCallActivity}
 */
public class CallButtonLayout extends LinearLayout implements InCallView,
    PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener, View.OnClickListener {

    private static final String TAG = CallButtonLayout.class.getSimpleName();

    /**
     * Created in the constructor so that it exists before onFinishInflate registers this view with
     * it.
     */
    private InCallScreenPresenter presenter;

    private ImageButton audioButton;
    private ImageButton muteButton;
    private ImageButton dialpadButton;
    private ImageButton holdButton;
    private ImageButton moreButton;

    /**
     * Last route whose content description was applied; starting at 0, the first call to
     * setAudioRoute with a nonzero route always applies a description.
     */
    private int lastAudioRoute = 0;

    private PopupMenu audioPopup;
    /**
     * True while audioPopup is open, so setAudioRoute can rebuild it with fresh routes; cleared by
     * a route choice or by onDismiss.
     */
    private boolean audioPopupShowing;

    private PopupMenu morePopup;
    /**
     * True while morePopup is open, so setAudioRoutesVisible can rebuild it; cleared by a menu
     * choice or by onDismiss.
     */
    private boolean morePopupShowing;

    /**
     * Tutorial bubble anchored on the More button; non-null only while it is shown.
     */
    private BubblePopup tipBubble;

    /**
     * Set once the tutorial bubble has been shown, so showInCallError shows it at most once per
     * layout instance.
     */
    private boolean tipShown;
    /**
     * Global enable flag from setEnabled, remembered so updateButtonStates can combine it with
     * audio-route support.
     */
    private boolean buttonsEnabled;

    private InCallActivity activity;

    /**
     * Inflation constructor; only creates the presenter, since the child buttons are not available
     * until onFinishInflate.
     */
    public CallButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    /**
     * Fields are null before inflation, so the null check makes calls made before onFinishInflate
     * do nothing.
     */
    @Override
    public void setButtonVisible(CallButtonLayout$Buttons button, boolean visible) {
        View view = getButtonView(button);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void setButtonEnabled(CallButtonLayout$Buttons button, boolean enabled) {
        View view = getButtonView(button);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Enables or disables all five buttons at once and records the flag; the audio button is
     * enabled again later only if updateButtonStates also finds a usable route.
     */
    @Override
    public void setEnabled(boolean enabled) {
        buttonsEnabled = enabled;
        audioButton.setEnabled(enabled);
        muteButton.setEnabled(enabled);
        dialpadButton.setEnabled(enabled);
        holdButton.setEnabled(enabled);
        moreButton.setEnabled(enabled);
    }

    /**
     * The selected state of the mute button is what onClick negates to request the next mute
     * state, so it must mirror the presenter's mute state.
     */
    @Override
    public void setMuted(boolean isMuted) {
        if (muteButton.isSelected() != isMuted) {
            muteButton.setSelected(isMuted);
        }
    }

    /**
     * Selection and content description change together and only on a real change; e.g. true makes
     * the button selected and describes it as "unhold".
     */
    @Override
    public void setHoldSwapVisible(boolean isHoldSwapVisible) {
        if (holdButton.isSelected() != isHoldSwapVisible) {
            holdButton.setSelected(isHoldSwapVisible);
            holdButton.setContentDescription(getContext().getString(isHoldSwapVisible ?
                R.string.contentDescription_unhold : R.string.contentDescription_hold));
        }
    }

    /**
     * The selected state drives the next showDialpad request in onClick; the activity is only told
     * when one is attached.
     */
    @Override
    public void setDialpadVisible(boolean visible) {
        dialpadButton.setSelected(visible);

        if (activity != null) {
            activity.setDialpadVisible(visible);
        }
    }

    /**
     * True only when an activity is attached and that activity reports its dialpad visible.
     */
    public boolean isActivityVisible() {
        return activity != null && activity.isDialpadVisible();
    }

    /**
     * Button icons are refreshed on every call, while the content description is only rewritten
     * when the route differs from lastAudioRoute.
     */
    @Override
    public void setAudioRoute(int audioRoute) {
        updateButtonStates();
        refreshAudioMenu(audioRoute);
        if (lastAudioRoute != audioRoute) {
            updateAudioContentDescription(audioRoute);
            lastAudioRoute = audioRoute;
        }
    }

    /**
     * Only acts while the More menu is open: it is closed and rebuilt so the "Add call" item
     * reflects the new flag.
     */
    @Override
    public void setAudioRoutesVisible(boolean addCallEnabled) {
        if (morePopup != null && morePopupShowing) {
            morePopup.dismiss();
            showMorePopup(addCallEnabled);
        }
    }

    /**
     * Shows the tutorial bubble on the More button at most once, and only for an unlocked user
     * with an attached activity.
     */
    @Override
    public void showInCallError() {
        if (activity != null && UserUnlockUtils.isUserUnlocked(activity)) {
            final DialerPreferences dialerPreferences = DialerPreferences.getInstance();
            // Requires the preference to still ask for the tutorial, the More button to be enabled
            // and no earlier bubble from this layout.
            if (tipBubble == null && dialerPreferences.shouldDisplayConferenceTutorial()
                && moreButton.isEnabled() && !tipShown) {
                tipBubble = new BubblePopup(activity, moreButton, getResources()
                    .getString(R.string.in_call_error_info),
                    BubbleView.styleEnd);
                tipShown = true;
                tipBubble.setClickListener(view -> onTipClicked(dialerPreferences, view));
                tipBubble.startListening();
                // Counting each display lets the preference decide when
                // shouldDisplayConferenceTutorial stops returning true.
                dialerPreferences.incrementSeenCallConferenceTutorialCount();
            }
        }
    }

    @Override
    public void closeDialpad() {
        // Dismiss the tip bubble, if shown
        if (tipBubble != null) {
            // Releasing and clearing the field lets showMorePopup and later calls see that no
            // bubble is shown.
            tipBubble.release();
            tipBubble = null;
        }
    }

    /**
     * Maps the enum to its bound button; MORE and any unlisted value both give moreButton, and the
     * result is null only before onFinishInflate.
     */
    private View getButtonView(CallButtonLayout$Buttons button) {
        switch (button) {
            case AUDIO:
                return audioButton;
            case MUTE:
                return muteButton;
            case DIALPAD:
                return dialpadButton;
            case HOLD:
                return holdButton;
            case MORE:
            default:
                return moreButton;
        }
    }

    /**
     * Starts from the "select speaker" description; only when a Bluetooth route is supported does
     * the current route pick another one, e.g. ROUTE_EARPIECE gives "select phone".
     */
    private void updateAudioContentDescription(int audioRoute) {
        @StringRes int descr = R.string.contentDescription_audio_selectSpeaker;

        if (isAudioRouteSupported(CallAudioState.ROUTE_BLUETOOTH)) {
            switch (audioRoute) {
                case CallAudioState.ROUTE_EARPIECE:
                    descr = R.string.contentDescription_audio_selectPhone;
                    break;
                case CallAudioState.ROUTE_BLUETOOTH:
                    descr = R.string.contentDescription_audio_selectBluetooth;
                    break;
                case CallAudioState.ROUTE_WIRED_HEADSET:
                    descr = R.string.contentDescription_audio_selectHeadset;
                    break;
                case CallAudioState.ROUTE_SPEAKER:
                    break;
                // A route outside the four known ones leaves the existing description unchanged
                // through the zero check below.
                default:
                    descr = 0;
            }
        }

        if (descr != 0) {
            audioButton.setContentDescription(getResources().getString(descr));
        }
    }

    /**
     * The {@link InCallScreenPresenter} passes along relevant changes. We update our buttons
     * accordingly.
     */
    private void updateButtonStates() {
        // Icon layer visibility flags; exactly one branch below assigns every flag.
        boolean showAudio;
        boolean showDefault;
        boolean showSpeaker;
        boolean showBluetooth;
        boolean showEarpiece;
        boolean showMute;

        // Support is read from the presenter's route bit mask, the current route from its audio
        // mode.
        final boolean bluetoothSupported = isAudioRouteSupported(CallAudioState.ROUTE_BLUETOOTH);
        final boolean speakerSupported = isAudioRouteSupported(CallAudioState.ROUTE_SPEAKER);

        // With Bluetooth the button opens a chooser, so it is never shown as selected and the icon
        // names the current route; e.g. route speaker gives showSpeaker true and showEarpiece
        // false, and any other non-Bluetooth route falls back to the earpiece layer.
        if (bluetoothSupported) {
            showBluetooth = isCurrentAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
            showSpeaker = !showBluetooth && isCurrentAudioRoute(CallAudioState.ROUTE_SPEAKER);
            showEarpiece = !showSpeaker && !showBluetooth;
            audioButton.setSelected(false);
            showAudio = true;
            showMute = true;
            showDefault = false;
        } else if (speakerSupported) {
            audioButton.setSelected(isCurrentAudioRoute(CallAudioState.ROUTE_SPEAKER));
            showSpeaker = true;
            showAudio = true;
            showDefault = true;
            showBluetooth = false;
            showEarpiece = false;
            showMute = false;
        } else {
            audioButton.setSelected(false);
            showSpeaker = true;
            showDefault = true;
            showBluetooth = false;
            showEarpiece = false;
            showAudio = false;
            showMute = false;
        }

        // Both route availability and the global flag from setEnabled must allow the button.
        audioButton.setEnabled(showAudio && buttonsEnabled);

        // Looks up a nested layer list inside the audio button's own layer drawable; the route
        // icons below are layers inside it.
        LayerDrawable layers = (LayerDrawable) ((LayerDrawable) audioButton.getDrawable())
            .findDrawableByLayerId(2131362001);
        Log.d(TAG, "'layers' drawable: " + layers);
        // AudioRoute
        int color = getContext().getColor(R.color.theme_color_4_text);
        // Each layer is mutated before tinting so that drawables loaded from the same resource
        // elsewhere keep their shared state; hidden layers use alpha 0 instead of being removed.
        Drawable drawable = layers.findDrawableByLayerId(R.id.audio_route_default);
        if (drawable != null) {
            drawable.mutate().setTint(color);
            drawable.setAlpha(showDefault ? 0xFF : 0);
        }
        drawable = layers.findDrawableByLayerId(2131362054);
        if (drawable != null) {
            drawable.mutate().setTint(color);
            drawable.setAlpha(showBluetooth ? 0xFF : 0);
        }
        drawable = layers.findDrawableByLayerId(2131362690);
        if (drawable != null) {
            drawable.mutate().setTint(color);
            drawable.setAlpha(showEarpiece ? 0xFF : 0);
        }
        drawable = layers.findDrawableByLayerId(2131363506);
        if (drawable != null) {
            drawable.mutate().setTint(color);
            // The speaker layer shows only in the Bluetooth branch; in the speaker-only branch the
            // default layer stands for the speaker instead.
            drawable.setAlpha(showSpeaker && !showDefault ? 0xFF : 0);
        }

        // Mute
        drawable = ((ImageButton) findViewById(2131362941)).getDrawable();
        // This drawable is visible only in the Bluetooth branch, where showMute is true.
        if (drawable != null) {
            drawable.mutate().setTint(color);
            drawable.setAlpha(showMute ? 0xFF : 0);
        }
    }

    /**
     * Re-reads route support and the current mode from the presenter, then rebuilds the audio menu
     * if it is open.
     */
    @Override
    public void finishActivity() {
        updateButtonStates();
        refreshAudioMenu(getPresenter().getAudioMode());
    }

    /**
     * Only an open audio menu is touched: it is dismissed and rebuilt from the current route
     * support, with the given route marked.
     */
    private void refreshAudioMenu(int audioRoute) {
        if (audioPopup != null && audioPopupShowing) {
            audioPopup.dismiss();
            showAudioPopup(audioRoute);
        }
    }

    /**
     * Builds the More menu afresh on each call; items are addressed by position, so the order in
     * the more_in_call menu resource must stay add call, second item, transfer.
     */
    @SuppressLint("RestrictedApi")
    private void showMorePopup(boolean enableAddCall) {
        Log.i(TAG, "showMorePopup enableAddCall=" + enableAddCall);

        // Opening the menu while the tutorial bubble is up closes it and counts the visit as an
        // add-call click.
        if (tipBubble != null) {
            tipBubble.dismiss();
            tipBubble = null;
            DialerPreferences.getInstance().incrementAddCallClickedCount();
        }

        ContextThemeWrapper contextThemeWrapper = ThemedContextUtils.createThemedWrapper(activity,
            R.style.CalcPopupMenuTheme);

        // This layout listens to both clicks and dismissal, so onMenuItemClick and onDismiss serve
        // this menu and the audio menu alike.
        morePopup = new PopupMenu(contextThemeWrapper, moreButton);
        morePopup.inflate(R.menu.more_in_call);
        morePopup.setOnMenuItemClickListener(this);
        morePopup.setOnDismissListener(this);
        final Menu menu = morePopup.getMenu();
        // getMenu always returns an instance of MenuBuilder
        ((MenuBuilder) menu).setOptionalIconsVisible(true);
        // The More button stays selected while the menu is open; onDismiss and onMenuItemClick
        // clear it.
        morePopup.show();
        moreButton.setSelected(true);

        // "Add call" menu item
        MenuItem item = menu.getItem(0);
        // The item is disabled and its tinted title colour dimmed to 30% alpha, versus full alpha
        // when adding a call is allowed.
        item.setEnabled(enableAddCall);
        item.getIcon().setTint(getContext().getColor(R.color.theme_color_4_text));

        float alpha = enableAddCall
            ? 1.0f
            : 0.3f;
        // Color the title, dimmed when the item is disabled.
        int color = ColorUtils.adjustAlpha(
            contextThemeWrapper.getColor(R.color.theme_accent_color), alpha);
        // The span covers the whole title, from 0 to its length.
        SpannableString s = new SpannableString(item.getTitle());
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), 0);
        item.setTitle(s);

        item = menu.getItem(1);
        item.getIcon().setTint(getContext().getColor(R.color.theme_color_4_text));

        item = menu.getItem(2);
        // Transfer is offered only while there is both an active and a held call.
        boolean isTransferAvailable = CallTransferHelper.isTransferAvailable();
        item.setVisible(isTransferAvailable);

        // Set last, so a rebuild from setAudioRoutesVisible only happens once the menu is fully
        // set up.
        morePopupShowing = true;
    }

    /**
     * Builds the audio route chooser: items are enabled from the supported route mask, and the
     * current route's item gets a filled icon.
     */
    @SuppressLint("RestrictedApi")
    private void showAudioPopup(int currentAudioRoute) {
        ContextThemeWrapper contextThemeWrapper = ThemedContextUtils.createThemedWrapper(activity,
            R.style.CalcPopupMenuTheme);

        audioPopup = new PopupMenu(contextThemeWrapper, audioButton);
        audioPopup.inflate(R.menu.incall_audio_routes_menu);
        audioPopup.setOnMenuItemClickListener(this);
        audioPopup.setOnDismissListener(this);
        Menu menu = audioPopup.getMenu();
        // getMenu always returns an instance of MenuBuilder
        ((MenuBuilder) menu).setOptionalIconsVisible(true);

        // The speaker item stays visible but is disabled when the mask lacks the speaker bit.
        final MenuItem speaker = menu.findItem(R.id.audio_route_speaker);
        speaker.setEnabled(isAudioRouteSupported(CallAudioState.ROUTE_SPEAKER));

        // Both "earpiece" and "wired headset" items occupy the same spot in the menu, but only
        // one of them should be visible (and if a wired headset is connected, the menu item
        // should say "wired headset" instead of "earpiece".)
        final MenuItem earpiece = menu.findItem(R.id.audio_route_earpiece);
        final MenuItem wiredHeadset = menu.findItem(R.id.audio_route_wired_headset);
        final boolean isHeadsetPlugged =
            isAudioRouteSupported(CallAudioState.ROUTE_WIRED_HEADSET);
        earpiece.setVisible(!isHeadsetPlugged);
        earpiece.setEnabled(!isHeadsetPlugged);
        wiredHeadset.setVisible(isHeadsetPlugged);
        wiredHeadset.setEnabled(isHeadsetPlugged);

        final MenuItem bluetooth = menu.findItem(R.id.audio_route_bluetooth);
        bluetooth.setEnabled(isAudioRouteSupported(CallAudioState.ROUTE_BLUETOOTH));

        // Only the item of the current route gets its icon replaced; for a route outside the four
        // cases no icon is replaced.
        MenuItem selectedMenuItem = null;
        final int color = contextThemeWrapper.getColor(R.color.theme_color_4_text);
        switch (currentAudioRoute) {
            case CallAudioState.ROUTE_BLUETOOTH:
                selectedMenuItem = bluetooth;
                setMenuItemIcon(contextThemeWrapper, selectedMenuItem,
                    R.drawable.fillin_accessories_bt_normal_24dp, color);
                break;
            case CallAudioState.ROUTE_SPEAKER:
                selectedMenuItem = speaker;
                setMenuItemIcon(contextThemeWrapper, selectedMenuItem,
                    R.drawable.fillin_accessories_speaker_normal_24dp, color);
                break;
            case CallAudioState.ROUTE_WIRED_HEADSET:
                selectedMenuItem = wiredHeadset;
                setMenuItemIcon(contextThemeWrapper, selectedMenuItem,
                    R.drawable.fillin_accessories_headset_normal_24dp, color);
                break;
            case CallAudioState.ROUTE_EARPIECE:
                selectedMenuItem = earpiece;
                setMenuItemIcon(contextThemeWrapper, selectedMenuItem,
                    R.drawable.fillin_accessories_phone_normal_24dp, color);
                break;
        }
        // The flag is set after show so refreshAudioMenu only acts on a menu that is actually
        // displayed.
        audioPopup.show();
        audioPopupShowing = true;
    }

    /**
     * The drawable is mutated before tinting so other users of the same resource keep their
     * colour.
     */
    private void setMenuItemIcon(Context context, MenuItem menuItem,
            int drawableRes, int color) {
        Drawable drawable = context.getDrawable(drawableRes);
        drawable.mutate().setTint(color);
        menuItem.setIcon(drawable);
    }

    /**
     * Exact comparison with the presenter's current mode; a single route constant matches only
     * when that is the active route.
     */
    private boolean isCurrentAudioRoute(int route) {
        return route == getPresenter().getAudioMode();
    }

    /**
     * A route counts as supported only if all of its bits are in the mask; e.g. mask 9 (earpiece
     * and speaker) gives 9 & 8 = 8 for ROUTE_SPEAKER (true) and 9 & 2 = 0 for ROUTE_BLUETOOTH
     * (false).
     */
    private boolean isAudioRouteSupported(int route) {
        return route == (getPresenter().getSupportedAudioRouteMask() & route);
    }

    /**
     * Dispatches by view id; toggles send the negation of the button's selected state, which the
     * presenter callbacks keep in sync.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        Log.w(TAG, "onClick(View " + v + ", id " + id + ")...");

        if (id == R.id.audio_button) {
            onAudioButtonClicked();
        } else if (id == R.id.more_button) {
            final CallButtonController callButtonController = CallButtonController.getInstance();
            showMorePopup(callButtonController.isAddCallEnabled());
            DialerApp.getInstance().getAnalytics().trackEvent(CoreEventTag.CALL_CARD_CLICK_3DOTS);
        } else if (id == R.id.mute_button) {
            getPresenter().setMute(!muteButton.isSelected());
        } else if (id == R.id.hold_button) {
            getPresenter().setOnHold(!holdButton.isSelected());
        } else if (id == R.id.dialpad_button) {
            getPresenter().showDialpad(!dialpadButton.isSelected());
        } else {
            // Unknown ids return before the haptic feedback below.
            Log.wtf(TAG, "onClick: unexpected");
            return;
        }

        // Feedback is forced even if system haptics are disabled, and any runtime failure from it
        // is dropped so the click still counts.
        try {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        } catch (RuntimeException e) {
            // Haptic feedback failures are ignored.
        }
    }

    /**
     * With Bluetooth there are three or more routes, so a chooser is shown; otherwise the button
     * toggles the speaker directly.
     */
    private void onAudioButtonClicked() {
        Log.i(TAG, "onAudioButtonClicked: " +
            CallAudioState.audioRouteToString(getPresenter().getSupportedAudioRouteMask()));

        if (isAudioRouteSupported(CallAudioState.ROUTE_BLUETOOTH)) {
            showAudioPopup(getPresenter().getAudioMode());
        } else {
            getPresenter().toggleSpeaker();
        }
    }

    /**
     * Serves both popups: items in the moreMenuTransfer group come from the More menu, and
     * anything else is treated as an audio route choice.
     */
    @Override  // PopupMenu.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem item) {
        Log.i(TAG, "- onMenuItemClick title:'" + item.getTitle() + "'");
        int id = item.getItemId();

        // Any More menu choice clears the button selection and the showing flag, even for an id
        // matched by no branch.
        if (item.getGroupId() == R.id.moreMenuTransfer) {
            moreButton.setSelected(false);
            if (id == R.id.add_call) {
                getPresenter().addCall();

                DialerApp.getInstance().getAnalytics().trackEvent(CoreEventTag.CALL_CARD_CLICK_ADDCALL);
            } else if (id == R.id.keypad_button) {
                if (activity != null) {
                    activity.resetCallCardState();
                    DialerApp.getInstance().getAnalytics().trackEvent(CoreEventTag.CALL_CARD_CLICK_LOCATE);
                }
            } else if (id == R.id.transfer_call) {
                // The transfer uses the current call's phone account, or none when there is no
                // current call.
                final DialerCall call = getPresenter().getCurrentCall();
                PhoneAccountHandle accountHandle = call != null
                    ? call.getAccountHandle()
                    : null;
                CallTransferHelper.placeTransferCall(accountHandle);

                DialerApp.getInstance().getAnalytics().trackEvent(CoreEventTag.CALL_CARD_CLICK_TRANSFER_CALL);
            }
            morePopupShowing = false;
        } else {
            int audioRoute;

            // The earpiece and wired headset items both map to ROUTE_WIRED_OR_EARPIECE, which
            // covers either route.
            if (id == R.id.audio_route_speaker) {
                audioRoute = CallAudioState.ROUTE_SPEAKER;
            } else if (id == R.id.audio_route_earpiece ||
                    id == R.id.audio_route_wired_headset) {
                audioRoute = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
            } else if (id == R.id.audio_route_bluetooth) {
                audioRoute = CallAudioState.ROUTE_BLUETOOTH;
            } else {
                // An unknown id falls back to the same combined earpiece or wired route and is
                // logged.
                audioRoute = CallAudioState.ROUTE_WIRED_OR_EARPIECE;
                Log.w(TAG, "onMenuItemClick:  unexpected View ID " + item.getItemId()
                    + " (MenuItem = '" + item + "')");
            }

            // Cleared before setAudioMode, so a route update triggered by it does not rebuild the
            // menu that is closing.
            audioPopupShowing = false;
            getPresenter().setAudioMode(audioRoute);
        }

        // Always reports the click as handled.
        return true;
    }

    /**
     * Called for either popup; without knowing which one closed, it clears both flags and the More
     * selection.
     */
    @Override
    public void onDismiss(PopupMenu menu) {
        Log.i(TAG, "- onDismiss: " + menu);

        // Clear the selection state of the More button.
        moreButton.setSelected(false);
        morePopupShowing = false;
        audioPopupShowing = false;
        // Redraws the audio icon from the presenter's current route once a menu is gone.
        updateButtonStates();
    }

    public void setActivity(InCallActivity activity) {
        this.activity = activity;
    }

    /**
     * The order matters: the bubble is released while the activity is still referenced, then the
     * presenter drops this view.
     */
    public void tearDown() {
        closeDialpad();
        activity = null;
        presenter.onUiUnready(this);
    }

    /**
     * Binds and tints the buttons, then registers with the presenter and draws the initial audio
     * state; the constructor must already have created the presenter.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Audio button
        audioButton = (ImageButton) findViewById(R.id.audio_button);
        audioButton.setOnClickListener(this);

        // Mute button
        muteButton = (ImageButton) findViewById(R.id.mute_button);
        muteButton.setOnClickListener(this);

        // Dialpad button
        dialpadButton = (ImageButton) findViewById(R.id.dialpad_button);
        dialpadButton.setOnClickListener(this);

        // Hold button
        holdButton = (ImageButton) findViewById(R.id.hold_button);
        holdButton.setOnClickListener(this);

        // The More button is bound here but gets its click listener only below, and only for an
        // unlocked user.
        moreButton = (ImageButton) findViewById(R.id.more_button);

        // Each drawable is mutated before tinting so the tint does not spread to other drawables
        // from the same resource.
        int color = getContext().getColor(R.color.theme_color_4_text);
        audioButton.getDrawable().mutate().setTint(color);
        muteButton.getDrawable().mutate().setTint(color);
        dialpadButton.getDrawable().mutate().setTint(color);
        holdButton.getDrawable().mutate().setTint(color);

        // For a locked user the More button is hidden and never gets a listener, so its menu
        // cannot be opened.
        if (!UserUnlockUtils.isUserUnlocked(getContext())) {
            moreButton.setVisibility(GONE);
        } else {
            moreButton.setOnClickListener(this);
            moreButton.setSelected(false);
            moreButton.getDrawable().mutate().setTint(color);
        }

        // Registration comes before updateButtonStates, which reads the route mask and mode from
        // the presenter.
        presenter.onUiReady(this);
        updateButtonStates();
    }

    /**
     * Focus and accessibility importance change together, so buttons that cannot take focus are
     * also hidden from accessibility services.
     */
    public void setButtonsFocusable(boolean focusAllowed) {
        final int importantForAccessibilityMode = focusAllowed
            ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
            : View.IMPORTANT_FOR_ACCESSIBILITY_NO;

        audioButton.setFocusable(focusAllowed);
        audioButton.setImportantForAccessibility(importantForAccessibilityMode);

        muteButton.setFocusable(focusAllowed);
        muteButton.setImportantForAccessibility(importantForAccessibilityMode);

        dialpadButton.setFocusable(focusAllowed);
        dialpadButton.setImportantForAccessibility(importantForAccessibilityMode);

        holdButton.setFocusable(focusAllowed);
        holdButton.setImportantForAccessibility(importantForAccessibilityMode);

        moreButton.setFocusable(focusAllowed);
        moreButton.setImportantForAccessibility(importantForAccessibilityMode);
    }

    private void initPresenter(){
        presenter=createPresenter();
    }

    /**
     * The constructor gets its presenter through this public method, so a subclass that overrides
     * it supplies the presenter used from then on.
     */
    public InCallScreenPresenter createPresenter(){
        return new InCallScreenPresenter();
    }

    public InCallScreenPresenter getPresenter() {
        return presenter;
    }

    /**
     * Clicking the bubble closes it through closeDialpad and marks all tutorials as seen; the
     * clicked view is not used.
     */
    private void onTipClicked(DialerPreferences dialerPreferences, View view) {
        closeDialpad();
        dialerPreferences.markTutorialsSeen();
    }
}
