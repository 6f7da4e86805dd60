/*
 * Shows a non-cancelable list dialog of phone accounts for an outgoing call and reports the chosen
 * handle to a result-receiver listener. newInstance packs the handles and listener into the
 * arguments. onCreateDialog sorts the handles, builds the rows and may arm a five-second timer
 * that picks an account from the user's default-outgoing setting. A tap or the timer goes through
 * finishWithAccount, which sets selectionMade, sends result code 1 and dismisses, while onStop
 * sends code 2 if nothing was chosen. While resumed, the fragment listens to the call list so that
 * a disconnect closes the host activity.
 */
package com.orange.phone.account;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.IndexListener;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;

import app.telecom.PhoneAccountUtils;

import com.orange.incallui.CallList;
import com.orange.incallui.CallListListener2;
import com.orange.incallui.DialerCall;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks user to select a {@link android.telecom.PhoneAccount} from a list of accounts.
 */
public class AccountSelectDialogFragment extends DialogFragment implements CallListListener2 {
    private static final String TAG = AccountSelectDialogFragment.class.getSimpleName();

    /**
     * Runs the pending auto-select; it is null when no timer is armed or after the timer was
     * cancelled.
     */
    private Handler handler;
    /**
     * Holds the sorted handles shown in the dialog, so a tapped row index maps to the same
     * position here.
     */
    private List accountHandles;
    /**
     * Set once a result has been sent; it stops the timer from sending a second result and keeps
     * onStop from reporting a cancel.
     */
    private boolean selectionMade;
    private SelectAccountDialogFragment$SelectAccountListenerImpl listener;

    public AccountSelectDialogFragment() {
    }

    /**
     * The timer is cancelled first so it cannot fire after the user's own choice.
     */
    private void selectAccountAt(int index) {
        cancelAutoSelect();
        finishWithAccount((PhoneAccountHandle) accountHandles.get(index));
    }

    /**
     * Runs on the handler after the delay and does nothing if a choice was already made.
     */
    private void autoSelectAccount(PhoneAccountHandle phoneAccountHandle) {
        if (!selectionMade) {
            finishWithAccount(phoneAccountHandle);
        }
    }

