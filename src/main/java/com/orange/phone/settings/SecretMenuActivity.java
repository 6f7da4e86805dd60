/*
 * Diagnostic screen that shows the version, build information, an analytics channel id and the
 * push token. It has one button that opens a dialog describing MultiServiceManager state and
 * another that throws an exception on purpose. All text is set once in onCreate, so the values are
 * not refreshed while the screen stays open.
 */
package com.orange.phone.settings;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.DeviceInfo;

import app.push2.FirebaseTokenStore;

public class SecretMenuActivity extends ODActivity {

    /**
     * The message is the text from MultiServiceManager.describe(), and OK only closes the dialog.
     */
    private void showDeviceInfoDialog() {
        ConfirmDialog dialog = new AlertDialogBuilder(SecretMenuActivity.this)
                .setTitle(R.string.more_option_device_info_title)
                .setMessage(MultiServiceManager.getInstance().describe())
                .setPositiveButton(android.R.string.ok, null)
                .build();

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret_menu);

        setTitleResource(R.string.secret_menu_page_title);

        TextView tv = findViewById(R.id.secret_menu_items_os_info);
        // The integer is inserted unchanged into the string resource.
        tv.setText(getString(R.string.secret_menu_items_os_info, Integer.valueOf(8166553)));

        tv = findViewById(R.id.secret_menu_items_verison);
        tv.setText(getString(R.string.secret_menu_items_verison, DeviceInfo.getVersionName(this)));

        tv = findViewById(R.id.secret_menu_items_build);
        tv.setText(getString(R.string.secret_menu_items_build, DeviceInfo.getBuildInfo(this)));

        // Each button is wired to a private handler through a method reference.
        findViewById(R.id.secret_menu_items_info).setOnClickListener(this::onInfoClicked);
        findViewById(R.id.secret_menu_items_crash).setOnClickListener(this::onCrashClicked);

        tv = findViewById(R.id.secret_menu_items_airship);
        String channelId = Analytics.getInstance().getAirshipChannelId();
        // With no channel id, both the value and its prompt label are hidden so no empty row
        // remains.
        if (channelId != null) {
            tv.setText(channelId);
        } else {
            tv.setVisibility(View.GONE);
            findViewById(R.id.secret_menu_items_airship_prompt).setVisibility(View.GONE);
        }

        tv = findViewById(R.id.secret_menu_items_fcm_token);
        tv.setText(FirebaseTokenStore.getInstance(this).getToken());

    }

    /**
     * The exception is not caught anywhere here, so clicking the crash button ends the app process
     * through the UI thread.
     */
    private void throwTestCrash() {
        throw new RuntimeException("FAKE CRASH - This a fake crash to test the crash logger in prod");
    }

    private void onInfoClicked(View v) {
        showDeviceInfoDialog();
    }

    private void onCrashClicked(View v) {
        throwTestCrash();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}
