/*
 * Settings screen for the dual-SIM experience. A switch turns per-SIM sphere mode on or off, and
 * one row per SIM shows its themed icon, carrier label and editable name, plus an optional theme
 * button. Toggling persists the mode through DualSimManager, re-registers spheres and restarts the
 * main activity, adding a tutorial extra on the first enable. Renaming saves the name, updates the
 * sphere name and refreshes the action bar and DND notification. The theme button first switches
 * to that SIM's sphere when it is not current, then restarts this screen with an extra that opens
 * the theme chooser.
 */
package com.orange.phone.settings.dualsim;

import themes.ThemedContextWrapper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.actionbar.SphereActionBarController;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.provider.FavoritesDatabase;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.themes.activity.ThemesChoiceActivity;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.SphereAccountUtils;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.UiUtil;

public class DualSimSettingsActivity extends ODActivity {

    private ConfirmDialog toggleDialog;
    private ConfirmDialog themeDialog;
    /**
     * Copy of isUsingOneSimPerSphere set by refreshSwitchState; bindSimRowEnable reads it, so
     * refreshSwitchState must run before the rows are bound.
     */
    private boolean dualSimEnabled;

    /**
     * The message dialog is non-cancelable and kept in toggleDialog so that onDestroy cancels it
     * when the restart below tears this screen down.
     */
    private void setDualSimEnabled(boolean enabled) {
        toggleDialog = new AlertDialogBuilder(this)
                .setCancelable(false)
                .setMessage(enabled ? R.string.dual_sim_activated_message : R.string.dual_sim_disabled_message)
                .create();
        toggleDialog.show();

        DualSimManager dualSimManager = DualSimManager.getInstance(this);
        dualSimManager.setUsingOneSimPerSphere(enabled);
        if (enabled) {
            Analytics.getInstance().trackEvent(this, CoreEventTag.DUAL_SIM_EXPERIENCE_ACTIVATED);
        } else {
            Analytics.getInstance().trackEvent(this, CoreEventTag.DUAL_SIM_EXPERIENCE_DISABLED);
        }

        // Spheres are re-registered after the mode flag is written, so registration sees the new
        // mode.
        SphereAccountUtils.registerSpheres(this);

        // On the first enable, frequent contacts are added to "sim_2" and the main activity
        // restarts with DUAL_SIM_TUTORIAL; every other case is a plain restart.
        if (enabled && !dualSimManager.isOnboardingDisplayed()) {
            FavoritesDatabase.getInstance(this).addFrequentContacts(this,"sim_2");
            Bundle extras = new Bundle();
            extras.putBoolean("DUAL_SIM_TUTORIAL", true);
            ThemeUtils.restartMainActivityWithExtras(this, extras);
        } else {
            ThemeUtils.restartMainActivityFrom(this, this);
        }
        // refreshSwitchState detaches the listener before setChecked, so re-syncing the switch
        // does not call onSwitchToggled again.
        refreshSwitchState();
    }

    private View bindSimRow(int rowId, int iconId, int phoneNumberLabelId, String simId) {
        View simContainer = findViewById(rowId);
        TextView phoneNumberTextView = simContainer.findViewById(R.id.phone_account_number);
        ImageView imageView = simContainer.findViewById(R.id.phone_account_icon);
        // The icon is resolved through a context themed by the SIM's index, so each row's image
        // follows that SIM's theme.
        Drawable drawable = new ThemedContextWrapper(getApplicationContext(), SphereManager2.getInstance().getSimIndex(simId)).getDrawable(iconId);
        imageView.setImageDrawable(drawable);
        DualSimManager instance = DualSimManager.getInstance(this);
        // The number line shows the carrier-based label and the name line shows the custom name or
        // the default label.
        phoneNumberTextView.setText(instance.getSimLabel(this, simId, phoneNumberLabelId));
        String simDisplayName = instance.getSimDisplayName(this, simId, phoneNumberLabelId);
        setSimRowLabels(simContainer, simDisplayName);
        return simContainer;
    }

    private void setSimRowLabels(View simContainer,String simDisplayName) {
        TextView phoneAccountLabel = simContainer.findViewById(R.id.phone_account_label);
        phoneAccountLabel.setText(simDisplayName);
        View nameContainer = simContainer.findViewById(R.id.sim_name_container);
        // Content descriptions are rebuilt with the name so TalkBack reads the current name after
        // a rename.
        nameContainer.setContentDescription(getString(R.string.talkback_rename_sim,simDisplayName));
        View themeButton = simContainer.findViewById(R.id.theme_service_layout);
        themeButton.setContentDescription(getString(R.string.edit_phone_account_theme,simDisplayName));
    }

    private void saveSimName(String name, View simContainer, String simId, DualSimManager manager, String simName){
        // Input is trimmed, and an empty or unchanged name writes nothing; for example "  Work "
        // becomes "Work" and is ignored if the current name is already "Work".
        simName = simName.trim();
        if(TextUtils.isEmpty(simName) || name.equals(simName)){
            return;
        }
        setSimRowLabels(simContainer, simName);
        if ("sim_1".equals(simId)) {
            manager.setSim1AccountName(simName);
        } else {
            manager.setSim2AccountName(simName);
        }
        // After the name is stored, the sphere name is updated, the action bar is told by local
        // broadcast and the DND notification is redrawn.
        SphereManager2.getInstance().setSphereName(simId, simName);
        SphereActionBarController.broadcastUpdate(LocalBroadcastManager.getInstance(DualSimSettingsActivity.this));
        DoNotDisturbManager.getInstance(this.getApplicationContext()).updateNotification(this.getApplicationContext());
    }

