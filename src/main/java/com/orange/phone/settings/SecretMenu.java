/*
 * Debug screen with two buttons: one opens a dialog showing the description reported by
 * MultiServiceManager, the other asks for confirmation and then deliberately crashes the app.
 * onCreate inflates the layout, sets the title and build-number text, and wires both buttons.
 * Nothing else runs until the user taps one of them.
 */
package com.orange.phone.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Tag$Activity;
import com.orange.phone.dialog.DialogBuilder;
import com.orange.phone.settings.multiservice.MultiServiceManager;

/**
 * Activity to show secret menu
 */
public class SecretMenu extends ODActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.secret_menu_activity);

        setActionBarTitle(R.string.secretmenu_title);

        TextView buildno = (TextView) findViewById(R.id.secretmenu_buildnumber);
        buildno.setText(getString(R.string.secretmenu_buildbumber,
                81));

        // Listeners are attached only after setContentView, because findViewById can only find
        // these buttons once the layout is inflated.
        findViewById(R.id.secretmenu_multiservice).setOnClickListener(v -> showMultiserviceDialog());
        findViewById(R.id.secretmenu_crash).setOnClickListener(v -> showCrashDialog());
    }

    // Abstracts
    @Override
    protected Tag$Activity getActivityTag() {
        return null;
    }

    private void showMultiserviceDialog() {

        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setTitle(R.string.secretmenu_multiservice);
        dialog.setText(MultiServiceManager.getInstance().getDescription());
        dialog.setPositiveButton(android.R.string.ok, null /*OnClickListener*/);
        dialog.create().show();
    }

    private void showCrashDialog() {
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setTitle(R.string.secretmenu_crash);
        dialog.setText(R.string.secretmenu_areyousure);

        // Confirming calls throwFakeCrash inside the click callback on the UI thread, and nothing
        // here catches the exception, so it reaches the default handler and the app crashes.
        dialog.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> throwFakeCrash());
        dialog.setNegativeButton(android.R.string.cancel, null /*OnClickListener*/);

        dialog.create().show();
    }

    // Deliberate crash used to check that the crash logger works in production
    static void throwFakeCrash() {
        // Unchecked, so no caller has to declare or handle it.
        throw new RuntimeException("FAKE CRASH - This a fake crash to test the crash logger in prod");
    }
}
