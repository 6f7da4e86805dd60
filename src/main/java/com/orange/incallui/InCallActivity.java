/*
 * Hosts the in-call screen and keeps its fragments in step with InCallPresenter. At creation it
 * adds the call card, registers with the presenter as activity and state listener and applies the
 * current state at once; onDestroy undoes both registrations. onCallStateChanged adds the answer
 * fragment when the state becomes INCOMING and removes it otherwise, and showFragment toggles the
 * dialpad and conference manager the same way. The remaining methods are called from outside to
 * show dialogs, toasts and recents settings on this screen.
 */
package com.orange.incallui;

import android.app.ActivityManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telecom.DisconnectCause;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import app.notification.NotificationBeepIssue;

import com.orange.phone.R;
import com.orange.phone.TransactionSafeActivity;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.suggestedcalls.SuggestedCallsManager;

import java.util.List;

/**
 * The in-call screen: the call card, with the answer controls while a call rings, and the dialpad
 * or the conference manager on demand.
 */
public class InCallActivity extends TransactionSafeActivity implements InCallStateListener {

    /**
     * The two extras carry the booleans given to createIntent.
     */
    private static final String EXTRA_CHECK_ANSWERED = "InCallActivity.check_automatically_answered";
    private static final String EXTRA_SELECT_ACCOUNT = "InCallActivity.reselect_phone_account";
    /**
     * Tags under which each fragment is added, so the fragment manager can find it again.
     */
    private static final String TAG_CALL_CARD = "tag_call_card";
    private static final String TAG_ANSWER = "tag_answer";
    private static final String TAG_DIALPAD = "tag_dialpad";
    private static final String TAG_CONFERENCE = "tag_conference";

    /**
     * True between onStart and onStop; read through isStarted.
     */
    private boolean started;
    private ConfirmDialog dialog;

    public static Intent createIntent(Context context, boolean checkAutomaticallyAnswered,
            boolean reSelectPhoneAccountRequired) {
        // A new task is needed because the screen can be opened from outside an activity.
        return new Intent(Intent.ACTION_MAIN, null).setClass(context, InCallActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                .putExtra(EXTRA_CHECK_ANSWERED, checkAutomaticallyAnswered)
                .putExtra(EXTRA_SELECT_ACCOUNT, reSelectPhoneAccountRequired);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.CALL_SCREEN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window shows over the lock screen, turns the screen on and keeps it on for the whole
        // call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.incall_screen);
        // When the activity is recreated, the call card may already exist under its tag, and
        // adding it again would give two cards.
        if (getFragmentManager().findFragmentByTag(TAG_CALL_CARD) == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.incall_card_container, new CallCardFragment(), TAG_CALL_CARD)
                    .commitNow();
        }
        InCallPresenter presenter = InCallPresenter.getInstance();
        presenter.addStateListener(this);
        presenter.registerActivity(this);
        // Applying the current state once, with no old state, gives a call already ringing its
        // answer controls without waiting for the next change.
        onCallStateChanged(null, presenter.getState(), CallList.getInstance());
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        InCallPresenter.getInstance().applyStatusBarColor();
    }

    @Override
    protected void onStop() {
        // Cleared before the superclass call, so isStarted already reads false during the rest of
        // the stop.
        started = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are undone here.
        InCallPresenter.getInstance().removeStateListener(this);
        InCallPresenter.getInstance().unregisterActivity(this);
        super.onDestroy();
    }

    /**
     * The answer controls show while a call rings.
     */
    @Override
    public void onCallStateChanged(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState,
            CallList calls) {
        boolean ringing = newState == InCallPresenter$InCallState.INCOMING;
        Fragment answer = getFragmentManager().findFragmentByTag(TAG_ANSWER);
        // Returns when the answer fragment's presence already matches the state, or when a
        // transaction is not allowed or the activity is finishing: with state INCOMING and no
        // answer fragment, true == false fails the test and the fragment is added.
        if (ringing == (answer != null) || !isTransactionSafe() || isFinishing()) {
            return;
        }
        if (ringing) {
            getFragmentManager().beginTransaction().add(R.id.incall_answer_container, new AnswerFragment(), TAG_ANSWER)
                    .commitNow();
        } else {
            // commitNow applies the change at once, so a later lookup by tag sees it.
            getFragmentManager().beginTransaction().remove(answer).commitNow();
        }
    }

    boolean isStarted() {
        return started;
    }

    public CallCardFragment getCallCardFragment() {
        return (CallCardFragment) getFragmentManager().findFragmentByTag(TAG_CALL_CARD);
    }

    public Fragment getDialpadFragment() {
        return getFragmentManager().findFragmentByTag(TAG_DIALPAD);
    }

    private void showFragment(String tag, int container, Fragment fragment, boolean show) {
        FragmentManager manager = getFragmentManager();
        Fragment shown = manager.findFragmentByTag(tag);
        // Same rule as the answer fragment: nothing happens if the fragment is already in the
        // wanted state or a transaction is not allowed; the fragment passed in is used only when
        // adding.
        if (show == (shown != null) || !isTransactionSafe()) {
            return;
        }
        if (show) {
            manager.beginTransaction().add(container, fragment, tag).commitNow();
        } else {
            manager.beginTransaction().remove(shown).commitNow();
        }
    }

