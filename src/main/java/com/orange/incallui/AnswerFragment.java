/*
 * Builds the incoming-call answer screen around a glow pad view and forwards the pad's callbacks
 * to AnswerPresenter to answer, decline, decline and open the dialer, or reply with a message.
 * When the view is created, other ongoing calls are passed to the pad's banners. Quick-response
 * texts from the presenter are listed in the pad, followed by an edit entry. After a quick reply
 * to a number with no recorded calls, a reminder dialog is offered over the lock screen. Three
 * dialog fields are tracked, and hasDialogs and dismissDialogs read them.
 */
package com.orange.incallui;

import com.orange.phone.R;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import externalprofile.ExternalProfileInfo;
import tracking.AnalyticsExtras;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.orange.incallui.widget.glowpad.ODGlowPadView;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.premiumnumber.PremiumNumberHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.suggestedcalls.CallReminderManager;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fragment that shows UI for an user to answer or reject an incoming call.
 */
public class AnswerFragment extends AbstractCallFragment implements CallUiCallbacks, InCallView {

    private static final String TAG = AnswerFragment.class.getSimpleName();

    /**
     * The inflated root view. It is set in onCreateView and nulled in onDestroyView, so
     * setQuickResponses, clearQuickResponses and onResume need a live view.
     */
    private GlowPadWrapper glowPad;
    /**
     * Each dialog reference is cleared when dismissed and the presenter told.
     */
    private ConfirmDialog optionsDialog = null;
    /**
     * Created only in showAnswerUi, as the prompt that takes the options dialog's place when the
     * answer UI is hidden.
     */
    private ConfirmDialog menuDialog = null;
    private ConfirmDialog reminderDialog = null;
    /**
     * Reused by every setQuickResponses call. It holds the presenter's messages followed by one
     * edit entry.
     */
    private final List quickResponses = new ArrayList<>();

    @Override
    public AnswerPresenter createPresenter() {
        return InCallPresenter.getInstance().getCallAudioState();
    }

    @Override
    public void onQuickResponse(String action) {
        ((AnswerPresenter) getPresenter()).handleQuickResponse(action);
        // The call is read after handleQuickResponse and dereferenced without a null check, so the
        // presenter must still hold a call at this point.
        DialerCall incomingCall = ((AnswerPresenter) getPresenter()).getCall();
        String phoneNumber = incomingCall.getNumber();
        // Offer a call reminder when this number was never seen before
        if (!TextUtils.isEmpty(phoneNumber)
                && SuggestedCallsDatabase.countCallsByNumber(this.getContext(), phoneNumber, incomingCall.getSphere()) == 0) {
            this.showReminderDialog();
        }
    }

    @Override
    public void onAnswer() {
        ((AnswerPresenter) getPresenter()).answerCall();
    }

    @Override
    public void onDecline(Context context) {
        ((AnswerPresenter) getPresenter()).declineCall();
    }

    @Override
    public void onDeclineAndOpen() {
        AnswerPresenter ans = (AnswerPresenter) getPresenter();
        ans.declineCall();
        // The number is read from getCall after declineCall, so the presenter must still return
        // the declined call here.
        UiUtil.startActivitySafely(this.getActivity(), DialerIntents.dialIntent(ans.getCall().getNumber()));
    }

    @Override
    public void onMessageSelected(String message, String tag) {
        ((AnswerPresenter) getPresenter()).respondWithMessage(message, tag);
    }

    @Override
    public InCallView getUi() {
        return this;
    }

    @Override
    public void setQuickResponses(List messages) {
        // Clearing first stops repeated calls from piling up entries. For example, two messages
        // give a three-item list whose last item, index 2, is the edit option.
        this.quickResponses.clear();
        this.quickResponses.addAll(messages);
        // Add the "edit" item
        this.quickResponses.add(this.getResources().getString(R.string.respond_via_edit_option));
        this.glowPad.setListItems(this.quickResponses);
    }