    /**
     * Creates new fragment instance.
     * @param title The string resource id of the title to display
     * @param accountHandles The {@link PhoneAccountHandle}s which the user can choose from.
     * @param listener The listener which is notified when the user selects
     *                 an account.
     * @return the new fragment
     */
    public static AccountSelectDialogFragment newInstance(int title, List accountHandles, SelectAccountDialogFragment$SelectAccountListenerImpl listener) {

        // Copies into a new ArrayList because the bundle stores that type; a null list becomes
        // empty, which still yields a dialog with no rows.
        ArrayList accountHandleList = new ArrayList();
        if (accountHandles != null) {
            accountHandleList.addAll(accountHandles);
        }
        AccountSelectDialogFragment fragment = new AccountSelectDialogFragment();

        Bundle args = new Bundle();
        args.putInt("title_res_id", title);
        args.putParcelableArrayList("account_handles", accountHandleList);
        // The listener also goes into the arguments so onCreateDialog can restore it after the
        // fragment is recreated and the field is lost.
        args.putParcelable("listener", listener);
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Result code 1 carries the handle under extra_selected_account_handle; selectionMade is set
     * before dismiss so the onStop that follows does not also send code 2.
     */
    private void finishWithAccount(PhoneAccountHandle phoneAccountHandle) {
        selectionMade = true;
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_selected_account_handle", phoneAccountHandle);

        SelectAccountDialogFragment$SelectAccountListenerImpl listener = this.listener;
        if (listener != null) {
            listener.onReceiveResult(1, bundle);
        }
        dismiss();
    }

    /**
     * Sorts the accounts in the select dialog: the self-managed accounts come first,
     * then the default account, then the remaining accounts.
     * @param appContext application context
     * @param accountHandles List<PhoneAccountHandle>
     * @return List<PhoneAccountHandle>
     */
    private List sortAccounts(Context appContext, List accountHandles) {
        // A single handle is returned as is, skipping the lookups. Example: [B, A, C] with A
        // self-managed and C the default gives [A, C, B].
        if (accountHandles.size() == 1) {
            return accountHandles;
        }
        ArrayList sortedHandlesList = new ArrayList();
        // start with the self-managed accounts
        for (PhoneAccountHandle handle : (List<PhoneAccountHandle>) accountHandles) {
            if (!sortedHandlesList.contains(handle) && PhoneAccountSubscriptions.isSelfManagedHandle(appContext, handle)) {
                sortedHandlesList.add(handle);
            }
        }
        // then add the default account
        PhoneAccountHandle phoneAccountHandle = PhoneAccountUtils.getPhoneAccountHandle(appContext);
        if (accountHandles.contains(phoneAccountHandle)) {
            sortedHandlesList.add(phoneAccountHandle);
        }
        // then the remaining accounts
        for (PhoneAccountHandle handle : (List<PhoneAccountHandle>) accountHandles) {
            if (!sortedHandlesList.contains(handle) && !PhoneAccountSubscriptions.isSelfManagedHandle(appContext, handle)) {
                sortedHandlesList.add(handle);
            }
        }
        return sortedHandlesList;
    }

    /**
     * Removes every posted callback and drops the handler, so a second call does nothing.
     */
    private void cancelAutoSelect() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages((Object)null);
            this.handler = null;
        }
    }
    @Override
    public void onIncomingCall(DialerCall call) {
    }

    @Override
    public void onCallListChange(CallList callList) {
    }

    /**
     * Clearing the listener first means the onStop caused by finishing reports nothing to it.
     */
    @Override
    public void onDisconnect(DialerCall call) {
        listener = null;
        final Activity activity = getActivity();
        if(activity != null) {
            activity.finish();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title_res_id");
        IndexListener itemClickListener = null;
        List accountHandles = getArguments().getParcelableArrayList("account_handles");
        // Without handles in the arguments, no dialog is created.
        if (accountHandles == null) {
            return null;
        }
        final Activity activity = getActivity();
        accountHandles = sortAccounts(activity.getApplicationContext(), accountHandles);
        this.accountHandles = accountHandles;
        // Only a receiver of the expected listener type replaces the field; otherwise the one
        // given to setListener stays.
        ResultReceiver resultReceiver = getArguments().getParcelable("listener");
        if (resultReceiver instanceof SelectAccountDialogFragment$SelectAccountListenerImpl) {
            this.listener = (SelectAccountDialogFragment$SelectAccountListenerImpl) resultReceiver;
        }

        selectionMade = false;
        itemClickListener = (index) -> selectAccountAt(index);
        String titleString = activity.getString(title);
        final PhoneAccountHelper phoneAccountHelper = PhoneAccountHelper.getInstance();
        List accountItems = new ArrayList(accountHandles.size());
        PhoneAccountHandle handleToAutoSelect;
        PhoneAccountHandle handleToSim1 = null;
        PhoneAccountHandle handleToSim2 = null;
        PhoneAccountHandle defaultPhoneAccountHandle = PhoneAccountUtils.getPhoneAccountHandle(activity);

        // Each row gets its label, address and icon from PhoneAccountHelper, whose instance must
        // first be set up by init. Non-default handles are also filed by SIM slot: slot 0 as SIM1
        // and any other slot as SIM2. A later handle in the same slot overwrites an earlier one.
        for (PhoneAccountHandle phoneAccountHandle1 : (List<PhoneAccountHandle>) accountHandles) {
            String label = phoneAccountHelper.getLabel(activity, phoneAccountHandle1);
            Drawable icon = phoneAccountHelper.getIconDrawable(activity, phoneAccountHandle1);
            String address = PhoneAccountHelper.getAddressString(activity, phoneAccountHandle1);
            accountItems.add(new PhoneAccountItem(label, address, icon, phoneAccountHandle1));
            if (!phoneAccountHandle1.equals(defaultPhoneAccountHandle)) {
                SubscriptionInfo info = PhoneAccountSubscriptions.getSubscriptionForHandle(activity, phoneAccountHandle1);
                if (info != null) {
                    if (info.getSimSlotIndex() == 0) {
                        handleToSim1 = phoneAccountHandle1;
                    } else {
                        handleToSim2 = phoneAccountHandle1;
                    }
                }
            }
        }
        // Picks the auto-select target from the user's setting. Example: with the default account
        // on slot 0 and another account on slot 1, SIM2 picks the slot 1 handle. SIM1 picks
        // nothing, because the default handle was skipped above.
        switch(UserSettings.getInstance().getDefaultOutgoingPhoneAccount()) {
            case ALIAS:
                handleToAutoSelect = accountHandles.contains(defaultPhoneAccountHandle) ? defaultPhoneAccountHandle : null;
                break;
            case SIM1:
                handleToAutoSelect = handleToSim1;
                break;
            case SIM2:
                handleToAutoSelect = handleToSim2;
                break;
            default:
                handleToAutoSelect = null;
                break;
        }

        // With no target, the dialog waits for a tap; otherwise the handle is chosen after 5000 ms
        // unless a tap or onStop comes first.
        if (handleToAutoSelect != null) {
            PhoneAccountHandle finalHandle = handleToAutoSelect;
            this.handler = new Handler();
            this.handler.postDelayed(() -> autoSelectAccount(finalHandle), 5000L);
        }

        AlertDialogBuilder dialogBuilder = (new AlertDialogBuilder(activity)).setTitle(titleString).setItems(accountItems, itemClickListener);
        dialogBuilder.setCancelable(false);

        return dialogBuilder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Call-list events are only received between onResume and onPause.
        CallList.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        CallList.getInstance().addListener(this);
    }


    @Override
    public void onStop() {
        // Leaving without a choice sends result code 2 with no data, then stops the timer so it
        // cannot choose in the background.
        if (!selectionMade) {
            SelectAccountDialogFragment$SelectAccountListenerImpl listener = this.listener;
            if (listener != null) {
                listener.onReceiveResult(2, null);
            }
        }
        cancelAutoSelect();
        super.onStop();
    }

    public void setListener(SelectAccountDialogFragment$SelectAccountListenerImpl listener) {
        this.listener = listener;
    }
}
