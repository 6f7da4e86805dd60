/*
 * Runs the call card of the in-call screen. The presenter made by createPresenter pushes caller
 * details, call state, spam, cost, location and plugin data through the CallCardView methods. Most
 * setters update one view and also store the requested visibility in a matching m...Visibility
 * field. Optional panels are ViewStubs inflated on first use, so their fields stay null until then
 * and callers check for null. While the dialpad is open, setViewVisibility forces views to GONE;
 * setDialpadVisible hides the card and later replays the stored visibilities. When the call ends,
 * showEndOfCall replaces the call buttons with callback, message, reminder and contact actions,
 * and dialogs opened from them report their dismissal back to the presenter.
 */
package com.orange.incallui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.os.Handler;
import android.os.Looper;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.incallui.widget.CallAccountView;
import com.orange.incallui.widget.CallAdditionalCostView;
import com.orange.incallui.widget.CallLocationView;
import com.orange.incallui.widget.CallPhotoView;
import com.orange.incallui.widget.CallRoamingWarningView;
import com.orange.incallui.widget.CompanionCallView;
import com.orange.incallui.widget.SecondaryCallInfo;
import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.DialtactsActivity;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.database.BlockedNumberStore;
import com.orange.phone.firstuse.FirstUsePermissionExplanationActivity;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.block.BlockedListActivity;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.spam.widget.CallSpamDetailView;
import com.orange.phone.spam.widget.CallSpamReportView;
import com.orange.phone.spam.widget.CallSpamResultView;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.suggestedcalls.CreateCallReminderActivity;
import com.orange.phone.util.ColorUtils;
import com.orange.phone.util.ContactUtils;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.CallLogEntry;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.CustomTextClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.animation.ViewAnimations;
import app.block.BlockHelper;
import callerid.CallerIdManager;
import companion.CompanionCallManager;
import caller.photo.ContactDisplayInfo;
import app.location.LocationCallback;
import app.location.LocationProvider;
import app.location.LocationProviderFactory;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import companion.plugin.CompanionPluginRegistry;
import plugin.PluginViewListener;
import app.picture.BitmapLoadTask;
import app.picture.LoadResultCallback;
import app.picture.PictureLoader;
import zalvidor.result.ZalviDorResult;
import app.dialog2.ConfirmDialog;
import datetime.DurationFormatter;
import app.picture.BitmapCallback;
import app.snackbar.SnackbarHelper;
import app.spam.SpamReportListener;
import spam.SpamServerClient;
import spam.SpamStatus;
import themes.ThemedContextWrapper;

/** Fragment for call card. */
public class CallCardFragment extends BaseFragment implements CallCardView, PluginViewListener
{
    private TextView mCallStateLabel;
    private View mSecondActionButton;
    private TextView mCallTypeLabel;
    private CallAccountView mCallAccountView;
    private CompanionCallView mCompanionCallView;
    private TextView mPrimaryName;
    private CallButtonLayout mCallButtonLayout;
    private TextView mDetailLabel;
    private LinearLayout mEndOfCallActions;
    private ImageView mContactActionIcon;
    private ImageView mDetailImage;
    private TextView mContactActionLabel;
    private View mCallBackButton;
    private TextView mSecondaryLabel;
    private RelativeLayout mCloseEndCallLayout;
    private ImageView mShortcutButton;
    private ImageView mZalviDorImage;
    private Animation mCallStateAnimation;
    private TextView mInfoMessage;
    private CallRoamingWarningView mRoamingWarningView;
    private ImageView mTintedStatusIcon;
    private View mReportIssueButton;
    /**
     * Last non-error call state label. restoreCallStateLabel puts it back after a temporary error
     * label has been shown.
     */
    private CharSequence mSavedCallStateLabel;
    private ImageView mStatusIcon;
    private Handler mHandler;
    private View mPhoneNumberContainer;
    private View mSendMessageButton;
    private View mReminderButton;
    private TextView mNumberLabel;
    private Sphere mSphere;
    /**
     * Account handle from setCallbackNumber. onCallBackClicked reuses it so the callback goes out
     * on the same account; when it is null, no account is passed.
     */
    private PhoneAccountHandle mPhoneAccountHandle;
    private TextView mPhoneNumber;
    private TextView mNameInitial;
    private LocationProvider mLocationProvider;
    private TextView mCallInfoLabel;
    private ImageView mExtraIndicatorIcon;
    /**
     * The one dialog this card currently owns, whether spam, block, report-issue, add-contact or
     * permission. isDialogShowing and dismissDialog read it, and each new dialog replaces the old
     * reference.
     */
    private ConfirmDialog mDialog;
    private ContactDisplayInfo mContactDisplayInfo;
    private View mLocalTimeView;
    private CustomTextClock mLocalTimeClock;
    private ImageView mLocalTimeIcon;
    private View mCallMeBackButton;
    private CallSpamResultView mSpamResultView;
    private CallAdditionalCostView mAdditionalCostView;
    private CallAdditionalCostView mSecondaryAdditionalCostView;
    private TextView mCallbackNumber;
    private View mPluginView;
    /**
     * True while the dialpad covers the card. setViewVisibility reads it and returns GONE for
     * every view while it is set.
     */
    private boolean mDialpadVisible;
    private RelativeLayout mContainerView;
    private CallPhotoView mCallPhotoView;
    private SecondaryCallInfo mSecondaryCallInfo;
    private ImageView mZalviDorLogo;
    private CallSpamDetailView mSpamDetailView;
    private View mCallCardContent;
    private TextView mElapsedTime;
    private CallSpamReportView mSpamReportView;
    private View mCallStateContainer;
    /**
     * Set once measureDialpadPosition has found the dialpad container. Until then
     * compactForDialpad does nothing, and setElapsedTime tries to measure again on each tick.
     */
    private boolean mDialpadPositionMeasured;
    private CallLocationView mCallLocationView;
    /**
     * True when the dialpad container's top is below the measured threshold. In that case there is
     * room enough, so compactForDialpad keeps the call state row.
     */
    private boolean mDialpadFarFromTop;
    private View mFirstActionButton;
    private ImageView mCallStateIcon;
    /**
     * Each of the following visibility fields remembers what the presenter last asked for one
     * view. setDialpadVisible(false) restores these values, because the views themselves were
     * forced to GONE while the dialpad was open.
     */
    private int mSecondaryCallInfoVisibility = View.GONE;
    private int mCallTypeLabelVisibility = View.GONE;
    private int mDetailLabelVisibility = View.GONE;
    private int mDetailImageVisibility = View.GONE;
    private int mSecondaryLabelVisibility = View.GONE;
    private int mInfoMessageVisibility = View.GONE;
    private int mTintedStatusIconVisibility = View.GONE;
    private int mStatusIconVisibility = View.GONE;
    private int mPhoneNumberContainerVisibility = View.GONE;
    private int mNumberLabelVisibility = View.GONE;
    private int mPhoneNumberVisibility = View.GONE;
    private int mCallInfoLabelVisibility = View.GONE;
    private int mCallLocationVisibility = View.GONE;
    private int mLocalTimeVisibility = View.GONE;
    private int mSpamResultVisibility = View.GONE;
    private int mAdditionalCostVisibility = View.GONE;
    private int mCallbackNumberVisibility = View.GONE;
    private int mPluginViewVisibility = View.GONE;
    /**
     * Set by showPluginView and never cleared in this class. Once it is set, setPhoto ignores
     * every photo, so the plugin view is not covered.
     */
    private boolean mPluginDisplayed = false;
    private int mZalviDorLogoVisibility = View.GONE;
    private int mSpamDetailVisibility = View.GONE;
    private int mSpamReportVisibility = View.GONE;
    private int mFirstActionVisibility = View.GONE;
    private int mSecondActionVisibility = View.GONE;
    private int mCompanionCallVisibility = View.GONE;
    private int mRoamingWarningVisibility = View.GONE;
    /**
     * While true, ordinary call state labels are only saved, not shown. An error label sets it for
     * 3 s, and compactForDialpad sets it until restoreFromDialpad clears it.
     */
    private boolean mCallStateLabelLocked = false;
    /**
     * Current text colour, -1 until updatePhotoFilter first runs. setCallAccount reads it so that
     * a lazily inflated account view matches the rest of the card.
     */
    private int mTextColor = -1;
    /**
     * Last overlay state applied to the photo view. updatePhotoFilter changes the overlay alpha
     * only when the newly computed state differs from this one.
     */
    private CallPhotoView.FilterStatus mFilterStatus = CallPhotoView.FilterStatus.NONE;
    /**
     * Themed context wrappers cached per sphere id, so getThemedContext builds at most one wrapper
     * for each sphere seen.
     */
    private final Map<String, ContextWrapper> mThemedContexts = new HashMap<>();
    private boolean mDialogPending = false;
    /**
     * Set by showEndOfCall when the contact action was bound to the sphere-contact variant;
     * isSphereContactAction exposes it.
     */
    private boolean mSphereContactAction = false;
    /**
     * Receives location updates from mLocationProvider. It is built with this fragment, so results
     * can reach the card.
     */
    private final LocationCallback mLocationCallback = new CallCardLocationListener(this);
    private final View.OnClickListener mCallBackClickListener;
    private final View.OnClickListener mSendMessageClickListener;
    private final View.OnClickListener mReminderClickListener;
    private final View.OnClickListener mContactClickListener;
    private final SpamReportListener mSpamReportListener;
    private final View.OnClickListener mReportIssueClickListener;
    private final View.OnClickListener mCallMeBackClickListener;