    @Override
    public void clearQuickResponses() {
        // Only the pad is cleared. quickResponses keeps its old items until the next
        // setQuickResponses clears them.
        this.glowPad.setListItems(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.glowPad = (GlowPadWrapper) inflater.inflate(R.layout.answer_fragment, container, false);
        // Needs glowPad assigned, since it configures the glow pad.
        this.initWaitingCalls();
        StringBuilder sb = new StringBuilder();
        sb.append("Created from activity ");
        sb.append(this.getActivity());
        this.glowPad.setCallbacks(this);
        return this.glowPad;
    }

    @Override
    public void onDestroyView() {
        // Popups are dismissed while the view is still reachable. The field is then nulled so the
        // destroyed view is no longer held.
        ODGlowPadView glowPad = this.glowPad;
        if (glowPad != null) {
            glowPad.dismissPopups();
            this.glowPad = null;
        }

        super.onDestroyView();
    }

    /**
     * Shows up to two other calls (except those in states 9, 10 and 11) in the glow pad banners.
     */
    private void initWaitingCalls() {
        // This runs before the early returns, so the pad gets the activity even when no banner is
        // set.
        this.glowPad.setActivity(this.getActivity());

        CallList calls = CallList.getInstance();
        ConcurrentHashMap callMap = calls.getCallMap();
        // With one call or none, there is nothing besides the incoming call to put in a banner.
        if (callMap.size() <= 1) {
            return;
        }
        int count = 0;

        // Without an incoming call there is no id to exclude, so no banner is set.
        DialerCall current = calls.getIncomingCall();
        if (current == null) {
            return;
        }

        // Iteration follows ConcurrentHashMap order, which is not insertion order. Example: with
        // incoming call A and calls B and C, both outside states 9–11, one of B and C goes to
        // showSecondCallBanner and the other to hideSecondCallBanner. A call in state 10 is
        // skipped and does not use a slot.
        for (Object o : callMap.values()) {
            DialerCall call = (DialerCall) o;

            // Skip the current call
            if (call.getId().equals(current.getId())) {
                continue;
            }

            if (call.getState() != 11
                    && call.getState() != 9
                    && call.getState() != 10) {

                // First other call
                if (count == 0) {
                    this.glowPad.showSecondCallBanner(call.getId(), call.getDisplayName());
                    count = 1;
                }

                // Second other call
                else if (count == 1) {
                    this.glowPad.hideSecondCallBanner(call.getId(), call.getDisplayName()); // Stop after second call displayed
                    count = 2;
                    break;
                }
            }
        }
    }

    private void createAsapReminder(Context context, Bundle extras) { // User selected "set call reminder at earliest convenience" option
        CallReminderManager.getInstance(context).insertCallReminder(context,
                ((AnswerPresenter) getPresenter()).getCall().getNumber(),
                ((AnswerPresenter) getPresenter()).getCall().getSecondaryNumber(), System.currentTimeMillis(), null,
                true, ((AnswerPresenter) getPresenter()).getCall().getAccountHandle2());
        Analytics.getInstance().trackEvent(context, CoreEventTag.QUICK_RESPONSE_CALL_REMINDER_ASAP_ACCEPTED_AND_CREATED,
                extras);

        this.dismissReminderDialog();
    }

    /**
     * Only the analytics event is recorded and the dialog closed; no reminder is stored.
     */
    private void postponeReminder(Context context, Bundle extras) { // User selected "handle later" option
        Analytics.getInstance().trackEvent(context, CoreEventTag.QUICK_RESPONSE_ASAP_REMINDER_LATER, extras);

        this.dismissReminderDialog();
    }

    /**
     * Cancelling goes through dismissMenuDialog, so the field is cleared and the presenter is
     * told.
     */
    private void onMenuDialogCanceled(DialogInterface dialog) {
        this.dismissMenuDialog();
    }

    private void onReminderDialogCanceled(DialogInterface dialog) {
        this.dismissReminderDialog();
    }

    /**
     * Show a dialog asking the user if he would like to set a reminder or not.
     */
    private void showReminderDialog() {
        Context context;
        String number;
        Bundle extras;
        DialerCall dc = ((AnswerPresenter) getPresenter()).getCall();

        // With no call, the dialog still appears, with an empty name and analytics extras that
        // carry no sphere.
        if (dc != null) {

            // Determine the name to display
            if (dc.isConference()) {
                // A conference has no single number to resolve, so its display name is used as is.
                number = dc.getDisplayName();
            } else {
                number = this.resolveDisplayName(dc.getNumber());
            }

            extras = AnalyticsExtras.withSphere(dc.getSphere());
        } else {
            extras = new Bundle();
            number = "";
        }
        // Only text still shaped like a phone number is wrapped, as happens when
        // resolveDisplayName found no name. Names are shown as returned.
        if (PhoneNumberTextUtils.isPhoneNumber(number)) {
            number = PhoneDisplayUtils.wrapWithLtrMark(number);
        }

        // getUi returns this fragment, so this is the host activity and must be non-null.
        context = this.getUi().getContext();
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context);

        Context dialogContext = context;
        alertDialogBuilder
                .setTitle(context.getString(R.string.receive_please_set_call_message, number))
                .setMessage(context.getString(R.string.receive_when_asap_message, number))
                .setPositiveButton(context.getString(R.string.receive_let_me_set_call_message),
                        () -> createAsapReminder(dialogContext, extras))
                .setCancelable(true, dialog -> onReminderDialogCanceled(dialog))
                .setNegativeButton(context.getString(R.string.receive_handle_it_later_message),
                        () -> postponeReminder(dialogContext, extras));
        // Both buttons and the cancel path end in dismissReminderDialog, which clears the field
        // and notifies the presenter.
        this.reminderDialog = alertDialogBuilder.create();

        // Show over the lock screen
        this.reminderDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        this.reminderDialog.show();
    }