    private void showRenameDialog(String simId, int titleId, View simContainer, View v) {
        DualSimManager manager = DualSimManager.getInstance(this);
        String name;
        if ("sim_1".equals(simId)) {
            name = manager.getSim1AccountName();
        } else {
            name = manager.getSim2AccountName();
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // The input is prefilled with the current name, limited to 15 characters on one line;
        // saveSimName is the input callback, and OK and Cancel have no action of their own.
        builder.setTitle(titleId)
                .setInput(name,
                        InputType.TYPE_CLASS_TEXT,
                        simName -> saveSimName(name,simContainer,simId,manager,simName)
                        , null)
                .setMaxLength(15)
                .setSingleLine()
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
        dialog.show();
    }

   private void onSwitchToggled(CompoundButton compoundButton, boolean checked) {
        // Enabling on Huawei devices first shows a non-cancelable warning whose only button
        // enables dual SIM; disabling, and enabling on other devices, apply directly.
        if (checked && DeviceUtils.isHuaweiDevice()) {
            dialog = new AlertDialogBuilder(this)
                    .setCancelable(false)
                    .setPositiveButton(R.string.general_ok, this::enableDualSim)
                    .setMessage(R.string.dual_sim_huawei_warning)
                    .create();
            dialog.show();
        } else {
            setDualSimEnabled(checked);
        }
    }

    private void restartAfterThemeChange() {
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_RESTARTED_AFTER_THEME_CHANGE", true);
        // The extra makes the restarted screen open ThemesChoiceActivity from onCreate.
        ThemeUtils.restartMainActivityWith(this, extras, this.getClass());
    }

    private void onThemeSelected(String simId, View themeButton) {
        SphereManager2 manager = SphereManager2.getInstance();
        Sphere current = manager.getCurrentSphere();
        // For a sphere that is not current, a dialog is shown while the sphere switch runs, and
        // the screen restarts when it completes; for the current sphere the theme chooser opens
        // directly.
        if (!current.getSphereId().equals(simId)) {
            // so that the dialog is dismissed in onDestroy.
            themeDialog = SphereAccountUtils.createSphereDialog(this);
            themeDialog.show();
            manager.switchSphere(this, simId, this::restartAfterThemeChange);
        } else {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, ThemesChoiceActivity.class));
        }
    }

    private void refreshSwitchState(){
        TextView dualSimTextView = findViewById(R.id.dual_sim_text);
        Switch dualSimSwitch = findViewById(R.id.dual_sim_switch);
        dualSimSwitch.setOnCheckedChangeListener(null);
        if (DualSimManager.getInstance(this).isUsingOneSimPerSphere()) {
            dualSimSwitch.setChecked(true);
            dualSimTextView.setText(R.string.dual_sim_activated);
            dualSimEnabled = true;
        } else {
            dualSimSwitch.setChecked(false);
            dualSimTextView.setText(R.string.dual_sim_disabled);
            dualSimEnabled = false;
        }
        bindSwitchListener();
    }

    private void bindSwitchListener() {
        Switch dualSimSwitch = findViewById(R.id.dual_sim_switch);
        dualSimSwitch.setOnCheckedChangeListener(this::onSwitchToggled);
    }

    private void bindSimRowEnable(View simContainer, String simId) {
        FrameLayout themeButton = simContainer.findViewById(R.id.theme_service_layout);
        MultiServiceManager multiServiceManager = MultiServiceManager.getInstance();
        // When the theme service is off the button is hidden; otherwise its enabled state follows
        // dualSimEnabled, and a click listener is attached only when dual SIM is enabled.
        if (multiServiceManager.themeService.isEnabled()) {
            themeButton.setEnabled(dualSimEnabled);
            if (dualSimEnabled)
                themeButton.setOnClickListener(v -> onThemeSelected(simId, v));
        } else
            themeButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dual_sim_activity);
        setTitleResource(R.string.dual_sim);
        // Must run before bindSimRowEnable, which reads dualSimEnabled.
        refreshSwitchState();

        View sim1Container = bindSimRow(R.id.sim_1_label, R.drawable.theme_sim_1_image, R.string.sim_1_label, "sim_1");
        bindRenameClick(sim1Container, "sim_1", R.string.change_phone_account_name_sim_1);
        bindSimRowEnable(sim1Container, "sim_1");
        View sim2Container = bindSimRow(R.id.sim_2_label, R.drawable.theme_sim_2_image, R.string.sim_2_label, "sim_2");
        bindRenameClick(sim2Container, "sim_2", R.string.change_phone_account_name_sim_2);
        bindSimRowEnable(sim2Container, "sim_2");

        // Set by restartAfterThemeChange, so the chooser reopens after a sphere switch.
        if (getIntent().hasExtra("EXTRA_RESTARTED_AFTER_THEME_CHANGE")) {
            UiUtil.startActivityForResultQuietly(this, new Intent(this, ThemesChoiceActivity.class));
        }
    }

    @Override
    protected void onDestroy(){
        // Either dialog may still be showing when the restart destroys this activity, so both are
        // cancelled here.
        if(toggleDialog != null){
            toggleDialog.cancel();
        }
        if(themeDialog != null){
            themeDialog.cancel();
        }
        super.onDestroy();
    }

    private void enableDualSim() {
        setDualSimEnabled(true);
    }

    private void bindRenameClick(View simContainer, String simId, int titleId) {
        View nameContainer = simContainer.findViewById(R.id.sim_name_container);
        nameContainer.setOnClickListener(v -> showRenameDialog(simId, titleId, simContainer, v));
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_DUAL_SIM;
    }
}
