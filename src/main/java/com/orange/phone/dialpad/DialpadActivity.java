/*
 * Runs a dial pad screen: a digits field fed by on-screen keys, hardware keys and launch intents,
 * with DTMF feedback, a search fragment, two popup menus and either one call button or two SIM
 * call buttons. onCreate wires the views to this activity as listener, picks the button layout
 * from the intent's account and the sphere state, builds the menus and replays the launch intent
 * through onNewIntent. Each edit of the digits passes through afterTextChanged, which refreshes
 * the overflow button, search query, long-press hint, send-message row and backspace. Dial actions
 * converge on handleDial, which picks the phone accounts for CallLauncher. The tone generator
 * lives only from onStart to onStop, guarded by toneLock.
 */
package com.orange.phone.dialpad;

import tools.DialpadTextStyler;
import tools.StartupTracer;

import app.dialog2.CallPermissionDialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;

import com.orange.phone.R;
import com.orange.phone.SpecialCharSequenceMgr;
import com.orange.phone.TransactionSafeActivity;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventExtraTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.list.search.ODDialpadSearchFragment;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SecretMenuActivity;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.CallListener;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.IntentFactory;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberHelper;
import com.orange.phone.util.SphereAccountUtils;
import com.orange.phone.util.SubscriptionUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.FloatingButtonAnimator;
import com.orange.phone.widget.dialpad.DialpadView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tracking.AnalyticsExtras;
import lookup.ContactLookupContext;
import themes.ThemedContextWrapper;

public class DialpadActivity extends TransactionSafeActivity implements View.OnClickListener, View.OnLongClickListener, View.OnKeyListener, TextWatcher, PopupMenu.OnMenuItemClickListener {
    /**
     * Log tag for the unexpected-click report in onClick and the startup trace in onResume.
     */
    private static final String TAG = DialpadActivity.class.getSimpleName();
    private DialpadView dialpadView;
    private EditText numberEditText;
    private View animatedContainer;
    private View backspaceView;
    private ImageButton callButton;
    private PopupMenu callOptionsMenu;
    private ImageView overflowButton;
    private PopupMenu overflowMenu;
    private ODDialpadSearchFragment searchFragment;
    /**
     * Starts true, so the keypad counts as visible at launch; showKeypad and hideKeypad flip it
     * before animating, so a repeated call while already in that state does nothing.
     */
    private boolean keypadShown = true;
    /**
     * Re-read from the system "dtmf_tone" setting on each onResume; while false, playTone and
     * stopDtmfTone do nothing.
     */
    private boolean dtmfToneEnabled;
    /**
     * Created in onStart and released and nulled in onStop; it also stays null when creation
     * threw, a case playTone checks for.
     */
    private ToneGenerator toneGenerator;
    /**
     * Every read, creation, use and release of toneGenerator happens inside a block synchronized
     * on this lock.
     */
    private final Object toneLock = new Object();
    private ImageButton voicemailButton;
    private TextView hintText;
    private LinearLayout sendMessageLayout;
    /**
     * Account handle from the launching intent, read in onCreate; when non-null, isDualSimMode is
     * false and updateCallButtons may style the single call button for the matching SIM.
     */
    private PhoneAccountHandle phoneAccountHandle;
    /**
     * When true, onStop clears the digits once and resets the flag.
     */
    private boolean clearOnStop;
    /**
     * Loads the number of the last outgoing call in the background; the result reaches
     * pendingNumber through onClipboardNumber.
     */
    private final LastOutgoingCallLoader clipboardReader = new LastOutgoingCallLoader();
    /**
     * Number that a tap on the call button with an empty pad copies into the field; emptied in
     * readClipboardNumber and onPause, so it only holds a value while the activity is resumed.
     */
    private String pendingNumber = "";
    /**
     * True once a tel: URI from the intent filled the digits; it keeps afterTextChanged from
     * running special keypad codes until the field becomes empty, and is saved across recreation.
     */
    private boolean digitsFilledByIntent;
    /**
     * True only after a create without saved state and until the end of the first onResume;
     * handlePhoneUriExtra reads the intent's tel URI only in that window, so a recreated activity
     * does not overwrite the digits again.
     */
    private boolean initialIntentPending = false;
    private FloatingButtonAnimator callButtonHelper;
    private FloatingButtonAnimator voicemailButtonHelper;
    private FloatingButtonAnimator sim1ButtonHelper;
    private FloatingButtonAnimator sim2ButtonHelper;
    private ImageButton sim1CallButton;
    private ImageButton sim2CallButton;
    /**
     * Registered in onCreate for Wi-Fi state changes and the contact-card call-started action,
     * unregistered in onDestroy; each broadcast re-styles the call buttons.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCallButtons();
        }
    };

    /**
     * Returns true as soon as one call-capable handle has a voicemail number, and false when no
     * handle has one or when listing the handles throws SecurityException.
     */
    private boolean hasEnabledPhoneAccount() {
        try {
            Iterator it = PhoneAccountSubscriptions.getCallCapableHandles(this).iterator();
            while (it.hasNext()) {
                if (PhoneNumberHelper.hasVoicemailNumber(this, (PhoneAccountHandle) it.next())) {
                    return true;
                }
            }
            return false;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Plays the DTMF tone of the key for 150 ms; KEYCODE_DEL and KEYCODE_PLUS fall to the default
     * branch and play nothing.
     */
    private void pressDigitKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                playTone(ToneGenerator.TONE_DTMF_0, 150);
                break;
            case KeyEvent.KEYCODE_1:
                playTone(ToneGenerator.TONE_DTMF_1, 150);
                break;
            case KeyEvent.KEYCODE_2:
                playTone(ToneGenerator.TONE_DTMF_2, 150);
                break;
            case KeyEvent.KEYCODE_3:
                playTone(ToneGenerator.TONE_DTMF_3, 150);
                break;
            case KeyEvent.KEYCODE_4:
                playTone(ToneGenerator.TONE_DTMF_4, 150);
                break;
            case KeyEvent.KEYCODE_5:
                playTone(ToneGenerator.TONE_DTMF_5, 150);
                break;
            case KeyEvent.KEYCODE_6:
                playTone(ToneGenerator.TONE_DTMF_6, 150);
                break;
            case KeyEvent.KEYCODE_7:
                playTone(ToneGenerator.TONE_DTMF_7, 150);
                break;
            case KeyEvent.KEYCODE_8:
                playTone(ToneGenerator.TONE_DTMF_8, 150);
                break;
            case KeyEvent.KEYCODE_9:
                playTone(ToneGenerator.TONE_DTMF_9, 150);
                break;
            case KeyEvent.KEYCODE_STAR:
                playTone(ToneGenerator.TONE_DTMF_S, 150);
                break;
            case KeyEvent.KEYCODE_POUND:
                playTone(ToneGenerator.TONE_DTMF_P, 150);
                break;
            default:
                break;
        }
        // A synthetic key-down is fed to the field so its key listener inserts or deletes at the
        // cursor exactly like hardware input, which in turn fires afterTextChanged.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        this.numberEditText.onKeyDown(keyCode, keyEvent);
        // The cursor is hidden only when the caret sits at the end with no selection; for example
        // after typing "12" with caret and selection both at 2 it hides, while a caret placed
        // mid-number keeps it visible.
        int length = this.numberEditText.length();
        if (length == this.numberEditText.getSelectionStart() && length == this.numberEditText.getSelectionEnd()) {
            this.numberEditText.setCursorVisible(false);
        }
    }