    @Override
    public void showAnswerUi(boolean show) {
        StringBuilder sb = new StringBuilder();
        sb.append("Show answer UI: ");
        sb.append(show);
        // This applies only when the answer UI is hidden while the options dialog is showing. That
        // dialog is dismissed, which notifies the presenter, and a one-button menu prompt replaces
        // it.
        if (!show && this.isOptionsDialogShowing()) {
            this.dismissOptionsDialog();

            this.menuDialog = new AlertDialogBuilder(this.getContext())
                    .setMessage(R.string.pre_answer_show_menu_message)
                    .setPositiveButton(R.string.pre_answer_show_menu_yes, () -> dismissMenuDialog())
                    .create();
            this.menuDialog.setCancelable(true);
            // The button and cancel both close through dismissMenuDialog, so the presenter gets
            // one more onDialogDismissed.
            this.menuDialog.setOnCancelListener(dialog -> onMenuDialogCanceled(dialog));
            this.menuDialog.show();
        }
    }

    public boolean hasDialogs() {
        // Tests references, not visibility, so a dialog that exists but is not showing still
        // counts, unlike in dismissDialogs.
        return (this.optionsDialog != null) || (this.menuDialog != null) || (this.reminderDialog != null);
    }

    private boolean isReminderDialogShowing() {
        return (this.reminderDialog != null) && this.reminderDialog.isShowing();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Assumes the view exists; glowPad is null only between onDestroyView and the next
        // onCreateView.
        this.glowPad.resetTargetPositions();
    }

    @Override
    public Context getContext() {
        // Dialogs and cache lookups in this fragment use the host activity, which is null while
        // the fragment is detached.
        return this.getActivity();
    }

    /**
     * Tries to find a name for the number.
     * @param phoneNumber number to look up
     * @return the corresponding name, or the provided number (if no name could be found)
     */
    private String resolveDisplayName(String phoneNumber) {
        // Lookups run in a fixed order and the first match wins. The order is a blocked-number
        // profile, then a cached ZalviDorEntry when PictureLoader.isAnyZalviDorActive() is true,
        // then the premium-number editor when that service is enabled.
        NumberInfoCache npc = NumberInfoCache.getInstance(this.getContext());
        BlockedNumberCache bnc = BlockedNumberCache.getInstance();
        // One parsed PhoneNumber is shared by all three lookups.
        PhoneNumber pn = npc.parseNumber(phoneNumber);
        ExternalProfileInfo profileInfo = bnc.getProfileInfo(pn);
        if (profileInfo != null) {
            return profileInfo.getName();
        }
        if (PictureLoader.isAnyZalviDorActive()) {
            ZalviDorEntry entry = npc.getCachedZalviDorInfo(pn);
            if (entry != null) {
                return entry.getName();
            }
        }
        if (PremiumNumberHelper.isPremiumServiceEnabled()) {
            PremiumNumberInfo info = npc.getValidPremiumNumberInfo(pn);
            if (info != null)
                return info.editor;
        }
        // Number not found
        return phoneNumber;
    }

    public void dismissDialogs() {
        // Only dialogs that are showing are dismissed, and each dismissal calls onDialogDismissed
        // once, so the presenter can be told up to three times.
        if (this.isOptionsDialogShowing()) {
            this.dismissOptionsDialog();
        }

        if (this.isMenuDialogShowing()) {
            this.dismissMenuDialog();
        }

        if (this.isReminderDialogShowing()) {
            this.dismissReminderDialog();
        }
    }

    private boolean isOptionsDialogShowing() {
        return (this.optionsDialog != null) && this.optionsDialog.isShowing();
    }

    private boolean isMenuDialogShowing() {
        return (this.menuDialog != null) && this.menuDialog.isShowing();
    }

    private void dismissOptionsDialog() {
        // The null check makes repeated calls do nothing, so the presenter is told once per
        // dialog. The same holds for the menu and reminder dismissals below.
        if (this.optionsDialog != null) {
            this.optionsDialog.dismiss();
            this.optionsDialog = null;

            ((AnswerPresenter) getPresenter()).onDialogDismissed();
        }
    }

    private void dismissMenuDialog() {
        if (this.menuDialog != null) {
            this.menuDialog.dismiss();
            this.menuDialog = null;

            ((AnswerPresenter) getPresenter()).onDialogDismissed();
        }
    }

    private void dismissReminderDialog() {
        if (this.reminderDialog != null) {
            this.reminderDialog.dismiss();
            this.reminderDialog = null;

            ((AnswerPresenter) getPresenter()).onDialogDismissed();
        }
    }
}