    public void setDialpadVisible(boolean visible) {
        showFragment(TAG_DIALPAD, R.id.incall_dialpad_container, new InCallDialpadFragment(), visible);
        CallCardFragment callCard = getCallCardFragment();
        // The card is told only once it has a view.
        if (callCard != null && callCard.getView() != null) {
            callCard.setDialpadVisible(visible);
        }
    }

    public boolean isDialpadVisible() {
        return getDialpadFragment() != null;
    }

    public void showConferenceCallManager(boolean show) {
        showFragment(TAG_CONFERENCE, R.id.incall_conference_container, new ConferenceManagerFragment(), show);
    }

    public void setConferenceManagerVisible(boolean visible) {
        showConferenceCallManager(visible);
    }

    public void setCallButtonsVisible(boolean visible) {
        CallCardFragment callCard = getCallCardFragment();
        // Skipped when there is no card or the card has no button layout.
        if (callCard != null && callCard.getCallButtonLayout() != null) {
            callCard.getCallButtonLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEndOfCallVisible(boolean visible) {
        CallCardFragment callCard = getCallCardFragment();
        // Only hiding is acted on; passing true does nothing.
        if (!visible && callCard != null) {
            callCard.hideEndOfCall();
        }
    }

    /**
     * Shows where the user is, so the location can be shared with the other party.
     */
    public void resetCallCardState() {
        CallCardFragment callCard = getCallCardFragment();
        if (callCard != null) {
            callCard.showLocation();
            callCard.setCallLocationVisible(true);
        }
    }

    void setExcludeFromRecents(boolean exclude) {
        // No ActivityManager means the setting is left as it is.
        ActivityManager manager = getSystemService(ActivityManager.class);
        if (manager == null) {
            return;
        }
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            // Only the app task running this activity is changed; tasks without info are skipped.
            if (task.getTaskInfo() != null && task.getTaskInfo().taskId == getTaskId()) {
                task.setExcludeFromRecents(exclude);
            }
        }
    }

    /**
     * The screen stays in the recent tasks while a call remains.
     */
    void updateRecentsExclusion(boolean hasCall) {
        // For example, hasCall false excludes the screen from the recent tasks.
        setExcludeFromRecents(!hasCall);
    }

    void showDisconnectMessage(DisconnectCause cause) {
        CharSequence description = cause == null ? null : cause.getDescription();
        // A toast shows only for the ERROR or RESTRICTED codes with a non-empty description; a
        // null cause gives a null description, so getCode is never reached.
        if (!TextUtils.isEmpty(description) && (cause.getCode() == DisconnectCause.ERROR
                || cause.getCode() == DisconnectCause.RESTRICTED)) {
            Toast.makeText(this, description, Toast.LENGTH_LONG).show();
        }
    }

    void dismissAllDialogs() {
        // The field is cleared after dismissing, so isPostCallDialogShown reads false afterwards.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        CallCardFragment callCard = getCallCardFragment();
        if (callCard != null) {
            callCard.dismissDialog();
        }
        Fragment answer = getFragmentManager().findFragmentByTag(TAG_ANSWER);
        if (answer != null) {
            ((AnswerFragment) answer).dismissDialogs();
        }
    }

    boolean isPostCallDialogShown() {
        CallCardFragment callCard = getCallCardFragment();
        // True when this activity's dialog or the call card's dialog is showing.
        return (dialog != null && dialog.isShowing()) || (callCard != null && callCard.isDialogShowing());
    }

    private void showDialog(AlertDialogBuilder builder) {
        // No dialog is created once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The new dialog replaces the one kept in the field.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Offers to silence the beep of the ongoing call notification.
     */
    void showBeepDialog() {
        showDialog(new AlertDialogBuilder(this)
                .setTitle(R.string.incall_beep_dialog_title)
                .setMessage(R.string.incall_beep_dialog_message)
                .setPositiveButton(R.string.incall_beep_dialog_settings,
                        () -> NotificationBeepIssue.openChannelSettings(this))
                .setNegativeButton(R.string.incall_beep_dialog_dont_ask, () -> PreferenceManager
                        .getDefaultSharedPreferences(this).edit().putBoolean("prefBeepDontAskAgain", true).apply()));
    }

    /**
     * Offers to block the calls from hidden numbers, unless they are blocked already.
     */
    void showBlockHiddenNumbersDialog() {
        // When hidden numbers are blocked already, no dialog is shown.
        if (CallBlockingManager.getInstance().isBlockingAnonymous()) {
            return;
        }
        showDialog(new AlertDialogBuilder(this)
                .setTitle(R.string.incall_block_hidden_title)
                .setMessage(R.string.incall_block_hidden_message)
                .setPositiveButton(R.string.incall_block_hidden_block,
                        () -> CallBlockingManager.getInstance().setBlockingAnonymous(true))
                .setNegativeButton(android.R.string.cancel, null));
    }

    /**
     * After a call, the suggested calls are brought up to date.
     */
    void showSuggestedCalls(DialerCall call) {
        // refreshIfNeeded decides whether the suggested calls need a refresh.
        SuggestedCallsManager.getInstance(this).refreshIfNeeded(this);
    }
}
