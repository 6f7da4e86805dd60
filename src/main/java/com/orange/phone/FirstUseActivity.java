/*
 * Walks the watch through setup before the contact list can be used: a node must advertise the
 * phone capability, the app needs its permissions, and it must be the default dialer. onCreate
 * starts FirstUseTask, and while the activity is resumed a capability listener picks the path.
 * With no nodes it shows a screen whose button sends a store request to the phone. Otherwise
 * ensurePermissions requests permissions, onRequestPermissionsResult continues to
 * requestDefaultDialer, and onActivityResult reads the user's choice. Each success path opens
 * ContactListActivity and finishes this one, while a refusal shows a toast and finishes.
 * showFirstUseIfNeeded is the static check that ContactListActivity calls before showing its own
 * content.
 */
package com.orange.phone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.phone.PhoneDeviceType;
import android.support.wearable.view.ConfirmationOverlay;
import android.telecom.TelecomManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import wear.common.util.PermissionHelper;
import wear.common.util.WearMessenger;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;

public class FirstUseActivity extends WearableActivity {

    static final String TAG = FirstUseActivity.class.getSimpleName();

    /**
     * Receives the outcome of the remote store request: 0 plays the open-on-phone animation, 1 the
     * failure animation, and any other code throws. The Handler is bound to the looper of the
     * thread that constructs the activity, so onReceiveResult runs there.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode == 0) {
                new ConfirmationOverlay()
                        .setType(ConfirmationOverlay.OPEN_ON_PHONE_ANIMATION)
                        .showOn(FirstUseActivity.this);
            } else if (resultCode == 1) {
                new ConfirmationOverlay()
                        .setType(ConfirmationOverlay.FAILURE_ANIMATION)
                        .showOn(FirstUseActivity.this);
            } else {
                throw new IllegalStateException("Unexpected result " + resultCode);
            }
        }
    };

    public void requestDefaultDialer() {
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

        String packageName = getPackageName();

        // A null TelecomManager takes the else branch, as if the app were already the default
        // dialer, and goes straight to the contact list.
        if (telecomManager != null && !packageName.equals(telecomManager.getDefaultDialerPackage())) {
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName);
            // Request code 2 ties this prompt to the branch in onActivityResult.
            startActivityForResult(intent, 2);
        } else {
            startActivity(new Intent(this, ContactListActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            // Only a cancelled prompt counts as refusal; any other result code opens the contact
            // list.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.activityMain_youNeedToSetDefaultDialer_toast, Toast.LENGTH_LONG).show();
                finish();
            } else {
                startActivity(new Intent(this, ContactListActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

        // No layout is set here; only nodeListener sets one, and only when no node is found.
        WearMessenger.runTask(this, new FirstUseTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    protected void onPause() {
        Wearable.getCapabilityClient(this).removeListener(nodeListener, "orange_dialer_mobile");
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // The check needs exactly two results, both granted. An interrupted request arrives
            // with empty arrays and, like a partial grant, ends in the toast and finish.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                requestDefaultDialer();
            } else {
                Toast.makeText(this, getString(R.string.appDoesntWorksWithoutPermissions_toast), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Wearable.getCapabilityClient(this).addListener(nodeListener, "orange_dialer_mobile");
    }

    public void ensurePermissions() {
        if (PermissionHelper.hasPermissions(this)) {
            requestDefaultDialer();
        } else {
            // The answer arrives in onRequestPermissionsResult, which acts only on request code 1.
            PermissionHelper.requestPermissions(this);
        }
    }

    public static boolean showFirstUseIfNeeded(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);

        // Without a TelecomManager the check returns false and the caller carries on with its own
        // screen.
        if (telecomManager != null) {
            if (!PermissionHelper.hasPermissions(context) || !context.getPackageName().equals(telecomManager.getDefaultDialerPackage())) {

                Log.d(TAG, "showFirstUseOrPermissionIfNeeded packageName=" + context.getPackageName() + " defaultDialerPackage=" + telecomManager.getDefaultDialerPackage());

                context.startActivity(new Intent(context, FirstUseActivity.class));
                // Returning true tells the caller that FirstUseActivity was started;
                // ContactListActivity then finishes itself.
                return true;
            }
        }

        return false;
    }

    public void onSendToStoreClicked(View view) {
        ResultReceiver resultReceiver = this.resultReceiver;

        // PhoneDeviceType 2 gets the unsupported-phone toast and 1 sends the store request. Any
        // other value does nothing.
        switch (PhoneDeviceType.getPhoneDeviceType(this)) {
            case 2:
                Toast.makeText(this, getString(R.string.firstUseActivity_appDoesntWorksWithIos_toast), Toast.LENGTH_LONG).show();
                break;
            case 1:
                Intent intent =
                        new Intent(Intent.ACTION_VIEW)
                                .addCategory("android.intent.category.BROWSABLE")
                                .setData(Uri.parse("market://details?id=com.orange.phone"));
                // These checks always pass for the intent built just above. They spell out what a
                // remote view intent must carry: the VIEW action, a data Uri and the BROWSABLE
                // category.
                if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                    throw new IllegalArgumentException("Only android.intent.action.VIEW action is currently supported for starting a remote activity");
                }
                if (intent.getData() == null) {
                    throw new IllegalArgumentException("Data Uri is required when starting a remote activity");
                } else if (intent.getCategories() == null || !intent.getCategories().contains("android.intent.category.BROWSABLE")) {
                    throw new IllegalArgumentException("The category android.intent.category.BROWSABLE must be present on the intent");
                }

                Intent remoteIntent =
                        new Intent("com.google.android.wearable.intent.action.REMOTE_INTENT")
                                .setPackage("com.google.android.wearable.app")
                                .putExtra("com.google.android.wearable.intent.extra.INTENT", intent)
                                .putExtra("com.google.android.wearable.intent.extra.NODE_ID", (String) null);
                ResultReceiver copy;

                if (resultReceiver == null) {
                    copy = null;
                } else {
                    // The receiver is round-tripped through a Parcel, which writes it as a binder
                    // reference. The rebuilt receiver forwards its send calls back to this one, so
                    // results from another process still reach onReceiveResult. The parcel is
                    // recycled once it has been read.
                    Parcel clone = Parcel.obtain();
                    resultReceiver.writeToParcel(clone, 0);
                    clone.setDataPosition(0);
                    copy = ResultReceiver.CREATOR.createFromParcel(clone);
                    clone.recycle();
                }
                sendBroadcast(
                        remoteIntent.putExtra("com.google.android.wearable.intent.extra.RESULT_RECEIVER", copy)
                );
                break;
        }
    }

    private CapabilityClient.OnCapabilityChangedListener nodeListener = event -> {
        // A null or empty event.getNodes() shows the store prompt; anything else continues to the permission step.
        if (event.getNodes() == null || event.getNodes().isEmpty()) {
            // The store prompt layout is set only on this branch; when nodes are present, this
            // activity never calls setContentView.
            setContentView(R.layout.first_use_activity);
            findViewById(R.id.sendToStore).setOnClickListener(this::onSendToStoreClicked);
        } else {
            ensurePermissions();
        }
    };
}