    /**
     * Listener objects are created once here, so every bind in onViewCreated and in the lazy stubs
     * attaches the same instances.
     */
    public CallCardFragment() {
        mCallBackClickListener = view -> onCallBackClicked(view);
        mSendMessageClickListener = view -> onSendMessageClicked(view);
        mReminderClickListener = view -> onCreateReminderClicked(view);
        mContactClickListener = view -> onContactActionClicked(view);
        mSpamReportListener = (view, spamType) -> onSpamReported(view, spamType);
        mReportIssueClickListener = view -> onReportIssueClicked(view);
        mCallMeBackClickListener = view -> onCallMeBackClicked(view);
    }

    /**
     * Initialises the companion-call manager. When that feature is enabled, inflates its stub,
     * registers the inflated view with the manager and routes taps to onCompanionCallClicked. With
     * no view yet, it returns before setCompanionCallVisible, so the stored visibility stays GONE.
     */
    private void setupCompanionCall() {
        CompanionCallManager.init();
        boolean enabled = CompanionCallManager.isEnabled();
        if (enabled) {
            if (getView() == null) {
                return;
            }
            ViewStub stub = (ViewStub) getView().findViewById(2131362193);
            stub.setLayoutResource(2131558532);
            CompanionCallManager.setCompanionView(mCompanionCallView = (CompanionCallView) stub.inflate());
            mCompanionCallView.setOnClickListener(view -> onCompanionCallClicked(view));
        }
        // Runs in the disabled case too; setViewVisibility ignores the still-null companion view,
        // but GONE is remembered for setDialpadVisible.
        setCompanionCallVisible(enabled);
    }

    /**
     * Starts the companion call to the number of the caller the presenter currently holds.
     */
    private void onCompanionCallClicked(View view) {
        CompanionCallManager.startCall(getActivity(), ((CallCardPresenter) getPresenter()).getCallerInfo().getNumber(), true);
    }

    /**
     * Logs the analytics event first, so taps are counted even when the number is empty and
     * nothing is dialled.
     */
    private void onCallBackClicked(View view) {
        Context context = getContext();
        Analytics.getInstance().trackEvent(context, CoreEventTag.END_OF_CALL_CALL_BACK);
        String number = ((CallCardPresenter) getPresenter()).getCallerInfo().getNumber();
        if (!TextUtils.isEmpty(number)) {
            // Cancels the pending auto-hide of the end-of-call screen, so the UI is not torn down
            // while the new call starts.
            InCallPresenter.getInstance().cancelHideCallback();
            // The list holds the saved account handle or nothing. With an empty list, CallLauncher
            // is left to choose the account itself.
            List<PhoneAccountHandle> accounts = new ArrayList<>();
            if (mPhoneAccountHandle != null) {
                new StringBuilder().append("Call back phoneNumber=").append(number).append(" accountId=").append(mPhoneAccountHandle.getId());
                accounts.add(mPhoneAccountHandle);
            } else {
                new StringBuilder().append("Call back phoneNumber=").append(number);
            }
            // UiRefreshCallback is built with this fragment, so the card can be refreshed when the
            // launch completes.
            CallLauncher.callWithAccounts(getActivity(), number, false, accounts, new UiRefreshCallback(this));
        }
    }

    /**
     * Handles a spam report from CallSpamReportView. It sends the report to the server, then
     * either offers to block the whole foreign prefix or applies automatic blocking, keeping any
     * resulting dialog in mDialog.
     */
    private void onSpamReported(CallSpamReportView view, SpamTypeEnum spamType) {
        ContactDisplayInfo callerInfo = ((CallCardPresenter) getPresenter()).getCallerInfo();
        if (callerInfo != null) {
            String number = callerInfo.getNumber();
            if (!TextUtils.isEmpty(number)) {
                // Stops the end-of-call screen from hiding while the report and any follow-up
                // dialog are handled.
                InCallPresenter.getInstance().cancelHideCallback();
                Context context = DialerApp.getInstance().getContext();
                PhoneNumber phoneNumber = NumberInfoCache.getInstance(context).parseNumber(number);
                // Only numbers that normalise to a non-empty value are reported; the local
                // blocking steps below still run for the rest.
                if (!TextUtils.isEmpty(phoneNumber.getNormalizedNumber())) {
                    // The origin string tells the server whether this card belongs to an incoming
                    // or an outgoing call.
                    String origin = ((CallCardPresenter) getPresenter()).isIncomingCall() ? "FROM_INCOMING_CALL" : "FROM_OUTGOING_CALL";
                    SpamServerClient.reportSpamAsync(context, phoneNumber, true, spamType,
                            SimInfo.fromHandle(context, ((CallCardPresenter) getPresenter()).getAccountHandle()), origin);
                }
                Activity activity = getActivity();
                String prefix = null;
                // Dialogs need a live activity. When there is none, execution falls through to the
                // context-only autoBlockFromReports call at the end, which has no callback.
                if (activity != null && !activity.isFinishing()) {
                    boolean knownContact = CallInfoProvider.isKnownNumber(activity, number);
                    String regionCode;
                    // The country code of the number becomes both the prefix to block and the
                    // region to test against home.
                    if (number != null) {
                        regionCode = PhoneNumberCountryUtils.getCountryCode(number);
                        prefix = regionCode;
                    } else {
                        regionCode = null;
                    }
                    // Foreign spam numbers may offer to block their whole prefix
                    if (spamType.isSpam() && !knownContact && !CallBlockingManager.getInstance().isBlockingOtherCountries() && !TextUtils.isEmpty(prefix)
                            && !BlockedNumberStore.getInstance().isCountryBlocked(prefix) && regionCode != null
                            && !IncomingCallBlocker.isHomeRegion(activity, regionCode)) {
                        (mDialog = BlockHelper.showMessageDialog(activity, number,
                                () -> UiUtil.startActivitySafely(activity, new Intent(activity, BlockedListActivity.class))))
                                .setOnDismissListener(dialog -> onBlockPrefixDialogDismissed(dialog));
                    } else if (number != null) {
                        // Automatic blocking based on the reports. The callback goes to
                        // onBlockResult, which may show a confirmation or let the presenter
                        // continue.
                        mDialog = BlockHelper.autoBlockFromReports(activity, spamType, number,
                                (blocked, cause) -> onBlockResult(activity, number, blocked, cause));
                    }
                    // Either dialog closes itself after 10000 ms, which is 10 s. A timeout and a
                    // cancel both tell the presenter the dialog is gone, so it can go on hiding
                    // the UI.
                    if (mDialog != null) {
                        mDialog.dismissDelayed(10000L, dialog -> onSpamDialogTimeout(dialog));
                        mDialog.setOnCancelListener(dialog -> onSpamDialogCancelled(dialog));
                    }
                    // Returns here so that the context-only block below runs only when no activity
                    // could show a dialog.
                    return;
                }
                BlockHelper.autoBlockFromReports(context, spamType, number, null);
            }
        }
    }

    /**
     * Opens the report-issue dialog for the caller's number. Its dismissal is reported to the
     * presenter.
     */
    private void onReportIssueClicked(View view) {
        Activity activity = getActivity();
        Analytics.getInstance().trackEvent(activity, CoreEventTag.MEA_RD_CLICK_ISSUE_WITH_THAT_NUMBER);
        (mDialog = PictureLoader.showWhoIsItDialog(activity, ((CallCardPresenter) getPresenter()).getCallerInfo().getNumber(), null))
                .setOnDismissListener(dialog -> onReportIssueDialogDismissed(dialog));
        // FLAG_SHOW_WHEN_LOCKED lets the dialog appear over the lock screen, where the end-of-call
        // card can be shown.
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mDialog.show();
        // Closes the dialog by itself after 60000 ms, so it does not stay open for more than one
        // minute.
        mDialog.dismissDelayed(60000L);
    }

    /**
     * Opens the SMS composer with a preset body. Unlike onSendMessageClicked, it does not leave
     * the end-of-call screen directly; it marks the UI timed out first.
     */
    private void onCallMeBackClicked(View view) {
        Analytics.getInstance().trackEvent(getContext(), CoreEventTag.CALL_ME_BACK);
        InCallPresenter.getInstance().setUiTimedOut();
        String number = ((CallCardPresenter) getPresenter()).getCallerInfo().getNumber();
        if (!TextUtils.isEmpty(number)) {
            Intent intent = DialerIntents.getSendSmsIntent(number);
            // The preset SMS body is a string resource, so it follows the device language.
            intent.putExtra("sms_body", getString(2131886910));
            UiUtil.startActivitySafely(getActivity(), intent);
        }
    }

    /**
     * Marks the UI timed out and opens the SMS composer when there is a number. It then always
     * leaves the end-of-call screen, even when no composer was started.
     */
    private void onSendMessageClicked(View view) {
        Analytics.getInstance().trackEvent(getContext(), CoreEventTag.END_OF_CALL_SEND_MESSAGE);
        InCallPresenter.getInstance().setUiTimedOut();
        String number = ((CallCardPresenter) getPresenter()).getCallerInfo().getNumber();
        if (!TextUtils.isEmpty(number)) {
            UiUtil.startActivitySafely(getActivity(), DialerIntents.getSendSmsIntent(number));
        }
        leaveEndOfCallScreen();
    }