    /**
     * Tap on the send-message row; logged separately from the overflow-menu entry that ends in the
     * same sendMessageFromDialpad.
     */
    private void onSendMessageClicked(View v) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.SEND_MESSAGE_FROM_DIALPAD_BUTTON);
        sendMessageFromDialpad();
    }

    /**
     * Run when the search fragment reports it closed: slides the keypad away and removes the hint.
     */
    private void collapseKeypad() {
        hideKeypad();
        hideHint();
    }

    /**
     * The loader may answer after the activity has finished or been destroyed, so late results are
     * dropped; otherwise the number is kept for the next tap on an empty pad.
     */
    private void onClipboardNumber(String number) {
        if (!isFinishing() && !isDestroyed()) {
            this.pendingNumber = number;
            updateCallButtonState();
        }
    }

    /**
     * Does nothing on an empty pad; otherwise it permanently turns off the long-press tutorial,
     * hides the hint and opens the call options menu. Returning true consumes the long press, so
     * no click follows it.
     */
    private boolean onCallButtonLongClick(View v) {
        if (!TextUtils.isEmpty(this.numberEditText.getText().toString())) {
            DialerPreferences.getInstance().setShouldDisplayDialpadLongPressTutorial(false);
            hideHint();
            this.callOptionsMenu.show();
        }
        return true;
    }

    /**
     * Call intent with an empty URI plus the SEND_EMPTY_FLASH extra; onCallButtonClicked starts it
     * only on a CDMA phone with a call in progress.
     */
    private Intent createEmptyFlashIntent() {
        Intent intent = IntentFactory.createCallIntent(Uri.parse(""), null);
        intent.putExtra("com.android.phone.extra.SEND_EMPTY_FLASH", true);
        return intent;
    }

    /**
     * Three gates must all pass before a tone plays: the DTMF setting is on, no call is active,
     * and the ringer is in normal mode.
     */
    private void playTone(int tone, int durationMs) {
        if (this.dtmfToneEnabled) {
            if (!isCallActive()) {
                int ringerMode = ((AudioManager) getSystemService("audio")).getRingerMode();
                // No tone in silent or vibrate mode
                if (ringerMode != AudioManager.RINGER_MODE_SILENT && ringerMode != AudioManager.RINGER_MODE_VIBRATE) {
                    synchronized (this.toneLock) {
                        // Between onStop and the next onStart, or after a failed creation, there
                        // is no generator and the tone is skipped.
                        if (this.toneGenerator == null) {
                            new StringBuilder().append("playTone: mToneGenerator == null, tone: ").append(tone);
                            return;
                        }
                        this.toneGenerator.startTone(tone, durationMs);
                    }
                }
            }
        }
    }

    /**
     * pendingNumber is cleared first so a stale number is never offered when the call permission
     * is missing or the loader does not answer.
     */
    private void readClipboardNumber() {
        this.pendingNumber = "";
        if (!PermissionUtils.hasCallPermissions(this)) {
            return;
        }
        this.clipboardReader.loadLastOutgoingCall(number -> onClipboardNumber(number));
    }

    /**
     * Builds the long-press menu of the single call button: a bold label first, then account items
     * from SphereAccountUtils; onCreate calls it only when shouldShowCallButtons is true, which
     * excludes dual SIM mode, so callButton is already assigned.
     */
    @SuppressLint("RestrictedApi")
    private void setupCallOptionsMenu(ContextThemeWrapper context) {
        this.callOptionsMenu = new PopupMenu(context, this.callButton);
        String label = getString(R.string.call_secondary_sim);
        SpannableString stringBuffer = new SpannableString(label);
        stringBuffer.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.callOptionsMenu.getMenu().add(stringBuffer);
        // The long press only opens the menu when digits exist; see onCallButtonLongClick.
        this.callButton.setOnLongClickListener(view -> onCallButtonLongClick(view));
        ((MenuBuilder) this.callOptionsMenu.getMenu()).setOptionalIconsVisible(true);
        SphereAccountUtils.addAccountMenuItems(getApplicationContext(), this.callOptionsMenu);
        // Picking an account item places the call through placeCallByHash with the current digits.
        this.callOptionsMenu.setOnMenuItemClickListener(item -> onCallOptionsItemClick(item));
    }

    /**
     * Formats the digits for the current country and replaces the whole field, then runs
     * afterTextChanged on the result.
     */
    private void setDialedNumber(String digits) {
        String formatted = PhoneNumberUtils.formatNumber(digits, null, ContactLookupContext.getCountryIso());
        // formatNumber returns null when it cannot format the input, and in that case the field
        // keeps its previous text.
        if (!TextUtils.isEmpty(formatted)) {
            Editable digitsStr = this.numberEditText.getText();
            digitsStr.replace(0, digitsStr.length(), formatted);
            afterTextChanged(digitsStr);
        }
    }

    /**
     * Builds the overflow menu, anchored to the digits field so it opens below the number; icons
     * of the comma, message and anonymous-call items are tinted with the accent color.
     */
    @SuppressLint("RestrictedApi")
    private void setupOverflowMenu(ContextThemeWrapper context) {
        PopupMenu popupMenu = new PopupMenu(context, this.numberEditText);
        this.overflowMenu = popupMenu;
        popupMenu.inflate(R.menu.dialpad_secondary_menu);
        Menu overFlowOptionsMenu = this.overflowMenu.getMenu();
        ((MenuBuilder) overFlowOptionsMenu).setOptionalIconsVisible(true);
        int colorAccent = context.getColor(R.color.orange_main_600);
        overFlowOptionsMenu.findItem(R.id.menu_item_add_comma).getIcon().setTint(colorAccent);
        overFlowOptionsMenu.findItem(R.id.action_send_message).getIcon().setTint(colorAccent);
        overFlowOptionsMenu.findItem(R.id.action_anonymous_call).getIcon().setTint(colorAccent);
        // Item clicks land in onMenuItemClick of this activity.
        this.overflowMenu.setOnMenuItemClickListener(this);
        ImageView imageView = findViewById(R.id.dialpad_overflow);
        this.overflowButton = imageView;
        // The overflow button only shows the menu; whether the button itself is visible is decided
        // in afterTextChanged.
        imageView.setOnClickListener(view -> onOverflowClicked(view));
    }

    /**
     * Dual SIM mode needs all four conditions: no account forced by the intent, the sphere pending
     * flag set, the one-SIM-per-sphere option off and the current sphere not an alias.
     */
    private boolean isDualSimMode() {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        return this.phoneAccountHandle == null && sphereManager.isPendingFlag() && !DualSimManager.getInstance(this).isUsingOneSimPerSphere() && !sphereManager.isCurrentSphereAlias();
    }

    /**
     * Shows the whole dial pad view when present and falls back to the bare digits field
     * otherwise; nothing happens before the field exists.
     */
    private void showDigits() {
        if (hasDigitsView()) {
            LinearLayout layout = this.dialpadView;
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            } else {
                this.numberEditText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The animation is chosen by orientation first and layout direction second: portrait always
     * uses the vertical variant, landscape picks the RTL or LTR one.
     */
    private void showKeypad() {
        if (!this.keypadShown) {
            this.keypadShown = true;
            int animationResource;

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                animationResource = R.anim.show_kpv_animation;
            } else if (UiUtil.isRtlLayout()) {
                animationResource = R.anim.show_kp_animation_rtl;
            } else {
                animationResource = R.anim.show_kp_animation;
            }

            Animation animation = AnimationUtils.loadAnimation(this, animationResource);
            // Fill-after keeps the container at the end position of the animation instead of
            // snapping back.
            animation.setFillAfter(true);
            animation.setAnimationListener(new DialpadShowAnimationListener(this));
            this.animatedContainer.startAnimation(animation);
        }
    }

    /**
     * Refused while the search results are visible. Before sliding away, the search list is
     * resized to the full screen height in portrait or full width in landscape.
     */
    private void hideKeypad() {
        if (this.keypadShown && !this.searchFragment.isSearchVisible()) {
            this.keypadShown = false;
            int animationResource;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.searchFragment.setListHeightToScreen();
                animationResource = R.anim.hide_kpv_animation;
            } else {
                this.searchFragment.setListWidthToScreen();
                if (UiUtil.isRtlLayout()) {
                    animationResource = R.anim.hide_kp_animation_rtl;
                } else {
                    animationResource = R.anim.hide_kp_animation;
                }
            }
            Animation animation = AnimationUtils.loadAnimation(this, animationResource);
            animation.setFillAfter(true);
            animation.setAnimationListener(new DialpadHideAnimationListener(this));
            this.animatedContainer.startAnimation(animation);
        }
    }

    /**
     * Stops whatever tone is playing; called from onPause and right after the '0' long press
     * inserts '+'.
     */
    private void stopDtmfTone() {
        if (this.dtmfToneEnabled) {
            synchronized (this.toneLock) {
                if (this.toneGenerator != null) {
                    this.toneGenerator.stopTone();
                }
            }
        }
    }

    /**
     * Sphere call buttons and their menu are used when there are several spheres or the pending
     * flag is set, but never in dual SIM mode; this also gates the long-press hint.
     */
    private boolean shouldShowCallButtons() {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        return (sphereManager.hasMultipleSpheres() || sphereManager.isPendingFlag()) && !isDualSimMode();
    }

    /**
     * In dual SIM mode each SIM button gets its own sphere color. Otherwise an intent account
     * matching the default or secondary handle on a multi-SIM device picks "sim_1" or "sim_2" and
     * a SIM card background; without a match the current sphere and its shown flag decide the
     * color. For example, an intent handle equal to the secondary handle gives a tinted "sim_2"
     * background and getSphereColor(this, "sim_2", false).
     */
    private void updateCallButtons() {
        int drawableResId;

        // Any RuntimeException while styling is swallowed, so a refresh triggered by the broadcast
        // receiver cannot crash the activity.
        try {
            if (isDualSimMode()) {
                sim1CallButton.setImageResource(SphereManager2.getSphereColor(this, "sim_1", false));
                sim2CallButton.setImageResource(SphereManager2.getSphereColor(this, "sim_2", false));
            } else {
                String sphereId = null;

                if (phoneAccountHandle != null && PhoneAccountSubscriptions.hasMultipleSims(this)) {
                    if (phoneAccountHandle.equals(PhoneAccountSubscriptions.getDefaultHandle(this))) {
                        sphereId = "sim_1";
                        callButton.setBackground(getSimDrawable(getApplicationContext(), sphereId));
                    } else if (phoneAccountHandle.equals(PhoneAccountSubscriptions.getSecondaryHandle(this))) {
                        sphereId = "sim_2";
                        callButton.setBackground(getSimDrawable(getApplicationContext(), sphereId));
                    }
                }

                if (sphereId == null) {
                    Sphere sphere = SphereManager2.getInstance().getCurrentSphere();
                    sphereId = sphere.getSphereId();
                    drawableResId = SphereManager2.getSphereColor(this, sphereId, sphere.isShown());
                } else {
                    drawableResId = SphereManager2.getSphereColor(this, sphereId, false);
                }

                callButton.setImageResource(drawableResId);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * True when at least one activity answers the CONFIGURE_VOICEMAIL action with the default
     * category; the result tunes the permission dialog.
     */
    private boolean hasVoicemailApp() {
        Intent intent = new Intent("android.telephony.action.CONFIGURE_VOICEMAIL");
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Only the backspace state is derived here: enabled while the field holds at least one
     * character.
     */
    void updateCallButtonState() {
        boolean shouldEnableBackspace = !isDigitsEmpty();
        this.backspaceView.setEnabled(shouldEnableBackspace);
    }

    /**
     * Every key id reported by the dial pad view gets this activity as click listener.
     */
    private void setupDialpadClickListeners(View container) {
        for (int id : this.dialpadView.getButtonIds()) {
            container.findViewById(id).setOnClickListener(this);
        }
        // '1' key (voicemail) and '0' key ('+') react to long presses
        container.findViewById(2131362435).setOnLongClickListener(this);
        container.findViewById(2131362432).setOnLongClickListener(this);
    }

    /**
     * Called from onResume: the custom DIAL action just shows the digits, while any other intent
     * may fill them from a tel URI extra, which is only accepted during the first resume.
     */
    private void handleIntent(FragmentActivity activity) {
        Intent intent = activity.getIntent();
        if ("com.orange.phone.action.DIAL".equals(intent.getAction())) {
            showDigits();
        } else if (handlePhoneUriExtra(intent.getExtras())) {
            showDigits();
        }
    }

    /**
     * Starts the dial pad for a result with NUMBER_TO_DIAL set; onNewIntent, also run from
     * onCreate, reads that extra through handleNumberExtra.
     */
    public static void startWithNumber(Activity activity, String number) {
        Intent intent = new Intent(activity, DialpadActivity.class);
        intent.putExtra("NUMBER_TO_DIAL", number);
        UiUtil.startActivityForResultQuietly(activity, intent);
    }

    /**
     * Looks the hint view up again on each call and animates it out only when it is visible; the
     * send-message row is refreshed in every case because its visibility depends on the hint.
     */
    private void hideHint() {
        TextView hintText = findViewById(R.id.long_press_hint);
        if (hintText.getVisibility() == View.VISIBLE) {
            hintText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialpad_hint_hide /* 2130772006: aapt v1 keeps 0x7f01 for attr */));
            hintText.setVisibility(View.GONE);
        }
        updateSendMessageLayout();
    }

    /**
     * The hint needs digits, sphere call buttons and the tutorial preference still on;
     * long-pressing the call button turns that preference off for good.
     */
    private void updateHintVisibility() {
        if (TextUtils.isEmpty(this.numberEditText.getText().toString()) || !shouldShowCallButtons() || !DialerPreferences.getInstance().shouldDisplayDialpadLongPressTutorial()) {
            hideHint();
            return;
        }
        // The show animation runs only on the transition from hidden to visible, not on every
        // keystroke.
        if (this.hintText.getVisibility() != View.VISIBLE) {
            this.hintText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialpad_hint_show /* 2130772005 */));
            this.hintText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * overflowButton is assigned only in setupOverflowMenu, late in onCreate, so calls made before
     * that are ignored.
     */
    private void setOverflowVisible(boolean overflow_visible) {
        if (this.overflowButton != null) {
            this.overflowButton.setVisibility(overflow_visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The row appears only when digits exist, the hint is not showing and the current sphere is
     * visible; its content description reads out the number.
     */
    private void updateSendMessageLayout() {
        boolean hasEnteredNumber = !TextUtils.isEmpty(this.numberEditText.getText().toString()) && this.hintText.getVisibility() != View.VISIBLE;
        if (hasEnteredNumber && SphereManager2.getInstance().getCurrentSphere().isVisible()) {
            this.sendMessageLayout.setVisibility(View.VISIBLE);
            this.sendMessageLayout.setContentDescription(getString(R.string.send_message_number, this.numberEditText.getText().toString()));
        } else {
            this.sendMessageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts only a "tel" URI under PHONE_URI_EXTRA and only while initialIntentPending is true.
     */
    private boolean handlePhoneUriExtra(Bundle extras) {
        if (!this.initialIntentPending) {
            return false;
        }
        Uri uri = null;
        if (extras != null) {
            uri = (Uri) extras.get("PHONE_URI_EXTRA");
        }

        if (uri != null && "tel".equals(uri.getScheme())) {
            // The flag is set before the field is filled so afterTextChanged already skips special
            // keypad codes for this text; for example, tel:*123# arriving by intent is shown
            // without being run as a code.
            this.digitsFilledByIntent = true;
            setNumberFromUri(uri);
            return true;
        }
        return false;
    }

    /**
     * Unicode digits are mapped to ASCII, then keypad letters to digits, so "1-800-FLOWERS"
     * becomes "1-800-3569377" before formatting.
     */
    private void handleNumberExtra(Bundle extras) {
        if (extras != null && extras.containsKey("NUMBER_TO_DIAL")) {
            setDialedNumber(PhoneNumberUtils.convertKeypadLettersToDigits(PhoneNumberUtils.replaceUnicodeDigits(extras.getString("NUMBER_TO_DIAL"))));
            // Focus goes to the field so the caret and hardware keys act on the new number.
            this.numberEditText.requestFocus();
        }
    }

    /**
     * Returns null when there is no intent, no extras or no EXTRA_PHONE_ACCOUNT_HANDLE.
     */
    private PhoneAccountHandle getPhoneAccountFromIntent() {
        Intent intent = getIntent();
        PhoneAccountHandle accountHandle = null;

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                accountHandle = extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
            }
        }

        return accountHandle;
    }

    /**
     * The wrapper themes a context with the sphere's color, falling back to the default sphere for
     * an unknown id; only the tint comes from it, the drawable itself is loaded from the activity.
     */
    private Drawable getSimDrawable(Context context, String sphereId) {
        Context themedContextWrapper = new ThemedContextWrapper(context, SphereManager2.getInstance().getSphereOrDefault(sphereId).getColor());
        Drawable drawable = getDrawable(R.drawable.settings_multiservice_sim_card);
        if (drawable != null) {
            drawable.setTint(themedContextWrapper.getColor(R.color.onSurfaceContainerLow));
        }
        return drawable;
    }

    /**
     * A non-null handle becomes a one-element list; null falls back to every account of the
     * current sphere.
     */
    private List getAccountsOrDefault(PhoneAccountHandle handle) {
        List arrayList;
        if (handle != null) {
            arrayList = new ArrayList();
            arrayList.add(handle);
        } else {
            arrayList = SphereManager2.getInstance().getCurrentSphere().getAccounts();
        }
        return arrayList;
    }

    /**
     * The flag passed as fromButton is false for taps and Enter (dialFromButton) and true for the
     * anonymous-call menu item (dialFromLongPress), and reaches CallLauncher unchanged.
     */
    private void handleDial(boolean fromButton, int viewId) {
        // An empty pad does not dial; onCallButtonClicked decides between flash, refilling the
        // last number or a key tone.
        if (isDigitsEmpty()) {
            onCallButtonClicked();
        } else {
            String number = this.numberEditText.getText().toString();
            // Voicemail numbers bypass the normal dial path and go through requestCallPermission.
            if (SubscriptionUtils.isAnyVoicemailNumber(this, number)) {
                requestCallPermission();
            } else {
                // "#31#" is tested first so it is logged as an anonymous call and not also as a
                // USSD code; any other number starting with '#' or '*' is logged with its code.
                if (number.startsWith("#31#")) {
                    Analytics.getInstance().trackEvent(this, CoreEventTag.ANONYMOUS_OUTGOING_CALL, AnalyticsExtras.create());
                } else if (number.startsWith("#") || number.startsWith("*")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", number);
                    Analytics.getInstance().trackEvent(this, CoreEventTag.USSD_FROM_KEYBOARD, bundle);
                }
                Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.CALL_FROM_DIALPAD, AnalyticsExtras.create());
                // Extras are read from getIntent(), the launching intent, because onNewIntent
                // never replaces it.
                Bundle extras = getIntent().getExtras();
                boolean isEmergencyNumber = EmergencyNumbers.isEmergencyNumber(this, number);
                PhoneAccountHandle accountForExternalApp = null;

                if (extras != null) {
                    accountForExternalApp = extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
                }

                new StringBuilder().append("handleDial number=").append(number).append(" accountForExternalApp=").append(accountForExternalApp);
                // An account supplied by the caller wins over whichever button was pressed.
                if (accountForExternalApp != null) {
                    CallLauncher.dialNumber(this, accountForExternalApp, fromButton, number, createCallCallback());
                    if (isEmergencyNumber) {
                        Analytics.getInstance().trackEvent(this, CoreEventTag.EMERGENCY_NUMBER_CALLED_FROM_DIALPAD, CoreEventExtraTag.getEmergencyCallTagExtras(this, number, accountForExternalApp));
                    }
                } else {
                    // With no caller account, the first and second SIM buttons map to the default
                    // and secondary handles, while the primary button and any other id use all
                    // accounts of the current sphere.
                    switch (viewId) {
                        case R.id.first_call_button /*2131362421*/: {
                            PhoneAccountHandle defaultHandle = PhoneAccountSubscriptions.getDefaultHandle(this);
                            if (isEmergencyNumber) {
                                Analytics.getInstance().trackEvent(this, CoreEventTag.EMERGENCY_NUMBER_CALLED_FROM_DIALPAD, CoreEventExtraTag.getEmergencyCallTagExtras(this, number, defaultHandle));
                            }
                            CallLauncher.callWithAccounts(this, number, fromButton, getAccountsOrDefault(defaultHandle), createCallCallback());
                            break;
                        }
                        case R.id.second_call_button /*2131362422*/: {
                            PhoneAccountHandle phoneAccountHandle = PhoneAccountSubscriptions.getSecondaryHandle(this);
                            if (isEmergencyNumber) {
                                Analytics.getInstance().trackEvent(this, CoreEventTag.EMERGENCY_NUMBER_CALLED_FROM_DIALPAD, CoreEventExtraTag.getEmergencyCallTagExtras(this, number, phoneAccountHandle));
                            }
                            CallLauncher.callWithAccounts(this, number, fromButton, getAccountsOrDefault(phoneAccountHandle), createCallCallback());
                            break;
                        }
                        default:
                            if (isEmergencyNumber) {
                                List<PhoneAccountHandle> accounts = SphereManager2.getInstance().getCurrentSphere().getAccounts();
                                // The emergency event names an account only when the sphere has
                                // exactly one; with zero or several it reports null.
                                PhoneAccountHandle emergencyHandle = accounts.size() == 1 ? accounts.get(0) : null;
                                Analytics.getInstance().trackEvent(this, CoreEventTag.EMERGENCY_NUMBER_CALLED_FROM_DIALPAD, CoreEventExtraTag.getEmergencyCallTagExtras(this, number, emergencyHandle));
                            }
                            CallLauncher.callWithAccounts(this, number, fromButton, SphereManager2.getInstance().getCurrentSphere().getAccounts(), createCallCallback());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Handles a call button press on an empty pad: on CDMA during a call it sends an empty flash,
     * else a pending last number is copied in with the caret at its end without dialing, else only
     * a key tone plays.
     */
    private void onCallButtonClicked() {
        if (isCdmaPhone() && isCallActive()) {
            UiUtil.startActivitySafely(this, createEmptyFlashIntent());
        } else if (!TextUtils.isEmpty(this.pendingNumber)) {
            this.numberEditText.setText(this.pendingNumber);
            this.numberEditText.setSelection(this.numberEditText.getText().length());
        } else {
            playKeyTone(26);
        }
    }

    /**
     * With digits and the keypad up, the first back press only collapses the keypad; for example,
     * with "123" typed, one press hides the keypad and the next closes the screen.
     */
    private void onBackRequested() {
        if (this.numberEditText.getText().length() <= 0 || !this.keypadShown) {
            closeDialpad(true);
        } else {
            hideKeypad();
            hideHint();
        }
    }

    /**
     * When any call-capable account has a voicemail number, the SIM selection path runs; otherwise
     * the permission dialog shows only when phone features are unavailable, and nothing happens
     * when they are available.
     */
    private void requestCallPermission() {
        if (hasEnabledPhoneAccount()) {
            showSimSelectionDialog(this, PhoneDisplayUtils.canUsePhoneFeatures(this));
        } else if (!PhoneDisplayUtils.canUsePhoneFeatures(this)) {
            CallPermissionDialogs.showPermissionDialog(getSupportFragmentManager(), hasVoicemailApp());
        }
    }

    /**
     * Takes the part after "tel:"; single-character numbers are used as they are.
     */
    public void setNumberFromUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();

        if (!TextUtils.isEmpty(number)) {
            if (number.length() > 1) {
                // Keep a leading '+', turn any later '+' into a space
                number = number.charAt(0) + number.substring(1).replace('+', ' ');
            }

            // Unicode digits and keypad letters are normalized as in handleNumberExtra, so "+33+1
            // 23" ends up as "+33 1 23" before formatting.
            setDialedNumber(PhoneNumberUtils.convertKeypadLettersToDigits(PhoneNumberUtils.replaceUnicodeDigits(number)));
        }
    }

    /**
     * A true flag shows the airplane mode dialog; false starts the call flow with a fresh
     * callback.
     */
    public void showSimSelectionDialog(Context context, boolean airplaneModeActive) {
        if (airplaneModeActive) {
            CallLauncher.showAirplaneModeDialog(this);
        } else {
            CallLauncher.startCall(context, createCallCallback());
        }
    }

    /**
     * Central reaction to every edit. Special keypad codes are tried first, unless the text came
     * from an intent, and a handled code clears the field, which itself re-enters this method.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (!this.digitsFilledByIntent && SpecialCharSequenceMgr.handleKeypadCode(this, editable.toString(), this.numberEditText)) {
            this.numberEditText.getText().clear();
        }

        // The text is read again from the field and not from the argument, because the special
        // code branch may have just cleared it.
        String number = this.numberEditText.getText().toString();

        // An empty field resets the intent flag so later typed codes run again, and hides the
        // cursor and overflow button; emergency numbers also hide the overflow button.
        if (isDigitsEmpty()) {
            this.digitsFilledByIntent = false;
            this.numberEditText.setCursorVisible(false);
            setOverflowVisible(false);
        } else if (EmergencyNumbers.isEmergencyNumber(this, number)) {
            setOverflowVisible(false);
        } else {
            if (this.overflowMenu != null) {
                // Overflow items follow current state: anonymous call only when that service is
                // enabled, send message only when the current sphere is visible.
                AbstractServiceConfig anonymousCallConfig = MultiServiceManager.getInstance().anonymousService;
                Menu overflowMenuItems = this.overflowMenu.getMenu();
                overflowMenuItems.findItem(R.id.action_anonymous_call).setVisible(anonymousCallConfig.isEnabled());
                overflowMenuItems.findItem(R.id.action_send_message).setVisible(SphereManager2.getInstance().getCurrentSphere().isVisible());
                MenuItemCompat.setContentDescription(overflowMenuItems.findItem(R.id.action_send_message), getString(R.string.send_message_number, number));
            }
            setOverflowVisible(true);
        }

        if (this.searchFragment != null) {
            // The search fragment keeps the raw text as the number to dial or identify, and
            // searches the T9-filtered form.
            String query = T9SearchMatcher.filterNumber(number, T9SearchMatcher.DEFAULT_RULES);
            this.searchFragment.setSearchNumber(number);
            this.searchFragment.onQueryChanged(query);
        }
        // The hint is updated before the send-message row because the row's visibility depends on
        // whether the hint is showing.
        updateHintVisibility();
        updateSendMessageLayout();
        updateCallButtonState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Clearing fires afterTextChanged through the registered watcher, which resets the dependent
     * views.
     */
    public void clearDigits() {
        EditText editText = this.numberEditText;
        if (editText != null) {
            editText.getText().clear();
        }
    }

    /**
     * Returns 0 before onCreate has found the container, and the measured height is also 0 until
     * the first layout pass.
     */
    public int getKeypadHeight() {
        View view = this.animatedContainer;
        if (view == null) {
            return 0;
        }
        return view.getMeasuredHeight();
    }

    /**
     * Back key and the on-screen back button share onBackRequested.
     */
    @Override
    public void onBackPressed() {
        onBackRequested();
    }

    /**
     * Routes clicks by view id: digit keys become key events through pressDigitKey, and all three
     * call buttons share one dial path.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.backspace /*2131362380*/:
                pressDigitKey(KeyEvent.KEYCODE_DEL);
                return;
            case R.id.first_call_button /*2131362421*/:
            case R.id.second_call_button /*2131362422*/:
            case R.id.primary_call_button /*2131362428*/:
                // Hidden code that opens the secret settings menu
                if ("**##54266233##**".equals(this.numberEditText.getText().toString())) {
                    startActivity(new Intent(this, SecretMenuActivity.class));
                    return;
                }
                // Haptic feedback failures are ignored so they never stop the dial.
                try {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                } catch (RuntimeException ignored) {
                }
                // The id of the pressed button is forwarded so handleDial can choose the SIM.
                dialFromButton(viewId);
                return;
            // This button re-opens the keypad and refreshes the hint and send-message row instead
            // of dialing.
            case R.id.voicemail_button /*2131362426*/:
                showKeypad();
                updateHintVisibility();
                updateSendMessageLayout();
                return;
            case 2131362432: // '0' key
                pressDigitKey(KeyEvent.KEYCODE_0);
                return;
            case 2131362435: // '1' key
                pressDigitKey(KeyEvent.KEYCODE_1);
                return;
            case 2131362437: // '2' key
                pressDigitKey(KeyEvent.KEYCODE_2);
                return;
            case 2131362440: // '3' key
                pressDigitKey(KeyEvent.KEYCODE_3);
                return;
            case 2131362443: // '4' key
                pressDigitKey(KeyEvent.KEYCODE_4);
                return;
            case 2131362446: // '5' key
                pressDigitKey(KeyEvent.KEYCODE_5);
                return;
            case 2131362449: // '6' key
                pressDigitKey(KeyEvent.KEYCODE_6);
                return;
            case 2131362452: // '7' key
                pressDigitKey(KeyEvent.KEYCODE_7);
                return;
            case 2131362455: // '8' key
                pressDigitKey(KeyEvent.KEYCODE_8);
                return;
            case 2131362458: // '9' key
                pressDigitKey(KeyEvent.KEYCODE_9);
                return;
            case 2131362461: // '#' key
                pressDigitKey(KeyEvent.KEYCODE_POUND);
                return;
            case 2131362463: // '*' key
                pressDigitKey(KeyEvent.KEYCODE_STAR);
                return;
            // A tap on the digits field shows the cursor so the user can place the caret.
            case R.id.digits /*2131362479*/:
                this.numberEditText.setCursorVisible(true);
                return;
            default:
                // Any unmapped view reaching this listener is reported with Log.wtf.
                Log.wtf(TAG, "Unexpected onClick() event from: " + v);
                return;
        }
    }

    /**
     * Order matters: views and listeners first, then the intent account that isDualSimMode reads,
     * then the button layout, menus, launch intent and receiver.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The system keyboard stays hidden; digits come from the on-screen keys and hardware keys.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dialpad);
        View container = findViewById(R.id.container);
        container.setFitsSystemWindows(true);
        final DialpadActivity activity = this;
        this.hintText = (TextView) findViewById(R.id.long_press_hint);
        this.sendMessageLayout = (LinearLayout) findViewById(R.id.send_message_layout);
        this.sendMessageLayout.setOnClickListener(view -> activity.onSendMessageClicked(view));

        this.searchFragment = (ODDialpadSearchFragment) getSupportFragmentManager().findFragmentById(R.id.od_dialpad_search_fragment);
        this.searchFragment.setOnCloseListener(() -> activity.collapseKeypad());

        this.dialpadView = (DialpadView) findViewById(R.id.dialpad_view);
        this.animatedContainer = findViewById(R.id.animated_container);
        this.dialpadView.setAnimateButtons(true);
        this.numberEditText = this.dialpadView.getDigitsEditText();
        // The field's key listener controls which characters hardware keys may type.
        this.numberEditText.setKeyListener(DialerNumberKeyListener.INSTANCE);
        this.numberEditText.setOnClickListener(this);
        this.numberEditText.setOnKeyListener(this);
        this.numberEditText.setOnLongClickListener(this);
        // From here on every text change reaches afterTextChanged.
        this.numberEditText.addTextChangedListener(this);
        this.numberEditText.setElegantTextHeight(false);
        this.numberEditText.setTextColor(ThemedContextUtils.getContextThemedColor(this, 2131099767));
        DialpadTextStyler.apply(this.numberEditText);
        // Key listeners are only wired when the layout contains the key looked up here.
        if (findViewById(2131362435) != null) {
            setupDialpadClickListeners(this.dialpadView);
        }

        this.backspaceView = this.dialpadView.getBackspaceView();
        if (this.backspaceView != null) {
            this.backspaceView.setOnClickListener(this);
            this.backspaceView.setOnLongClickListener(this);
        }

        // The cursor starts hidden and appears only after a tap or long press on the field.
        this.numberEditText.setCursorVisible(false);

        View singleSimCallButtonContainer = findViewById(R.id.primary_call_button_container);
        View dualSim = findViewById(R.id.dual_sim_call_button);
        // Must be read before isDualSimMode, which depends on it.
        this.phoneAccountHandle = getPhoneAccountFromIntent();
        // The layout is chosen once here: one call button with its animator, or two SIM buttons
        // each with its own animator and tinted SIM background; only the fields of the chosen
        // branch are assigned.
        if (!isDualSimMode()) {
            singleSimCallButtonContainer.setVisibility(View.VISIBLE);
            dualSim.setVisibility(View.GONE);
            this.callButton = (ImageButton) findViewById(R.id.primary_call_button);
            this.callButton.setOnClickListener(this);
            this.callButtonHelper = new FloatingButtonAnimator(this, singleSimCallButtonContainer, this.callButton);
            this.callButtonHelper.setAnimationDuration(500);
        } else {
            Context appContext = getApplicationContext();
            singleSimCallButtonContainer.setVisibility(View.GONE);
            dualSim.setVisibility(View.VISIBLE);
            View sim1Container = findViewById(R.id.first_sim_container);
            this.sim1CallButton = (ImageButton) findViewById(R.id.first_call_button);
            this.sim1CallButton.setOnClickListener(this);
            this.sim1ButtonHelper = new FloatingButtonAnimator(this, sim1Container, this.sim1CallButton);
            this.sim1ButtonHelper.setAnimationDuration(500);
            Drawable simDrawable1 = getSimDrawable(appContext, "sim_1");
            if (simDrawable1 != null) {
                sim1Container.setBackground(simDrawable1);
            }
            View sim2Container = findViewById(R.id.second_sim_container);
            this.sim2CallButton = (ImageButton) findViewById(R.id.second_call_button);
            this.sim2CallButton.setOnClickListener(this);
            this.sim2ButtonHelper = new FloatingButtonAnimator(this, sim2Container, this.sim2CallButton);
            this.sim2ButtonHelper.setAnimationDuration(500);
            Drawable simDrawable2 = getSimDrawable(appContext, "sim_2");
            if (simDrawable2 != null) {
                sim2Container.setBackground(simDrawable2);
            }
        }
        View voicemail_button_container = findViewById(R.id.voicemail_button_container);
        this.voicemailButton = (ImageButton) findViewById(R.id.voicemail_button);
        this.voicemailButton.setOnClickListener(this);
        this.voicemailButtonHelper = new FloatingButtonAnimator(this, voicemail_button_container, this.voicemailButton);

        LinearLayout backButton = findViewById(2131362419);
        backButton.setOnClickListener(view -> activity.onBackButtonClicked(view));

        // Only a fresh create, without saved state, lets the intent's tel URI fill the digits on
        // the first resume.
        this.initialIntentPending = bundle == null;

        if (bundle != null) {
            this.digitsFilledByIntent = bundle.getBoolean("pref_digits_filled_by_intent");
        }

        ContextThemeWrapper themedContext = ThemedContextUtils.createThemedContext(this, R.style.CallOptionMenu, R.style.AppTheme_Dialer);
        // The call options menu needs callButton, which exists only outside dual SIM mode, and
        // shouldShowCallButtons guarantees that.
        if (shouldShowCallButtons()) {
            setupCallOptionsMenu(themedContext);
        }
        setupOverflowMenu(themedContext);
        // Replays the launch intent so NUMBER_TO_DIAL and the emergency flag are handled the same
        // way as for later intents.
        onNewIntent(getIntent());
        // Both actions trigger updateCallButtons through stateReceiver.
        IntentFilter intentFilter = new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("com.orange.phone.ACTION_CALL_STARTED_FROM_CONTACT_CARD");
        registerReceiver(this.stateReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate.
        super.onDestroy();
        if (this.stateReceiver != null) {
            unregisterReceiver(this.stateReceiver);
        }
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.DIALPAD;
    }

    /**
     * Only Enter key-down in the digits field dials, using the primary button id; everything else
     * returns false and gets normal key handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v.getId() != R.id.digits || keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        dialFromButton(R.id.primary_call_button);
        return true;
    }

    /**
     * Long presses: backspace clears the whole field, the '1' key starts the voicemail path, the
     * '0' key inserts '+'.
     */
    @Override
    @SuppressLint("MissingPermission")
    public boolean onLongClick(View v) {
        Editable editableDigits = this.numberEditText.getText();
        int viewId = v.getId();
        switch (viewId) {
            case R.id.backspace /*2131362380*/:
                editableDigits.clear();
                return true;
            case 2131362435: // '1' key
                // On the '1' key the voicemail path runs only when the field is empty or holds
                // just "1"; otherwise false lets the press count as an ordinary tap.
                if (!isDigitsEmpty() && !TextUtils.equals(this.numberEditText.getText(), "1")) {
                    return false;
                }
                requestCallPermission();
                return true;
            case 2131362432: // '0' key
                // KEYCODE_PLUS has no tone branch in pressDigitKey, and stopDtmfTone stops the
                // tone started by the preceding tap on '0'.
                pressDigitKey(KeyEvent.KEYCODE_PLUS);
                stopDtmfTone();
                return true;
            // Returning false leaves the field's own long-press behaviour, such as text selection,
            // in place.
            case R.id.digits /*2131362479*/:
                this.numberEditText.setCursorVisible(true);
                return false;
            default:
                return false;
        }
    }

    /**
     * Overflow actions are handled first; then every clicked item, including these, is also passed
     * to placeCallFromAccounts, whose result is returned.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // secondary menu overflow actions.
        if (item.getItemId() == R.id.action_anonymous_call) {
            Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.ANONYMOUS_OUTGOING_CALL, AnalyticsExtras.create());
            // The anonymous call dials the current digits through the primary button path with the
            // flag set to true.
            dialFromLongPress(R.id.primary_call_button);
        } else if (item.getItemId() == R.id.menu_item_add_comma) {
            Analytics.getInstance().trackEvent(this, CoreEventTag.ADD_A_COMMA_CLICK, AnalyticsExtras.create());
            // Inserts a comma, the dial-string pause character, at the selection start.
            this.numberEditText.getText().insert(this.numberEditText.getSelectionStart(), ",");
        } else if (item.getItemId() == R.id.action_send_message) {
            Analytics.getInstance().trackEvent(this, CoreEventTag.SEND_MESSAGE_FROM_DIALPAD_MENU);
            sendMessageFromDialpad();
        }
        return SphereAccountUtils.placeCallFromAccounts(this, this.numberEditText.getText().toString(), item.getItemId(), createCallCallback());
    }

    /**
     * Handles both the launch intent, replayed from onCreate, and later intents.
     */
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        if (newIntent != null) {
            if (newIntent.getExtras() != null) {
                handleNumberExtra(newIntent.getExtras());
            }
            if (newIntent.getBooleanExtra("SHOULD_GO_TO_EMERGENCY", false)) {
                // The flag is removed before acting so a second pass over the same Intent object
                // does not reopen the emergency list.
                newIntent.removeExtra("SHOULD_GO_TO_EMERGENCY");
                if (this.searchFragment != null) {
                    this.searchFragment.openEmergencyNumbers();
                }
            }
        }
    }

    /**
     * Stops any tone, drops the pending last number and cleans up special code handling, then
     * records the dial pad as the preferred start screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopDtmfTone();
        this.pendingNumber = "";
        SpecialCharSequenceMgr.cleanup();
        DialerPreferences.getInstance().setStartScreenChoice(UserSettings.StartScreenChoice.DIAL_PAD);
    }

    /**
     * The last outgoing number is requested first, then the intent is handled while
     * initialIntentPending is still true, then the DTMF setting and button states are refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        StartupTracer tracer = StartupTracer.begin("Dialpad.onResume");
        readClipboardNumber();
        tracer.mark("qloc");

        handleIntent(this);

        ContentResolver contentResolver = getContentResolver();
        // A missing setting counts as 1, so tones are on by default.
        this.dtmfToneEnabled = Settings.System.getInt(contentResolver, "dtmf_tone", 1) == 1;
        tracer.mark("dtwd");

        tracer.mark("hptc");

        tracer.mark("fdin");

        tracer.mark("hnt");
        updateCallButtonState();
        tracer.mark("bes");
        tracer.end(TAG, 50);
        // From now on tel URIs in the intent are ignored by handlePhoneUriExtra.
        this.initialIntentPending = false;

        // Re-styles the call buttons so sphere or SIM changes made while paused become visible.
        updateCallButtons();
    }

    /**
     * Only the intent-fill flag is saved, so a restored intent number still skips special keypad
     * codes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pref_digits_filled_by_intent", this.digitsFilledByIntent);
    }

    /**
     * Creates the tone generator under toneLock if none exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        long startTime = System.currentTimeMillis();
        synchronized (this.toneLock) {
            if (this.toneGenerator == null) {

                try {
                    // On the device family checked by DeviceUtils, tones use the system stream at
                    // three times its current volume, for example system volume 5 gives 15; other
                    // devices use the DTMF stream at volume 80.
                    if (DeviceUtils.isSamsungDevice()) {
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        if (audioManager != null) {
                            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                            this.toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, streamVolume * 3);
                        }
                    } else {
                        this.toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                    }

                } catch (RuntimeException e) {
                    new StringBuilder().append("Exception caught while creating local tone generator: ").append(e);
                    // A failed creation leaves the field null, so playTone just stays silent.
                    this.toneGenerator = null;
                }
            }
        }
        long elapsedTime = System.currentTimeMillis() - startTime;
        if (elapsedTime > 50) {
            new StringBuilder().append("Time for ToneGenerator creation: ").append(elapsedTime);
        }
    }

    /**
     * Releases the generator under toneLock and nulls it so onStart builds a new one, then clears
     * the digits once if clearOnStop was set.
     */
    @Override
    public void onStop() {
        super.onStop();
        synchronized (this.toneLock) {
            if (this.toneGenerator != null) {
                this.toneGenerator.release();
                this.toneGenerator = null;
            }
        }
        if (this.clearOnStop) {
            this.clearOnStop = false;
            clearDigits();
        }
    }

    /**
     * Finishes and sets an exit animation matching the keypad hide: RTL or LTR variant in
     * landscape, vertical one otherwise; animate false passes 0, which means no exit animation.
     */
    public void closeDialpad(boolean animate) {
        hideHint();
        finish();
        int animationResId = 0;

        if (animate) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (UiUtil.isRtlLayout()) {
                    animationResId = R.anim.hide_kp_animation_rtl;
                } else {
                    animationResId = R.anim.hide_kp_animation;
                }
            } else {
                animationResId = R.anim.hide_kpv_animation;
            }
        }
        // overridePendingTransition applies to the finish call just made, so it must come right
        // after it.
        overridePendingTransition(0, animationResId);
    }

    /**
     * Any state other than idle, ringing or off-hook, counts as active; a SecurityException is
     * treated as no call, so key tones still play.
     */
    private boolean isCallActive() {
        try {
            return getTelephonyManager().getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }

    private void onBackButtonClicked(View view) {
        onBackRequested();
    }

    /**
     * Call options menu click: places a call with the current digits through the item id.
     */
    private boolean onCallOptionsItemClick(MenuItem menuItem) {
        return SphereAccountUtils.placeCallByHash(this, this.numberEditText.getText().toString(), menuItem.getItemId(), createCallCallback());
    }

    private void onOverflowClicked(View v) {
        this.overflowMenu.show();
    }

    private void sendMessageFromDialpad() {
        // Opens a message composer addressed to the current digits; failures to start are handled
        // by startActivitySafely.
        UiUtil.startActivitySafely(this, DialerIntents.getSendSmsIntent(this.numberEditText.getText().toString()));
    }

    /**
     * CDMA phones need the empty flash in onCallButtonClicked instead of a key tone.
     */
    private boolean isCdmaPhone() {
        return getTelephonyManager().getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    /**
     * Same 150 ms duration as the digit keys.
     */
    private void playKeyTone(int tone) {
        playTone(tone, 150);
    }

    /**
     * Static bridges give other classes of this package access to private animators, the search
     * fragment, the animated container and the button refresh.
     */
    static FloatingButtonAnimator getCallButtonHelper(DialpadActivity activity) {
        return activity.callButtonHelper;
    }

    static FloatingButtonAnimator getSim1ButtonHelper(DialpadActivity activity) {
        return activity.sim1ButtonHelper;
    }

    static FloatingButtonAnimator getSim2ButtonHelper(DialpadActivity activity) {
        return activity.sim2ButtonHelper;
    }

    static FloatingButtonAnimator getVoicemailButtonHelper(DialpadActivity activity) {
        return activity.voicemailButtonHelper;
    }

    static ODDialpadSearchFragment getSearchFragment(DialpadActivity activity) {
        return activity.searchFragment;
    }

    static View getAnimatedContainer(DialpadActivity activity) {
        return activity.animatedContainer;
    }

    static void refreshCallButtons(DialpadActivity activity) {
        activity.updateCallButtons();
    }

    /**
     * A new callback object is created for each call attempt, holding this activity.
     */
    private CallListener createCallCallback() {
        return new DialpadCallbackImpl(this);
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) getSystemService("phone");
    }

    /**
     * Passes true as the fromButton flag, as used by the anonymous-call menu item.
     */
    private void dialFromLongPress(int viewId) {
        handleDial(true, viewId);
    }

    /**
     * Passes false as the fromButton flag, as used by button taps and the Enter key.
     */
    private void dialFromButton(int viewId) {
        handleDial(false, viewId);
    }

    /**
     * Counts characters of the field, so a lone separator such as a comma also makes it non-empty.
     */
    private boolean isDigitsEmpty() {
        return this.numberEditText.length() == 0;
    }

    /**
     * The field exists only after onCreate has read it from the dial pad view.
     */
    private boolean hasDigitsView() {
        return this.numberEditText != null;
    }

    /**
     * No work is needed here; all processing happens in afterTextChanged.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
