/*
 * Hosts account selection for a call that is waiting for a phone account, showing over the lock
 * screen with a wake lock held. onCreate starts one of two CallLauncher flows, chosen by an intent
 * flag. Both flows report back through handleAccountSelection, which tells InCallPresenter's
 * listener the chosen account or a dismissal and then finishes. The resumed flag decides whether a
 * result is acted on, and onDestroy reports a dismissal when a call is still waiting and nothing
 * was chosen.
 */
package com.orange.phone.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.PhoneAccountHandle;

import com.orange.incallui.CallList;
import com.orange.incallui.InCallPresenter;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.ActivityWindowUtil;
import com.orange.phone.util.CallLauncher;

public class SelectAccountActivity extends Activity {

    private static final String TAG = SelectAccountActivity.class.getSimpleName();

    /**
     * Starts true so a result arriving before the first onResume is handled; onPause sets it to
     * false.
     */
    private boolean resumed = true;
    /**
     * Set when a result is handled while resumed, even for a null handle; onDestroy then skips its
     * own dismissal report.
     */
    private boolean accountSelected;
    PowerManager.WakeLock wakeLock;

    public static Intent createIntent(Context context, Uri address, boolean isFromOrangeDialler) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("address", address);
        arguments.putBoolean("is_originating_from_orange_dialler", isFromOrangeDialler);

        Intent selectAccountIntent = new Intent(context, SelectAccountActivity.class);
        // The new-task flag lets this activity start from a non-activity context.
        selectAccountIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        selectAccountIntent.putExtras(arguments);

        return selectAccountIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wakeLock = ActivityWindowUtil.acquireWakeLock(this, TAG);
        ActivityWindowUtil.applyCallFlags(this);
        ActivityWindowUtil.setLockScreenFlag(this, true);
        Bundle bundle = getIntent().getExtras();
        // Without extras, no selection flow starts.
        if (bundle != null) {
            Uri address = bundle.getParcelable("address");
            boolean isFromMyOrange = bundle.getBoolean("is_originating_from_orange_dialler", false);
            if (isFromMyOrange) {
                CallLauncher.selectAccountSimple(SelectAccountActivity.this, address, this::handleAccountSelection);
            } else {
                CallLauncher.selectAccount(SelectAccountActivity.this, address, this::handleAccountSelection);
            }
        }

    }

    /**
     * Called when the account selection ends.
     *
     * @param phoneAccountHandle The {@link PhoneAccountHandle} of the selected account;
     *                           {@code null} if no account was selected
     */
    private void handleAccountSelection(PhoneAccountHandle phoneAccountHandle) {
            // A result while paused counts as a dismissal and does not finish the activity here; a
            // result after finishing has begun is ignored.
            if(!resumed) {
                InCallPresenter.getInstance().accountSelectListener.onDialogDismissed();
            } else if(!isFinishing()) {
                accountSelected = true;
                if (phoneAccountHandle != null) {
                    InCallPresenter.getInstance().accountSelectListener.onPhoneAccountSelected(phoneAccountHandle);
                    SphereManager2 sm = SphereManager2.getInstance();

                    String sphereName = sm.getSphereNameForAccount(phoneAccountHandle);
                    // Records the sphere of the chosen account as pending.
                    sm.setPendingSphere(sphereName);
                } else {
                    InCallPresenter.getInstance().accountSelectListener.onDialogDismissed();
                }
                finish();
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PowerManager.WakeLock wl = wakeLock;
        // Releases the wake lock taken in onCreate.
        if (wl != null) wl.release();

        if (CallList.getInstance().getWaitingForAccountCall() != null && !accountSelected) {
            InCallPresenter.getInstance().accountSelectListener.onDialogDismissed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes at once when no call is waiting for an account.
        if (CallList.getInstance().getWaitingForAccountCall() == null) {
            finish();
        }
        resumed = true;
    }
}