    /**
     * Opens the reminder screen for the caller. The reminder activity gets the normalised number,
     * the contact lookup key and an "end_of_call" origin.
     */
    private void onCreateReminderClicked(View view) {
        Context context = getContext();
        Analytics.getInstance().trackEvent(context, CoreEventTag.END_OF_CALL_CREATE_REMINDER);
        ContactDisplayInfo callerInfo = ((CallCardPresenter) getPresenter()).getCallerInfo();
        String number = callerInfo.getNumber();
        if (!TextUtils.isEmpty(number)) {
            // Records the current sphere id as pending in SphereManager2 before the reminder
            // activity starts; getSphereId falls back to "default".
            SphereManager2.getInstance().setPendingSphere(getSphereId());
            Intent intent = new Intent(context, CreateCallReminderActivity.class);
            intent.putExtra("EXTRA_PHONE_NUMBER", NumberInfoCache.getInstance(context).parseNumber(number).getNormalizedNumber());
            intent.putExtra("EXTRA_CONTACT_LOOKUP_KEY", PrimaryCallPresenter.getLookupKey(callerInfo));
            intent.putExtra("EXTRA_ORIGIN", "end_of_call");
            // FLAG_ACTIVITY_NEW_TASK is added because the activity is started from the in-call UI.
            UiUtil.startActivitySafely(getActivity(), intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Picks the contact action in this order: plugin contact, then sphere contact, then a local
     * contact with a URI, which opens its card in DialtactsActivity; anything else offers the
     * add-contact choice. It ends by leaving the end-of-call screen in every branch, unless there
     * is no context.
     */
    private void onContactActionClicked(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ContactDisplayInfo callerInfo = ((CallCardPresenter) getPresenter()).getCallerInfo();
        if (CompanionPluginRegistry.getInstance().isPluginContact(callerInfo.getNumber())) {
            CompanionPluginRegistry.getInstance().openPluginContact(getActivity(), callerInfo.getNumber());
        } else if (mSphere != null && CompanionPluginRegistry.getInstance().isSphereContact(mSphere.getSphereId(), callerInfo)) {
            CompanionPluginRegistry.getInstance().openSphereContact(getActivity(), callerInfo);
        } else if (callerInfo.isLocal() && callerInfo.getContactUri() != null) {
            Analytics.getInstance().trackEvent(context, CoreEventTag.END_OF_CALL_SEE_CONTACT);
            Intent intent = new Intent("android.intent.action.MAIN", null)
                    .setClass(getActivity(), DialtactsActivity.class).setPackage(getActivity().getPackageName())
                    .putExtra("EXTRA_OPEN_CONTACT_CARD", true).putExtra("EXTRA_NUMBER", callerInfo.getNumber())
                    .putExtra("EXTRA_SPHERE", getSphereId()).setData(callerInfo.getContactUri());
            UiUtil.startActivitySafely(getActivity(), intent);
        } else {
            Analytics.getInstance().trackEvent(context, CoreEventTag.END_OF_CALL_ADD_CONTACT);
            // The add-contact branch reads mContactDisplayInfo, which setContactDisplayInfo
            // stores, rather than the presenter's caller info used above.
            Intent saveIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT).setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE)
                    .putExtra(ContactsContract.Intents.Insert.PHONE, mContactDisplayInfo.getNumber())
                    .putExtra(ContactsContract.Intents.Insert.NAME, mContactDisplayInfo.getDisplayName());
            (mDialog = ContactUtils.showChoiceDialog(context, DialerIntents.dialIntent(mContactDisplayInfo.getNumber()),
                    saveIntent)).dismissDelayed(10000L);
            mDialog.setOnDismissListener(dialog -> onAddContactDialogDismissed(dialog));
        }
        leaveEndOfCallScreen();
    }

    /**
     * Callback from automatic blocking. With no dialog and no block, the UI is scheduled to hide
     * after the forced end-call timeout when that preference is on, and after 5000 ms otherwise.
     */
    private void onBlockResult(Activity activity, String number, boolean blocked, BlockedHelper.BlockedCause cause) {
        if (mDialog == null && !blocked) {
            int delay = DialerPreferences.getInstance().isForceEnccallTimeout() ? DiallerTimers.getInstance().getForceEndCallTimeout() : 5000;
            InCallPresenter.getInstance().scheduleHideUi(delay);
        } else if (blocked && !activity.isFinishing()) {
            ConfirmDialog confirmationDialog = BlockHelper.showInfoDialog(activity);
            mDialog = confirmationDialog;
            if (confirmationDialog != null) {
                confirmationDialog.dismissDelayed(10000L);
                mDialog.setOnDismissListener(dialog -> onBlockConfirmationDismissed(dialog));
                mDialog.show();
            } else {
                ((CallCardPresenter) getPresenter()).onDialogDismissed();
            }
        } else {
            ((CallCardPresenter) getPresenter()).onDialogDismissed();
        }
    }

    /**
     * Sends a TYPE_ANNOUNCEMENT event only while the card is attached to a parent and
     * accessibility is turned on; populateAccessibilityEvent fills in its text.
     */
    private void announceCallCard() {
        if (getView() != null && getView().getParent() != null) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService("accessibility");
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                populateAccessibilityEvent(event);
                getView().getParent().requestSendAccessibilityEvent(getView(), event);
            }
        }
    }

    /**
     * Runs 3000 ms after an error label was shown. It brings back the last saved ordinary label
     * and unlocks the label, so later updates are shown again.
     */
    private void restoreCallStateLabel() {
        new StringBuilder().append("restoringCallStateLabel : label = ").append((Object) mSavedCallStateLabel);
        changeCallStateLabel(mSavedCallStateLabel);
        mCallStateLabelLocked = false;
    }

    /**
     * Visibility and the enabled state change together, so a hidden shortcut button cannot receive
     * clicks.
     */
    private void setShortcutEnabled(boolean enabled) {
        mShortcutButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        mShortcutButton.setEnabled(enabled);
    }

    /**
     * Tells the presenter first, then waits for the next layout pass through
     * CallCardLayoutListener to update the layout around the secondary call strip.
     */
    private void onSecondaryCallInfoClicked(View view) {
        ((CallCardPresenter) getPresenter()).onSecondaryInfoClicked();
        updateSecondaryInfoLayout();
    }

    /**
     * Closes the whole in-call UI; the analytics event is logged afterwards.
     */
    private void onCloseEndCallClicked(View view) {
        InCallPresenter.getInstance().finishInCallUi();
        Analytics.getInstance().trackEvent(getContext(), CoreEventTag.CLOSE_END_CALLSCREEN);
    }

    /**
     * Used only when the dialpad sits near the top of the screen. It pads the dialpad sideways,
     * hides the call state row and locks the label, so that setCallStateLabel only saves new
     * labels.
     */
    private void compactForDialpad() {
        if (mDialpadPositionMeasured && !mDialpadFarFromTop) {
            View view = getDialpadContainer();
            if (view != null) {
                int dimensionPixelSize = getResources().getDimensionPixelSize(2131165284);
                view.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
                mCallStateContainer.setVisibility(View.GONE);
                mCallStateLabel.setVisibility(View.GONE);
                mCallStateLabelLocked = true;
            }
        }
    }

    /**
     * Hides the end-of-call actions on the activity and finishes the in-call UI. The host must be
     * an InCallActivity for the cast to succeed.
     */
    private void leaveEndOfCallScreen() {
        InCallActivity activity = (InCallActivity) getActivity();
        if (activity != null) {
            activity.setEndOfCallVisible(false);
            InCallPresenter.getInstance().finishInCallUi();
        }
    }

    /**
     * An error label is shown at once and locks the label for 3 s. Example: "Calling" is saved
     * when "Busy" arrives as an error; "Busy" shows, and after 3000 ms restoreCallStateLabel shows
     * "Calling" again. An ordinary label that arrives meanwhile only replaces the saved text.
     */
    private void setCallStateLabel(DisconnectCauseLabel callStateLabel) {
        new StringBuilder().append("setCallStateLabel : label = ").append((Object) callStateLabel.getLabel());
        if (callStateLabel.isError()) {
            // A temporary label is shown for a while, then the saved one comes back
            mCallStateLabelLocked = true;
            mHandler.postDelayed(() -> restoreCallStateLabel(), 3000L);
            changeCallStateLabel(callStateLabel.getLabel());
        } else {
            mSavedCallStateLabel = callStateLabel.getLabel();
            if (!mCallStateLabelLocked) {
                changeCallStateLabel(callStateLabel.getLabel());
            }
        }
    }

    /**
     * The click listener is attached only when the button becomes visible. A hidden button keeps
     * whatever listener it already had.
     */
    private void setSendMessageVisible(boolean visible) {
        if (visible) {
            mSendMessageButton.setVisibility(View.VISIBLE);
            mSendMessageButton.setOnClickListener(mSendMessageClickListener);
        } else {
            mSendMessageButton.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one colour to every text of the card and tints the local-time and status icons with
     * MULTIPLY. The colour is stored so that views inflated later can match it.
     */
    private void applyTextColor(int color) {
        mTextColor = color;
        mElapsedTime.setTextColor(color);
        mCallStateLabel.setTextColor(color);
        mCallTypeLabel.setTextColor(color);
        mPrimaryName.setTextColor(color);
        mDetailLabel.setTextColor(color);
        mSecondaryLabel.setTextColor(color);
        mNumberLabel.setTextColor(color);
        mPhoneNumber.setTextColor(color);
        mCallInfoLabel.setTextColor(color);
        mLocalTimeClock.setTextColor(color);
        if (mCallAccountView != null) {
            mCallAccountView.setNameColor(color);
        }
        mLocalTimeIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mTintedStatusIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        // The plugin view may still be null here; CompanionPluginRegistry receives it as it is.
        CompanionPluginRegistry.getInstance().applyTextColor(mPluginView, color);
    }

    /**
     * Compares the dialpad container's top with a dimension threshold. The measured flag is set
     * only when the container exists, so a missing dialpad leaves measurement to a later call.
     */
    private void measureDialpadPosition() {
        View view = getDialpadContainer();
        if (view != null) {
            int dimensionPixelSize = getResources().getDimensionPixelSize(2131165285);
            mDialpadFarFromTop = view.getTop() > dimensionPixelSize;
            mDialpadPositionMeasured = true;
        }
    }

    /**
     * A non-empty label is shown fully opaque. An empty label cancels any running pulse and clears
     * the view, unless the end-of-call actions are showing, where the last label stays.
     */
    private void changeCallStateLabel(CharSequence label) {
        new StringBuilder().append("changeCallStateLabel : label = ").append((Object) label);
        if (!TextUtils.isEmpty(label)) {
            mCallStateLabel.setText(label);
            mCallStateLabel.setAlpha(1.0F);
            mCallStateLabel.setVisibility(View.VISIBLE);
        } else {
            Animation animation = mCallStateLabel.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            if (!isEndOfCallVisible()) {
                mCallStateLabel.setText("");
                mCallStateLabel.setAlpha(0.0F);
                // INVISIBLE rather than GONE keeps the label's space, so the layout does not jump
                // when a new label arrives.
                mCallStateLabel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Undoes compactForDialpad: removes the padding, shows the call state row again and clears the
     * label lock.
     */
    private void restoreFromDialpad() {
        View view = getDialpadContainer();
        if (view != null) {
            view.setPadding(0, 0, 0, 0);
            mCallStateContainer.setVisibility(View.VISIBLE);
            mCallStateLabel.setVisibility(View.VISIBLE);
            mCallStateLabelLocked = false;
        }
    }

    /**
     * Appends the view's accessibility text to the event. When the view adds nothing, a null entry
     * is added so each view still takes at least one slot; for example, an empty phone number view
     * still adds one entry.
     */
    private void addAccessibilityText(AccessibilityEvent event, View view) {
        if (view == null) {
            return;
        }
        List<CharSequence> text = event.getText();
        int size = text.size();
        view.dispatchPopulateAccessibilityEvent(event);
        // Keep one entry per view even when the view adds no text
        if (size == text.size()) {
            text.add(null);
        }
    }

    /**
     * Returns null when the host is not an InCallActivity, or when its dialpad fragment or that
     * fragment's view does not exist yet.
     */
    private View getDialpadContainer() {
        if (getActivity() instanceof InCallActivity) {
            Fragment fragment = ((InCallActivity) getActivity()).getDialpadFragment();
            if (fragment != null) {
                View view = fragment.getView();
                if (view != null) {
                    return view.findViewById(2131362759);
                }
            }
        }
        return null;
    }

    /**
     * Chooses the overlay state: DIALPAD_OPENED while the dialpad shows, WITH_PHOTO when a photo
     * view exists and hasPhoto is false, and WITHOUT_PHOTO otherwise.
     */
    private void updatePhotoFilter() {
        CallPhotoView.FilterStatus status;
        if (mDialpadVisible) {
            status = CallPhotoView.FilterStatus.DIALPAD_OPENED;
        } else if (mCallPhotoView != null && !mCallPhotoView.hasPhoto()) {
            status = CallPhotoView.FilterStatus.WITH_PHOTO;
        } else {
            status = CallPhotoView.FilterStatus.WITHOUT_PHOTO;
        }
        // The overlay alpha changes only on a state change: 0.7 with the dialpad, 0.4 for
        // WITH_PHOTO, 0 otherwise.
        if (status != mFilterStatus) {
            mFilterStatus = status;
            float filterAlpha;
            switch (status) {
                case DIALPAD_OPENED:
                    filterAlpha = 0.7F;
                    break;
                case WITH_PHOTO:
                    filterAlpha = 0.4F;
                    break;
                default:
                    filterAlpha = 0.0F;
                    break;
            }
            if (mCallPhotoView != null) {
                mCallPhotoView.setOverlayAlpha(filterAlpha);
            }
        }
        // The text colour is recomputed on every call, since the call state can change without the
        // overlay state changing. Any state other than WITHOUT_PHOTO counts as having a photo.
        CallCardPresenter presenter = (CallCardPresenter) getPresenter();
        if (getContext() != null && presenter != null) {
            applyTextColor(getTextColor(getThemedContext(), mDialpadVisible, status != CallPhotoView.FilterStatus.WITHOUT_PHOTO,
                    presenter.isCallActive(), presenter.isCallOnHold(), presenter.isCallEnded()));
        }
    }

    /**
     * Light text over a photo or the open dialpad, the theme's text colour otherwise; a held or
     * ended call is dimmed.
     */
    private static int getTextColor(Context context, boolean dialpadVisible, boolean withPhoto, boolean active,
                                    boolean onHold, boolean ended) {
        int color = context.getColor(dialpadVisible || withPhoto ? R.color.white : R.color.theme_color_4_text);
        // adjustAlpha with 0.6 keeps 60% of the colour's opacity, so an ended or held call's text
        // looks dimmed.
        return onHold || ended ? ColorUtils.adjustAlpha(color, 0.6f) : color;
    }

    /**
     * Without a sphere, a new wrapper is built on every call from the current sphere's colour.
     * With a sphere, one wrapper per sphere id is cached, so later colour changes for the same id
     * are not picked up.
     */
    private ContextWrapper getThemedContext() {
        if (mSphere == null) {
            return new ThemedContextWrapper(getActivity(), SphereManager2.getInstance().getCurrentSphere().getColor());
        }
        String sphereId = getSphereId();
        if (!mThemedContexts.containsKey(sphereId)) {
            mThemedContexts.put(sphereId, new ThemedContextWrapper(getActivity(), mSphere.getColor()));
        }
        return mThemedContexts.get(sphereId);
    }

    /**
     * Inflates the call buttons once, the first time a connection state arrives. The fragment view
     * must already exist, since getView is not checked here.
     */
    private void inflateCallButtons() {
        if (mCallButtonLayout == null) {
            ViewStub stub = (ViewStub) getView().findViewById(2131362105);
            stub.setLayoutResource(2131558448);
            mCallButtonLayout = (CallButtonLayout) stub.inflate();
            if (getActivity() instanceof InCallActivity) {
                mCallButtonLayout.setActivity((InCallActivity) getActivity());
            }
        }
    }

    /**
     * Does nothing before the buttons are inflated; updateSphere relies on this.
     */
    public void setCallButtonsEnabled(boolean enabled) {
        if (mCallButtonLayout != null) {
            mCallButtonLayout.setEnabled(enabled);
        }
    }

    @Override
    public void setCallAccount(String label, Drawable icon, boolean highlighted) {
        if (mCallAccountView == null) {
            if (getView() == null) {
                return;
            }
            ViewStub stub = (ViewStub) getView().findViewById(2131362190);
            stub.setLayoutResource(2131558531);
            mCallAccountView = (CallAccountView) stub.inflate();
        }
        mCallAccountView.setAccountInfo(label, icon, highlighted);
        mCallAccountView.setNameColor(mTextColor);
    }

    @Override
    public void setSecondaryLabelVisible(boolean visible) {
        // Each visibility setter like this one stores the request first, so
        // setDialpadVisible(false) can restore it; the view itself stays GONE while the dialpad is
        // open.
        mSecondaryLabelVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mSecondaryLabel, mSecondaryLabelVisibility);
    }

    @Override
    public void setStatusIconVisible(boolean visible) {
        mStatusIconVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mStatusIcon, mStatusIconVisibility);
    }

    @Override
    public void setSecondary(boolean show, String name, boolean isConference, boolean isOnHold) {
        boolean updateLayout = true;
        if (show) {
            if (mSecondaryCallInfo == null) {
                if (getView() == null) {
                    return;
                }
                ViewStub stub = (ViewStub) getView().findViewById(2131362196);
                stub.setLayoutResource(2131558536);
                mSecondaryCallInfo = (SecondaryCallInfo) stub.inflate();
                mSecondaryCallInfoVisibility = View.VISIBLE;
                setViewVisibility(mSecondaryCallInfo, View.VISIBLE);
                mSecondaryCallInfo.setOnClickListener(view -> onSecondaryCallInfoClicked(view));
            } else {
                mSecondaryCallInfoVisibility = View.VISIBLE;
                setViewVisibility(mSecondaryCallInfo, View.VISIBLE);
            }
            mSecondaryCallInfo.bindCallInfo(name, isConference, isOnHold);
        } else if (mSecondaryCallInfo != null) {
            mSecondaryCallInfoVisibility = View.GONE;
            setViewVisibility(mSecondaryCallInfo, View.GONE);
        } else {
            updateLayout = false;
        }
        if (updateLayout) {
            updateSecondaryInfoLayout();
        }
    }

    /**
     * False until the call buttons are inflated.
     */
    public boolean isDialpadOpened() {
        if (mCallButtonLayout != null) {
            return mCallButtonLayout.isActivityVisible();
        }
        return false;
    }

    @Override
    public void showCallerIdInfo(String number) {
        Context context = mContainerView.getContext();
        if (context != null) {
            CallerIdManager callerIdManager = CallerIdManager.getInstance();
            if (callerIdManager.isEnabled() && callerIdManager.isAvailable()) {
                callerIdManager.showCallerId(context, number);
            }
        }
    }

    @Override
    public void showPluginView(String number, int type) {
        mPluginDisplayed = true;
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (mPluginView == null) {
                int layoutResId = CompanionPluginRegistry.getInstance().getLayoutResId();
                View view = getView();
                if (view == null || layoutResId == -1) {
                    return;
                }
                ViewStub stub = (ViewStub) view.findViewById(2131362113);
                stub.setLayoutResource(layoutResId);
                mPluginView = stub.inflate();
            }
            CompanionPluginRegistry registry = CompanionPluginRegistry.getInstance();
            // The plugin gets the sphere colour, or 0 when no sphere is set, along with this
            // fragment as listener.
            registry.showPluginView(getActivity(), getView().findViewById(2131363217), mPluginView,
                    mSphere != null ? mSphere.getColor() : 0, number, type, this);
        }
    }

    @Override
    public void hideSpamViews() {
        if (mRoamingWarningView != null) {
            mRoamingWarningView.setVisibility(View.GONE);
        }
        if (mSpamReportView != null) {
            mSpamReportView.setVisibility(View.GONE);
        }
        if (mSpamResultView != null) {
            mSpamResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLocalTime(String timeZone, String country) {
        // The clock format is a string resource, completed with the country passed in.
        mLocalTimeClock.setTimeZone(timeZone);
        mLocalTimeClock.setFormat(getString(2131886569), country);
    }

    @Override
    public void showSpamResult(SpamStatus spamResult, CallLogEntry category) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (mSpamResultView == null) {
                if (getView() == null) {
                    return;
                }
                ViewStub stub = (ViewStub) getView().findViewById(2131362199);
                stub.setLayoutResource(2131558460);
                mSpamResultView = (CallSpamResultView) stub.inflate();
            }
            if (category == null) {
                mSpamResultView.setResult(spamResult);
            } else {
                mSpamResultView.setLastCall(category);
            }
        }
    }

    @Override
    public void setCallInfoLabelVisible(boolean visible) {
        mCallInfoLabelVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mCallInfoLabel, mCallInfoLabelVisibility);
    }

    @Override
    public void setPluginViewVisible(boolean visible) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            mPluginViewVisibility = visible ? View.VISIBLE : View.GONE;
            setViewVisibility(mPluginView, mPluginViewVisibility);
        }
    }

    @Override
    public void setZalviDorLogoVisible(boolean visible) {
        mZalviDorLogoVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mZalviDorLogo, mZalviDorLogoVisibility);
    }

    @Override
    public void setCallAccountVisible(boolean visible) {
        if (mCallAccountView != null) {
            mCallAccountView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setDetailImageVisible(boolean visible) {
        mDetailImageVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mDetailImage, mDetailImageVisibility);
        updatePhotoFilter();
    }

    @Override
    public void setFirstActionVisible(boolean visible) {
        mFirstActionVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mFirstActionButton, mFirstActionVisibility);
    }

    @Override
    public void updateBackground(ContactDisplayInfo callerInfo) {
        if (getContext() != null && callerInfo != null) {
            int backgroundColor = ColorUtils.getContactColor(getThemedContext(), callerInfo.isVoicemail(), callerInfo.isHidden(),
                    callerInfo.isHiddenOrUnknown(), callerInfo.getSpamStatus() != null && callerInfo.getSpamStatus().isSpam, false, mPrimaryName.getText().toString());
            mContainerView.setBackgroundColor(backgroundColor);
            updatePhotoFilter();
        }
    }

    @Override
    public void setDetailLabelVisible(boolean visible) {
        mDetailLabelVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mDetailLabel, mDetailLabelVisibility);
    }

    @Override
    public void setShortcutButtonEnabled(boolean enabled) {
        if (enabled != mShortcutButton.isEnabled()) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> setShortcutEnabled(enabled));
            }
        }
    }

    @Override
    public void setPhoto(Drawable photo) {
        if (mPluginDisplayed) {
            return;
        }
        if (mCallPhotoView == null) {
            if (getView() == null) {
                return;
            }
            ViewStub stub = (ViewStub) getView().findViewById(2131362195);
            stub.setLayoutResource(2131558534);
            mCallPhotoView = (CallPhotoView) stub.inflate();
        }
        mCallPhotoView.setPhoto(photo);
        updatePhotoFilter();
    }

    @Override
    public void setSnackbarVisible(boolean visible) {
        if (visible) {
            SnackbarHelper.show(getActivity().findViewById(android.R.id.content), 2131230952, getString(2131886366), -2);
        } else {
            SnackbarHelper.dismissCurrent();
        }
    }

    @Override
    public void setDetailImage(Drawable image) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDetailImage.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mDetailImage.setLayoutParams(layoutParams);
        mDetailImage.setImageDrawable(image);
    }

    @Override
    public void setSpamDetailVisible(boolean visible) {
        mSpamDetailVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mSpamDetailView, mSpamDetailVisibility);
    }

    @Override
    public void setSecondActionVisible(boolean visible) {
        mSecondActionVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mSecondActionButton, mSecondActionVisibility);
    }

    @Override
    public void hideRoamingWarning() {
        mRoamingWarningVisibility = View.GONE;
        setViewVisibility(mRoamingWarningView, View.GONE);
    }

    @Override
    public void showEndOfCall(boolean show, boolean wasIncoming, boolean showCallMeBack) {
        if (!show) {
            getActivity().finish();
        } else {
            // Fades the timer in if needed; with no text yet it shows 0, so the screen never shows
            // an empty duration.
            if (mElapsedTime.getVisibility() != View.VISIBLE) {
                ViewAnimations.fadeIn(mElapsedTime, -1);
                if (TextUtils.isEmpty(mElapsedTime.getText())) {
                    setElapsedTime(0L);
                }
            }
            // The dialpad is closed and the buttons disabled before they are hidden, so no tap
            // reaches an ended call.
            if (mCallButtonLayout != null) {
                mCallButtonLayout.setEnabled(false);
                mCallButtonLayout.closeDialpad();
                mCallButtonLayout.setVisibility(View.GONE);
            }
            if (mCallLocationView != null) {
                mCallLocationView.setVisibility(View.GONE);
            }
            // Actions are bound only when the caller has a number. mSphereContactAction is reset
            // first, so it is true only for the sphere-contact branch.
            ContactDisplayInfo callerInfo = ((CallCardPresenter) getPresenter()).getCallerInfo();
            if (callerInfo != null && callerInfo.getNumber() != null) {
                mSphereContactAction = false;
                if (CompanionPluginRegistry.getInstance().isPluginContact(callerInfo.getNumber())) {
                    CompanionPluginRegistry.getInstance().bindPluginAction(mContactActionIcon, mContactActionLabel);
                } else if (mSphere != null && CompanionPluginRegistry.getInstance().isSphereContact(mSphere.getSphereId(), callerInfo)) {
                    CompanionPluginRegistry.getInstance().bindSphereAction(mContactActionIcon, mContactActionLabel);
                    mSphereContactAction = true;
                } else if (callerInfo.isLocal()) {
                    mContactActionIcon.setImageResource(2131231165);
                    mContactActionLabel.setText(2131886914);
                    mCallBackButton.setVisibility(View.VISIBLE);
                } else {
                    mContactActionIcon.setImageResource(2131230887);
                    mContactActionLabel.setText(2131886908);
                    if (callerInfo.isHiddenOrUnknown()) {
                        mCallBackButton.setVisibility(View.GONE);
                    } else {
                        mCallBackButton.setVisibility(View.VISIBLE);
                    }
                }
                // No reminder is offered for emergency numbers.
                mReminderButton.setVisibility(!callerInfo.isEmergency() ? View.VISIBLE : View.GONE);
                mEndOfCallActions.setVisibility(View.VISIBLE);
                mEndOfCallActions.requestFocus();
            }
            // The activity's own call buttons are hidden too, so only the end-of-call actions
            // remain.
            if (getActivity() instanceof InCallActivity) {
                ((InCallActivity) getActivity()).setCallButtonsVisible(false);
            }
            updateAdditionalCostViews();
            setCallMeBackVisible(showCallMeBack);
            // The close bar is looked up on each call and shown with a half-transparent button
            // background, 127 out of 255.
            mCloseEndCallLayout = (RelativeLayout) getView().findViewById(2131362192);
            Button button = (Button) getView().findViewById(2131362191);
            mCloseEndCallLayout.setOnClickListener(view -> onCloseEndCallClicked(view));
            mCloseEndCallLayout.setVisibility(View.VISIBLE);
            button.getBackground().setAlpha(127);
        }
    }

    @Override
    public void setInfoMessageVisible(boolean visible) {
        mInfoMessageVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mInfoMessage, mInfoMessageVisibility);
    }

    @Override
    public void showCallerIdCard(String number, String name, String lookupKey, boolean isIncoming, boolean show) {
        if (show) {
            CallerIdManager callerIdManager = CallerIdManager.getInstance();
            if (callerIdManager.isEnabled() && callerIdManager.isAvailable()) {
                View view = mContainerView.findViewById(2131363724);
                Context context = view.getContext();
                if (context != null) {
                    ContactId contactId = !TextUtils.isEmpty(lookupKey) ? ContactRepository.getInstance(context).getContactId(lookupKey) : null;
                    callerIdManager.showCallerIdCard(getActivity(), name, number, view, contactId, isIncoming);
                }
            }
        }
    }

    /**
     * Parses the caller's number and asks the plugin registry for information about it; results
     * come back to this fragment as PluginViewListener.
     */
    public void requestPluginInfo() {
        PhoneNumber phoneNumber = NumberInfoCache.getInstance(getContext())
                .parseNumber(((CallCardPresenter) getPresenter()).getCallerInfo().getNumber());
        CompanionPluginRegistry.getInstance().requestNumberInfo(getActivity(), phoneNumber.getNumber(), this);
    }

    /**
     * The flag is set first, so setViewVisibility calls made from here already see the new dialpad
     * state.
     */
    public void setDialpadVisible(boolean visible) {
        mDialpadVisible = visible;
        if (visible) {
            // Opening the dialpad hides every part of the card except the call state and timer
            // row; compactForDialpad may hide that row too.
            compactForDialpad();
            if (mSecondaryCallInfo != null) {
                mSecondaryCallInfo.setVisibility(View.GONE);
            }
            mCallTypeLabel.setVisibility(View.GONE);
            mPrimaryName.setVisibility(View.GONE);
            mDetailLabel.setVisibility(View.GONE);
            mDetailImage.setVisibility(View.GONE);
            mSecondaryLabel.setVisibility(View.GONE);
            mZalviDorImage.setVisibility(View.GONE);
            mInfoMessage.setVisibility(View.GONE);
            mTintedStatusIcon.setVisibility(View.GONE);
            mStatusIcon.setVisibility(View.GONE);
            mPhoneNumberContainer.setVisibility(View.GONE);
            mNumberLabel.setVisibility(View.GONE);
            mPhoneNumber.setVisibility(View.GONE);
            mCallInfoLabel.setVisibility(View.GONE);
            mLocalTimeView.setVisibility(View.GONE);
            if (mSpamResultView != null) {
                mSpamResultView.setVisibility(View.GONE);
            }
            mAdditionalCostView.setVisibility(View.GONE);
            mSecondaryAdditionalCostView.setVisibility(View.GONE);
            mCallbackNumber.setVisibility(View.GONE);
            mZalviDorLogo.setVisibility(View.GONE);
            if (mPluginView != null) {
                mPluginView.setVisibility(View.GONE);
            }
            if (mSpamDetailView != null) {
                mSpamDetailView.setVisibility(View.GONE);
            }
            if (mSpamReportView != null) {
                mSpamReportView.setVisibility(View.GONE);
            }
            mFirstActionButton.setVisibility(View.GONE);
            mSecondActionButton.setVisibility(View.GONE);
            if (mCompanionCallView != null) {
                mCompanionCallView.setVisibility(View.GONE);
            }
            if (mCallLocationView != null) {
                mCallLocationView.setVisibility(View.GONE);
            }
            if (mRoamingWarningView != null) {
                mRoamingWarningView.setVisibility(View.GONE);
            }
        } else {
            // Closing the dialpad restores each view from its stored visibility. The primary name
            // is always shown, and the directory image is always hidden.
            restoreFromDialpad();
            if (mSecondaryCallInfo != null) {
                mSecondaryCallInfo.setVisibility(mSecondaryCallInfoVisibility);
            }
            mCallTypeLabel.setVisibility(mCallTypeLabelVisibility);
            mPrimaryName.setVisibility(View.VISIBLE);
            mDetailLabel.setVisibility(mDetailLabelVisibility);
            mDetailImage.setVisibility(mDetailImageVisibility);
            mSecondaryLabel.setVisibility(mSecondaryLabelVisibility);
            mZalviDorImage.setVisibility(View.GONE);
            mInfoMessage.setVisibility(mInfoMessageVisibility);
            mTintedStatusIcon.setVisibility(mTintedStatusIconVisibility);
            mStatusIcon.setVisibility(mStatusIconVisibility);
            mPhoneNumberContainer.setVisibility(mPhoneNumberContainerVisibility);
            mNumberLabel.setVisibility(mNumberLabelVisibility);
            mPhoneNumber.setVisibility(mPhoneNumberVisibility);
            mCallInfoLabel.setVisibility(mCallInfoLabelVisibility);
            mLocalTimeView.setVisibility(mLocalTimeVisibility);
            if (mSpamResultView != null) {
                mSpamResultView.setVisibility(mSpamResultVisibility);
            }
            if (mPluginView != null) {
                mPluginView.setVisibility(mPluginViewVisibility);
            }
            // The cost views go through updateAdditionalCostViews, because which of the two shows
            // depends on the presenter.
            updateAdditionalCostViews();
            mCallbackNumber.setVisibility(mCallbackNumberVisibility);
            mZalviDorLogo.setVisibility(mZalviDorLogoVisibility);
            if (mSpamDetailView != null) {
                mSpamDetailView.setVisibility(mSpamDetailVisibility);
            }
            if (mSpamReportView != null) {
                mSpamReportView.setVisibility(mSpamReportVisibility);
            }
            mFirstActionButton.setVisibility(mFirstActionVisibility);
            mSecondActionButton.setVisibility(mSecondActionVisibility);
            if (mCompanionCallView != null) {
                mCompanionCallView.setVisibility(mCompanionCallVisibility);
            }
            if (mCallLocationView != null) {
                mCallLocationView.setVisibility(mCallLocationVisibility);
            }
            if (mRoamingWarningView != null) {
                mRoamingWarningView.setVisibility(mRoamingWarningVisibility);
            }
        }
        // Recomputes the overlay and the text colour for the new dialpad state.
        updatePhotoFilter();
    }

    @Override
    public void updatePluginView(ContactDisplayInfo callerInfo, String text, int type) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && mPluginView != null) {
            CompanionPluginRegistry.getInstance().updatePluginView(mPluginView, text, type);
        }
    }

    /**
     * Has no effect before showLocation has created the provider.
     */
    public void setLocationMode(int mode) {
        if (mLocationProvider != null) {
            mLocationProvider.setMode(mode);
        }
    }

    @Override
    public void showLocation() {
        if (mCallLocationView == null) {
            if (getView() == null) {
                return;
            }
            ViewStub stub = (ViewStub) getView().findViewById(2131362194);
            stub.setLayoutResource(2131558450);
            (mCallLocationView = (CallLocationView) stub.inflate()).setDetailsVisible(false);
            mCallLocationView.showActionButton(false, null);
        }
        if (mLocationProvider == null) {
            (mLocationProvider = LocationProviderFactory.create(getActivity(), mLocationCallback)).setContinuous(false);
        }
    }

    @Override
    public void showSpamDetail(SpamStatus spamResult) {
        if (mSpamDetailView == null) {
            if (getView() == null) {
                return;
            }
            ViewStub stub = (ViewStub) getView().findViewById(2131362197);
            stub.setLayoutResource(2131558458);
            mSpamDetailView = (CallSpamDetailView) stub.inflate();
        }
        int visibility = mSpamDetailVisibility = mSpamDetailView.bind(spamResult);
        setViewVisibility(mSpamDetailView, visibility);
    }

    @Override
    public void setCompanionCallVisible(boolean visible) {
        mCompanionCallVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mCompanionCallView, mCompanionCallVisibility);
    }

    @Override
    public void setLocalTimeVisible(boolean visible) {
        mLocalTimeVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mLocalTimeView, mLocalTimeVisibility);
    }

    @Override
    public void setTintedStatusIconVisible(boolean visible) {
        mTintedStatusIconVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mTintedStatusIcon, mTintedStatusIconVisibility);
    }

    @Override
    public void setPhoneNumberVisible(boolean numberVisible, boolean labelVisible) {
        int containerVisibility;
        if (!numberVisible && !labelVisible) {
            containerVisibility = View.GONE;
        } else {
            containerVisibility = View.VISIBLE;
        }
        mPhoneNumberContainerVisibility = containerVisibility;
        mPhoneNumberVisibility = numberVisible ? View.VISIBLE : View.GONE;
        mNumberLabelVisibility = labelVisible ? View.VISIBLE : View.GONE;
        setViewVisibility(mPhoneNumberContainer, containerVisibility);
        setViewVisibility(mPhoneNumber, mPhoneNumberVisibility);
        setViewVisibility(mNumberLabel, mNumberLabelVisibility);
    }

    @Override
    public void setAdditionalCostDuration(long duration) {
        mAdditionalCostView.updateCost(duration);
        mSecondaryAdditionalCostView.updateCost(duration);
    }

    /**
     * Shares the position as a geo URI in plain text, through the user's choice of app.
     */
    private static Intent getShareLocationIntent(Location location) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "geo:" + location.getLatitude() + "," + location.getLongitude());
        // A chooser is always shown; the null title leaves the default chooser heading.
        return Intent.createChooser(send, null);
    }

    /**
     * Starts the share chooser for the position and logs the share event.
     */
    public void shareLocation(Location location) {
        new StringBuilder().append("shareLocation ").append(location);
        startActivity(getShareLocationIntent(location));
        DialerApp.getInstance().getAnalytics().trackEvent(CoreEventTag.CALL_CARD_SHARE_LOC);
    }

    @Override
    public void setCallState(DisconnectCauseLabel callStateLabel, Drawable icon) {
        int state = callStateLabel.getMessageId();
        boolean callTypeLabelShown = mCallTypeLabel.getVisibility() == View.VISIBLE;
        // Connection states inflate the call buttons and hide the report-issue and call-me-back
        // buttons.
        if (CallStateNames.isConnectionState(state)) {
            inflateCallButtons();
            setReportIssueVisible(false);
            setCallMeBackVisible(false);
        }
        if (mCallButtonLayout != null) {
            // In state 4 the call buttons cannot take focus; in every other state they can.
            mCallButtonLayout.setButtonsFocusable(state != 4);
        }
        // When the label is unchanged and no call type label is showing, nothing is redrawn;
        // states 3 and 11 also stop both animations.
        if (TextUtils.equals(callStateLabel.getLabel(), mCallStateLabel.getText()) && !callTypeLabelShown) {
            if (state == 3 || state == 11) {
                mCallStateLabel.clearAnimation();
                mCallStateIcon.clearAnimation();
            }
            return;
        }
        // While the call type label is showing, the state label is blanked and the icon dropped,
        // so the two never show together.
        if (callTypeLabelShown) {
            changeCallStateLabel(null);
            icon = null;
        } else {
            setCallStateLabel(callStateLabel);
        }
        // The label pulses only when it is non-empty, the state is neither 3 nor 11, and
        // animations are enabled; the pulse starts 250 ms later.
        if (!TextUtils.isEmpty(callStateLabel.getLabel())) {
            if (state != 3 && state != 11) {
                if (DialerPreferences.getInstance().isAnimationEnabled()) {
                    mCallStateLabel.postDelayed(() -> startCallStateAnimation(), 250L);
                } else {
                    mCallStateLabel.clearAnimation();
                }
            } else {
                mCallStateLabel.clearAnimation();
            }
        } else {
            mCallStateLabel.clearAnimation();
        }
        // The icon follows the same animation rules as the label. An AnimationDrawable also runs
        // its frames.
        if (icon != null) {
            mCallStateIcon.setVisibility(View.VISIBLE);
            mCallStateIcon.setAlpha(1.0F);
            mCallStateIcon.setImageDrawable(icon);
            if (state != 3 && state != 11 && !TextUtils.isEmpty(callStateLabel.getLabel())) {
                if (DialerPreferences.getInstance().isAnimationEnabled()) {
                    mCallStateIcon.startAnimation(mCallStateAnimation);
                } else {
                    mCallStateIcon.clearAnimation();
                }
            } else {
                mCallStateIcon.clearAnimation();
            }
            if (icon instanceof AnimationDrawable) {
                ((AnimationDrawable) icon).start();
            }
        } else {
            // Without an icon, the view is made transparent and GONE, so no empty slot is left.
            mCallStateIcon.clearAnimation();
            mCallStateIcon.setAlpha(0.0F);
            mCallStateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((CallCardPresenter) getPresenter()).init(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A handler on the main looper carries the delayed label restore and the delayed
        // accessibility announcement.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationProvider != null) {
            mLocationProvider.stop();
        }
        if (mCallButtonLayout != null) {
            mCallButtonLayout.tearDown();
        }
        CallerIdManager.getInstance().release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5984 && PermissionUtils.hasLocationPermission(getActivity())) {
            Bundle bundle = new Bundle();
            // The emergency flag is false whenever the presenter or its caller info is missing.
            bundle.putBoolean("emergency_call", getPresenter() != null && ((CallCardPresenter) getPresenter()).getCallerInfo() != null
                    && ((CallCardPresenter) getPresenter()).getCallerInfo().isEmergency());
            Analytics.getInstance().trackEvent(getContext(), CoreEventTag.ALLOW_DISPLAY_MY_LOCATION, bundle);
            if (mLocationProvider != null) {
                mLocationProvider.start();
            }
        }
        // A permanent denial shows the explanation dialog, which reports its dismissal to the
        // presenter like the other dialogs.
        if (PermissionUtils.isPermissionPermanentlyDenied(getActivity(), permissions, grantResults)) {
            (mDialog = FirstUsePermissionExplanationActivity.showPermissionDialog(getActivity(),
                    new SpannableString(getString(2131887390, getString(2131886311)))))
                    .setOnDismissListener(dialog -> onPermissionDialogDismissed(dialog));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewGroup parent = (ViewGroup) mCallCardContent.getParent();
        ViewTreeObserver viewTreeObserver = parent.getViewTreeObserver();
        parent.getViewTreeObserver().addOnGlobalLayoutListener(new ParentLayoutListener(this, viewTreeObserver, parent));
    }

    @Override
    public void onStart() {
        super.onStart();
        InCallPresenter.getInstance().cancelHideCallback();
        InCallPresenter.getInstance().resetUiTimeout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupCompanionCall();
        mCallStateAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.call_state_pulse /* 2130771995: aapt v1 keeps 0x7f01 for attr */);
        mPhoneNumber = (TextView) view.findViewById(2131363162);
        mPrimaryName = (TextView) view.findViewById(2131362968);
        mNameInitial = (TextView) view.findViewById(R.id.name_initial);
        mNumberLabel = (TextView) view.findViewById(2131362780);
        mLocalTimeView = view.findViewById(2131362085);
        mLocalTimeClock = (CustomTextClock) view.findViewById(2131362086);
        mLocalTimeIcon = (ImageView) view.findViewById(2131362087);
        mContainerView = (RelativeLayout) view.findViewById(2131362107);
        mCallStateIcon = (ImageView) view.findViewById(2131362093);
        mCallStateLabel = (TextView) view.findViewById(2131362094);
        mTintedStatusIcon = (ImageView) view.findViewById(2131362692);
        mStatusIcon = (ImageView) view.findViewById(2131362642);
        mPhoneNumberContainer = view.findViewById(2131362781);
        mCallInfoLabel = (TextView) view.findViewById(2131362096);
        mExtraIndicatorIcon = (ImageView) view.findViewById(2131363798);
        mElapsedTime = (TextView) view.findViewById(2131362534);
        mCallStateContainer = view.findViewById(2131362092);
        mCallCardContent = view.findViewById(2131363216);
        mCallbackNumber = (TextView) view.findViewById(2131362270);
        mDetailLabel = (TextView) view.findViewById(2131362211);
        mDetailImage = (ImageView) view.findViewById(2131362210);
        mSecondaryLabel = (TextView) view.findViewById(2131363247);
        mZalviDorImage = (ImageView) view.findViewById(2131363282);
        mInfoMessage = (TextView) view.findViewById(2131362112);
        mZalviDorLogo = (ImageView) view.findViewById(2131363281);
        (mShortcutButton = (ImageView) view.findViewById(2131362632)).setOnClickListener(clickedView -> onShortcutButtonClicked(clickedView));
        (mFirstActionButton = view.findViewById(2131362868)).setOnClickListener(clickedView -> onFirstActionClicked(clickedView));
        (mSecondActionButton = view.findViewById(2131362914)).setOnClickListener(clickedView -> onSecondActionClicked(clickedView));
        // Turns off elegant text height, so tall scripts do not enlarge the line height of the
        // name and state label.
        mPrimaryName.setElegantTextHeight(false);
        mCallStateLabel.setElegantTextHeight(false);
        mCallTypeLabel = (TextView) view.findViewById(2131362095);
        (mReportIssueButton = view.findViewById(2131362990)).setOnClickListener(mReportIssueClickListener);
        (mCallMeBackButton = view.findViewById(2131361998)).setOnClickListener(mCallMeBackClickListener);
        mEndOfCallActions = (LinearLayout) view.findViewById(2131362550);
        mContactActionIcon = (ImageView) view.findViewById(2131362552);
        mContactActionLabel = (TextView) view.findViewById(2131362553);
        (mCallBackButton = view.findViewById(2131362557)).setOnClickListener(mCallBackClickListener);
        mSendMessageButton = view.findViewById(2131362554);
        (mReminderButton = view.findViewById(2131362560)).setOnClickListener(mReminderClickListener);
        view.findViewById(2131362551).setOnClickListener(mContactClickListener);
        mAdditionalCostView = (CallAdditionalCostView) view.findViewById(2131362099);
        mSecondaryAdditionalCostView = (CallAdditionalCostView) view.findViewById(2131362100);
        mRoamingWarningView = (CallRoamingWarningView) view.findViewById(2131363294);
        // The registry binds one label view with the activity.
        CompanionPluginRegistry.getInstance().bindLabel(getActivity(), (TextView) view.findViewById(2131362103));
    }

    @Override
    public void setZalviDorImage(Bitmap bitmap) {
        mZalviDorImage.setImageBitmap(bitmap);
        mZalviDorImage.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses only a dialog that is still showing.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Announcements read state, name, info label and number. Other events read the number before
     * the info label, and add the secondary caller's name when that strip exists.
     */
    public void populateAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
            addAccessibilityText(event, mCallStateLabel);
            addAccessibilityText(event, mPrimaryName);
            addAccessibilityText(event, mCallInfoLabel);
            addAccessibilityText(event, mPhoneNumber);
            return;
        }
        addAccessibilityText(event, mCallStateLabel);
        addAccessibilityText(event, mPrimaryName);
        addAccessibilityText(event, mPhoneNumber);
        addAccessibilityText(event, mCallInfoLabel);
        if (mSecondaryCallInfo != null) {
            addAccessibilityText(event, mSecondaryCallInfo.getNameText());
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setElapsedTime(long duration) {
        if (getView() == null) {
            return;
        }
        if (!mDialpadPositionMeasured) {
            measureDialpadPosition();
        }
        if (mDialpadVisible) {
            compactForDialpad();
        } else {
            restoreFromDialpad();
        }
        if (mElapsedTime.getVisibility() != View.VISIBLE) {
            ViewAnimations.fadeIn(mElapsedTime, -1);
        }
        if (DialerPreferences.getInstance().isAnimationEnabled()) {
            // The duration is in milliseconds; for example, 125000 ms becomes 125 seconds, shown
            // as two minutes and five seconds, with a spoken content description.
            String formattedTime = DateUtils.formatElapsedTime(duration / 1000L);
            mElapsedTime.setText(formattedTime);
            String description = DurationFormatter.formatContentDescription(getView().getContext(), duration);
            mElapsedTime.setContentDescription(TextUtils.isEmpty(description) ? null : description);
        } else {
            // With animations turned off, a fixed placeholder replaces the ticking time.
            mElapsedTime.setText("xx:xx");
        }
    }

    @Override
    public void setPremiumNumberInfo(PremiumNumberInfo info) {
        mAdditionalCostVisibility = mAdditionalCostView.updatePremiumInfo(info);
        mSecondaryAdditionalCostView.updatePremiumInfo(info);
        updateAdditionalCostViews();
    }

    /**
     * Exactly one of the two cost views can show, with the stored visibility; the presenter
     * chooses which one.
     */
    public void updateAdditionalCostViews() {
        if (((CallCardPresenter) getPresenter()).useSecondaryCostView()) {
            setViewVisibility(mSecondaryAdditionalCostView, mAdditionalCostVisibility);
            setViewVisibility(mAdditionalCostView, View.GONE);
        } else {
            setViewVisibility(mSecondaryAdditionalCostView, View.GONE);
            setViewVisibility(mAdditionalCostView, mAdditionalCostVisibility);
        }
    }

    @Override
    public void setSphere(Sphere sphere) {
        mSphere = sphere;
        setSendMessageVisible(sphere.isSmsEnabled());
    }

    @Override
    public void setPhoneNumber(String number, String label) {
        // The text direction is set from the number, so digits are not reordered in right-to-left
        // layouts.
        mPhoneNumber.setText(number);
        PhoneNumberTextUtils.setPhoneNumberDirection(mPhoneNumber, number);
        mNumberLabel.setText(label);
    }

    @Override
    public void showRoamingWarning(String warning) {
        mRoamingWarningView.updateRoamingMessage(warning);
        mRoamingWarningVisibility = View.VISIBLE;
        setViewVisibility(mRoamingWarningView, View.VISIBLE);
    }

    @Override
    public void setAdditionalCostVisible(boolean visible) {
        mAdditionalCostVisibility = visible ? View.VISIBLE : View.GONE;
        updateAdditionalCostViews();
    }

    @Override
    public void setPrimaryName(String name, boolean nameIsNumber) {
        if (TextUtils.isEmpty(name)) {
            mPrimaryName.setText(null);
        } else {
            mPrimaryName.setText(nameIsNumber ? PhoneNumberUtils.createTtsSpannable(name) : name);
            PhoneNumberTextUtils.setPhoneNumberDirection(mPrimaryName, name);
        }
    }

    @Override
    public void setCallLocationVisible(boolean visible) {
        mCallLocationVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mCallLocationView, mCallLocationVisibility);
    }

    @Override
    public void setSpamResultVisible(boolean visible) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            mSpamResultVisibility = visible ? View.VISIBLE : View.GONE;
            setViewVisibility(mSpamResultView, mSpamResultVisibility);
        }
    }

    @Override
    public void setCallbackNumber(String callbackNumber, boolean isEmergency, PhoneAccountHandle handle) {
        mPhoneAccountHandle = handle;
        if (mCallbackNumber == null) {
            return;
        }
        if (TextUtils.isEmpty(callbackNumber)) {
            mCallbackNumberVisibility = View.GONE;
        } else {
            // The label is chosen between an emergency and an ordinary string, and the number is
            // formatted for display.
            String text = getString(isEmergency ? 2131886460 : 2131886459, PhoneNumberUtils.formatNumber(callbackNumber));
            mCallbackNumber.setText(text);
            mCallbackNumberVisibility = View.VISIBLE;
        }
        setViewVisibility(mCallbackNumber, mCallbackNumberVisibility);
    }

    @Override
    public void setSpamReportVisible(boolean visible) {
        if (visible && mSpamReportView == null) {
            if (getView() == null) {
                return;
            }
            ViewStub stub = (ViewStub) getView().findViewById(2131362198);
            stub.setLayoutResource(2131558459);
            (mSpamReportView = (CallSpamReportView) stub.inflate()).setDisplayMode(CallSpamReportView.DisplayMode.CALL_CARD);
            mSpamReportView.setListener(mSpamReportListener);
        }
        mSpamReportVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mSpamReportView, mSpamReportVisibility);
    }

    /**
     * Reverses the end-of-call layout: hides the actions and the close bar, and shows the call
     * buttons again.
     */
    public void hideEndOfCall() {
        if (mEndOfCallActions != null) {
            mEndOfCallActions.setVisibility(View.GONE);
        }
        if (mCallButtonLayout != null) {
            mCallButtonLayout.setVisibility(View.VISIBLE);
        }
        if (mCloseEndCallLayout != null) {
            mCloseEndCallLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCallTypeLabelVisible(boolean visible) {
        mCallTypeLabelVisibility = visible ? View.VISIBLE : View.GONE;
        setViewVisibility(mCallTypeLabel, mCallTypeLabelVisibility);
    }

    @Override
    public void updateSphere(ContactDisplayInfo callerInfo, boolean enableButtons) {
        setSphere(SphereManager2.getInstance().getSphereOrDefault("alias"));
        updateBackground(callerInfo);
        if (enableButtons) {
            setCallButtonsEnabled(true);
        }
    }

    /**
     * This and the dismissal handlers below all tell the presenter that the dialog is gone, so it
     * can go on closing the UI.
     */
    private void onSpamDialogCancelled(DialogInterface dialog) {
        ((CallCardPresenter) getPresenter()).onDialogDismissed();
    }

    private void onReportIssueDialogDismissed(DialogInterface dialog) {
        ((CallCardPresenter) getPresenter()).onDialogDismissed();
    }

    private void onAddContactDialogDismissed(DialogInterface dialog) {
        ((CallCardPresenter) getPresenter()).onDialogDismissed();
    }

    private void onBlockPrefixDialogDismissed(DialogInterface dialog) {
        ((CallCardPresenter) getPresenter()).onDialogDismissed();
    }

    private void onBlockConfirmationDismissed(DialogInterface dialog) {
        ((CallCardPresenter) getPresenter()).onDialogDismissed();
    }

    private void onSpamDialogTimeout(DialogInterface dialog) {
        ((CallCardPresenter) getPresenter()).onDialogDismissed();
    }

    private void onPermissionDialogDismissed(DialogInterface dialog) {
        ((CallCardPresenter) getPresenter()).onDialogDismissed();
    }

    private void onShortcutButtonClicked(View view) {
        ((CallCardPresenter) getPresenter()).onShortcutClicked();
    }

    private void onFirstActionClicked(View view) {
        ((CallCardPresenter) getPresenter()).onFirstActionClicked();
    }

    private void onSecondActionClicked(View view) {
        ((CallCardPresenter) getPresenter()).onSecondActionClicked();
    }

    /**
     * Posted 250 ms after a state change by setCallState.
     */
    private void startCallStateAnimation() {
        mCallStateLabel.startAnimation(mCallStateAnimation);
    }

    /**
     * These static accessors give the listener classes in this package read access to private
     * state.
     */
    static boolean isDialpadVisible(CallCardFragment fragment) {
        return fragment.mDialpadVisible;
    }

    static CallLocationView getCallLocationView(CallCardFragment fragment) {
        return fragment.mCallLocationView;
    }

    static SecondaryCallInfo getSecondaryCallInfo(CallCardFragment fragment) {
        return fragment.mSecondaryCallInfo;
    }

    /** Views stay hidden while the dialpad is shown. */
    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(mDialpadVisible ? View.GONE : visibility);
    }

    /**
     * Adds a new one-off layout listener each time it is called. mSecondaryCallInfo must already
     * exist.
     */
    private void updateSecondaryInfoLayout() {
        mSecondaryCallInfo.getViewTreeObserver().addOnGlobalLayoutListener(new CallCardLayoutListener(this));
    }

    /**
     * Reads the stored request, not the view, so it stays true while the dialpad hides the report
     * view.
     */
    public boolean isSpamReportVisible() {
        return mSpamReportVisibility == View.VISIBLE;
    }

    public boolean isSphereContactAction() {
        return mSphereContactAction;
    }

    @Override
    public boolean isFirstActionVisible() {
        return mFirstActionButton.getVisibility() == View.VISIBLE;
    }

    /**
     * False until the end-of-call actions have been shown; changeCallStateLabel uses it to keep
     * the last label.
     */
    public boolean isEndOfCallVisible() {
        return mEndOfCallActions != null && mEndOfCallActions.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setExtraIndicatorVisible(boolean visible) {
        // Not stored, so closing the dialpad does not restore this indicator.
        setViewVisibility(mExtraIndicatorIcon, visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadZalviDorLogo(String logo) {
        PictureLoader.loadPictureFromUrl(getContext(), logo, mZalviDorLogo);
    }

    @Override
    public void setCallInfoLabel(String label) {
        mCallInfoLabel.setText(label);
    }

    @Override
    public void sendAccessibilityAnnouncement() {
        // Waits 500 ms before announcing, giving the card time to lay out its new text.
        mHandler.postDelayed(() -> announceCallCard(), 500L);
    }

    @Override
    public void setInfoMessage(String message) {
        mInfoMessage.setText(message);
    }

    @Override
    public void setContactDisplayInfo(ContactDisplayInfo contactDisplayInfo) {
        mContactDisplayInfo = contactDisplayInfo;
    }

    @Override
    public void setElapsedTimeVisible(boolean visible) {
        mElapsedTime.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDetailLabel(String label) {
        mDetailLabel.setText(label);
    }

    @Override
    public CallCardPresenter createPresenter() {
        return new PrimaryCallPresenter();
    }

    public void setCallMeBackVisible(boolean visible) {
        mCallMeBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNameInitial(String initial) {
        mNameInitial.setText(initial);
    }

    @Override
    public void setNameInitialVisible(boolean visible) {
        setViewVisibility(mNameInitial, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the phone number line, whatever setPhoneNumberVisible asked for.
     */
    @Override
    public void setNaturalNumberHidden(boolean hidden) {
        setViewVisibility(mPhoneNumber, hidden ? View.GONE : mPhoneNumberVisibility);
    }

    /**
     * Shows the picture of the directory entry, once it is loaded.
     */
    @Override
    public void setZalviDorResult(ZalviDorResult result) {
        // A result without a photo leaves the current image untouched.
        if (result.photo != null) {
            setZalviDorImage(result.photo);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558449, container, false);
    }

    @Override
    public void loadBitmap(String source, BitmapCallback callback) {
        new BitmapLoadTask(getContext(), callback).execute(new String[]{source});
    }

    public void setReportIssueVisible(boolean visible) {
        mReportIssueButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCallTypeLabel(String label) {
        mCallTypeLabel.setText(label);
    }

    public CallButtonLayout getCallButtonLayout() {
        return mCallButtonLayout;
    }

    @Override
    public void loadZalviDorImage(ZalviDorResult result, LoadResultCallback listener) {
        PictureLoader.loadPictureForInfo(getContext(),
                mContactDisplayInfo == null ? null : mContactDisplayInfo.getZalviDor(), mZalviDorImage, listener, result);
    }

    public String getSphereId() {
        // "default" is used before any sphere has been set.
        return mSphere != null ? mSphere.getSphereId() : "default";
    }

    @Override
    public void setSecondaryLabel(String label) {
        mSecondaryLabel.setText(label);
    }

    @Override
    public CallCardView getUi() {
        return this;
    }

    public boolean isDialogShowing() {
        // Also true while mDialogPending is set, even without a dialog object.
        return mDialog != null && mDialog.isShowing() || mDialogPending;
    }
}
