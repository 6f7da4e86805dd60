/*
 * Binds each sphere from SphereManager2.getAllSpheres into a do-not-disturb row and turns row
 * actions into activation changes. A click on the row container goes to onActivationStateClick,
 * which either shows a confirmation dialog or flips dndSwitch. Flipping the switch fires
 * onCheckChanged, which calls DoNotDisturbManager.applyDnd and then notifies the
 * SphereStateListener. The SMS and duration options start list activities for result, passing the
 * sphere id under "extraSphere". The sphere list reference is read once in the constructor, and
 * getItemCount and adapter positions index into it.
 */
package com.orange.phone.settings.dnd;

import listeners.SphereStateListener;

import app.dialog2.AlertDialogBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.BannerManager;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.UiUtils;

import overlay.tracking.OverlayModeSettings;

import java.util.List;

/**
 * Handles logic to bind views from SphereManager2.getAllSpheres to future
 * DoNotDisturbViewHolder s
 */
public class DndSphereAdapter extends RecyclerView.Adapter {

    /**
     * Starts the SMS and duration activities and owns the dialogs; resources and managers use the
     * application context passed into each bind instead.
     */
    final private Activity activity;
    /**
     * Raw list of Sphere objects, cast per position in bindSphere; its size is the item count.
     */
    final private List spheres;
    /**
     * Listener used when activation state of a sphere changed
     */
    final private SphereStateListener listener;

    public DndSphereAdapter(Activity activity, SphereStateListener listener) {
        this.activity = activity;
        this.spheres = SphereManager2.getAllSpheres();
        this.listener = listener;
    }

    /**
     * Bind views for a SphereItem
     * @param holder a predefined viewholder
     */
    private void bindSphereItem(Context context, final DoNotDisturbViewHolder holder, final Sphere sphere) {
        // With a single sphere, the row container and optionFour are hidden and no switch listener
        // is attached, so activation cannot change from this row; the option views below are still
        // bound.
        boolean isSingleSphere = !SphereManager2.getInstance().hasMultipleSpheres();
        boolean isChecked = sphere.isEnabled();
        final String sphereId = sphere.getSphereId();
        if (isSingleSphere) {
            holder.optionFour.setVisibility(View.GONE);
            holder.rootContainer.setVisibility(View.GONE);
        } else {
            holder.iconView.setImageResource(sphere.getSize());
            holder.rootContainer.setVisibility(View.VISIBLE);
            holder.rootContainer.setOnClickListener(view ->
                    onSphereIconClick(context, holder, sphereId, view)
            );
            // The listener is cleared and the switch set to sphere.isEnabled() before attaching, so
            // binding a recycled row does not run onCheckChanged and applyDnd.
            holder.dndSwitch.setOnCheckedChangeListener(null);
            holder.dndSwitch.setChecked(isChecked);
            holder.dndSwitch.setOnCheckedChangeListener( (button, checked) ->
                onSwitchChanged(context, holder, sphere, button, checked)
            );
            UiUtils.setAccessibilityDelegate(holder.rootContainer);
            // The switch already holds isChecked from the earlier call, so its state does not
            // change and the newly attached listener does not fire.
            holder.dndSwitch.setChecked(isChecked);
            holder.titleView.setText(sphere.getLabel());
            holder.summaryView.setText(getSphereTitle(context, sphere));
            holder.optionFour.setVisibility(View.VISIBLE);
        }

        // optionOne is shown only for enabled spheres; onCheckChanged and onActivationStateClick
        // later update the same visibility.
        holder.optionOne.setVisibility((isChecked ? View.VISIBLE : View.GONE));
        // Hidden spheres get the SMS option dimmed to 40% alpha with its click listener cleared;
        // clearing matters because a recycled holder may still carry a listener from a visible
        // sphere.
        if (sphere.isVisible()) {
            holder.optionTwo.setOnClickListener(view -> onSmsClick(sphereId, view));
            holder.optionDetail.setAlpha(1F);
            holder.optionTitle.setAlpha(1F);
        } else {
            holder.optionTwo.setOnClickListener(null);
            holder.optionDetail.setAlpha(0.4F);
            holder.optionTitle.setAlpha(0.4F);
        }
        holder.optionThree.setOnClickListener(view -> onDurationClick(sphereId, view));
        long timestamp = sphere.getTimestamp();
        // When the sphere timestamp equals SphereManager2.lastSwitchTime the label reads "start
        // now"; any other value is formatted by formatEndTime into the "until" string.
        String subtitle = (timestamp == SphereManager2.lastSwitchTime) ? context.getString(R.string.custom_dnd_rule_start_now) : context.getString(R.string.dnd_sphere_until_xxx, DoNotDisturbManager.formatEndTime(timestamp));
        holder.optionLabel.setText(subtitle);
        bindSphereSubtitle(context, holder, sphere);
    }

    /**
     * Update subtitle view according to selected SMS
     */
    private void bindSphereSubtitle(final Context context, final DoNotDisturbViewHolder holder, final Sphere sphere) {
        String subtitle;
        // A hidden sphere always shows the no-SMS text; a visible one shows its selected SMS
        // unless the manager reports no message for that sphere id.
        if (sphere.isVisible()) {
            DoNotDisturbManager manager = DoNotDisturbManager.getInstance(context);
            subtitle = manager.hasNoMessage(sphere.getSphereId()) ? context.getString(R.string.custom_dnd_no_sms) : manager.getSelectedSms(sphere.getSphereId());
        } else {
            subtitle = context.getString(R.string.custom_dnd_no_sms);
        }
        holder.optionTitle.setText(subtitle);
    }

    /**
     * The target screen reads the sphere id from "extraSphere"; openDurationList also sets
     * ExtraComeFromBottom.
     */
    private void openSmsList(final String sphereId) {
        Intent intent = new Intent(activity, DoNotDisturbSMSListActivity.class);
        intent.putExtra("extraSphere", sphereId);
        UiUtil.startActivityForResultQuietly(activity, intent);
    }

    private void openDurationList(final String sphereId) {
        Intent intent = new Intent(activity, DoNotDisturbDurationListActivity.class);
        intent.putExtra("ExtraComeFromBottom", true);
        intent.putExtra("extraSphere", sphereId);
        UiUtil.startActivityForResultQuietly(activity, intent);
    }

    /**
     * Maps the four known sphere ids to a summary line; SIM ids go through
     * DualSimManager.getSimLabel with their default label resource, and any other id yields an
     * empty string.
     */
    private String getSphereTitle(final Context context, final Sphere sphere) {
        String sphereId = sphere.getSphereId() ;
        String title = "";
        switch (sphereId) {
            case "alias" :
                title = context.getString(R.string.access_theme_title);
                break;
            case "default":
                title = context.getString(R.string.non_theme_title);
                break;
            case "sim_1":
                title = DualSimManager.getInstance(context).getSimLabel(context, "sim_1", R.string.sim_1_label);
                break;
            case "sim_2":
                title = DualSimManager.getInstance(context).getSimLabel(context, "sim_2", R.string.sim_2_label);
                break;
        }
        return title;
    }

    /**
     * Keeps the switch checked and disables the overlay mode setting
     */
    private static void keepSwitchOn(final Context context, final DoNotDisturbViewHolder holder) {
        // This is the Yes action of the overlay dialog; checking an unchecked switch fires
        // onCheckChanged with true.
        OverlayModeSettings.getInstance(context).setOverlayModeEnabled(false);
        holder.dndSwitch.setChecked(true);
    }

    private static void checkSwitch(final DoNotDisturbViewHolder holder) {
        holder.dndSwitch.setChecked(true);
    }

    private void openDefaultAppSettings(final Context context) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.DO_NOT_DISTURB_ASK_DEFAULT_APP);
        BannerManager.openDefaultAppsSettings(activity);
    }

    /**
     * Called when the sphere row is clicked: before disabling a sphere, asks for
     * confirmation in some cases, otherwise toggles dndSwitch.
     * @param holder DoNotDisturbViewHolder
     * @param sphereId id of the sphere to update
     */
    private void onActivationStateClick(final Context context, final DoNotDisturbViewHolder holder, final String sphereId) {
        // Every dialog branch below requires the switch to be unchecked, that is, a click that
        // would turn the sphere on.
        boolean isSwitchChecked = holder.dndSwitch.isChecked();
        holder.optionOne.setVisibility(isSwitchChecked ? View.VISIBLE : View.GONE);

        boolean isDefaultSphere = "default".equals(sphereId);
        // True only for the "default" sphere while the pending flag is set and per-SIM sphere mode
        // is off.
        boolean canHandle2Sims = isDefaultSphere
                && SphereManager2.getInstance().isPendingFlag()
                && !DualSimManager.getInstance(context).isUsingOneSimPerSphere()
        ;

        new StringBuilder()
                .append("onActivationStateClick,  sphereId : ")
                .append(sphereId)
                .append(", isSwitchChecked : ")
                .append(isSwitchChecked);

        // Branches are tried in order and the first match wins: with the overlay active and
        // overlay permission granted, the Wi-Fi and SIM dialogs are never shown. No leaves the
        // switch untouched.
        if (!isSwitchChecked && UserSettings.getInstance().isOverlayActive() && PermissionUtils.canDrawOverlays(context)) {
            new AlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.custom_dnd_dialog_call_ongoing_question))
                    .setCancelable(false)
                    .setPositiveButton(R.string.general_yes, () -> keepSwitchOn(context, holder))
                    .setNegativeButton(R.string.general_no, null)
                    .create()
                    .show();
        } else if (!isSwitchChecked && !NetworkUtils.isWifiCallingActive(context)) {
            // When Wi-Fi calling is not active, the user is offered the default-app settings
            // instead of a toggle, and the switch stays off.
            String hamburgerText = activity.getString(R.string.hamburger);
            new AlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.dnd_default_app_alert_title,hamburgerText))
                    .setPositiveButton(R.string.dnd_default_app_alert_positive_option, () -> openDefaultAppSettings(context))
                    .setNegativeButton(R.string.dnd_default_app_alert_negative_option, null)
                    .create()
                    .show();
        } else if (!isSwitchChecked && canHandle2Sims) {

            // "Both SIMs" checks the switch and so enables the sphere; "first SIM" leaves it
            // unchecked.
            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
            builder.setMessage(context.getString(R.string.dialog_disabled_sim_apply_to)).setTitle(context.getString(R.string.dialog_dnd_all_sim_title))
                    .setPositiveButton(R.string.dialog_dnd_tracking_both_sim, () -> checkSwitch(holder))
                    .setNegativeButton(R.string.dialog_dnd_tracking_first_sim,null);
            builder.create().show();

        } else {
            // Flipping the switch fires its listener, so onCheckChanged does the actual state
            // change.
            holder.dndSwitch.setChecked(!isSwitchChecked);
        }
    }

    /**
     * Effectively change state of a <i>sphereId</i>
     */
    private void onCheckChanged(final Context context, final DoNotDisturbViewHolder holder, final Sphere sphere, final boolean isChecked) {

        final String sphereId = sphere.getSphereId();
        new StringBuilder()
                .append("onCheckChanged,  sphereId : ")
                .append(sphereId)
                .append(", isChecked : ")
                .append(isChecked);
        DoNotDisturbManager manager = DoNotDisturbManager.getInstance(context);

        // The manager applies the state before the listener hears of it, so listeners observe the
        // already-applied state.
        manager.applyDnd(context, activity, sphereId, isChecked, DoNotDisturbManager.DndOrigin.SETTINGS, false);
        listener.onStateChanged(sphereId, isChecked);
        holder.optionOne.setVisibility(isChecked ? View.VISIBLE : View.GONE);

        if (!isChecked) {
            // Remove stored SMS index when sphere is disabled
            manager.saveSelectedSmsIndex(sphereId, -1);
            // Re-read after the index reset so the row's subtitle reflects the cleared selection.
            bindSphereSubtitle(context, holder, sphere);
        }
    }

    public void bindSphere(DoNotDisturbViewHolder holder, int position) {
        // Binding uses the application context; dialogs and activity starts go through the stored
        // activity.
        Context context = holder.itemView.getContext().getApplicationContext();
        Sphere sphere = (Sphere) spheres.get(position);
        bindSphereItem(context, holder, sphere);
    }

    @Override
    public DoNotDisturbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new DoNotDisturbViewHolder(li.inflate(R.layout.do_not_disturb_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return spheres.size();
    }

    // ----- Callbacks ----- //

    private void onSphereIconClick(final Context context, final DoNotDisturbViewHolder holder, final String sphereId, final View view) {
        onActivationStateClick(context, holder, sphereId);
    }

    /**
     * Runs for user taps and for any programmatic setChecked that actually changes the state.
     */
    private void onSwitchChanged(final Context context, final DoNotDisturbViewHolder holder, final Sphere sphere, final CompoundButton button, final boolean isChecked) {
        onCheckChanged(context, holder, sphere, isChecked);
    }

    private void onSmsClick(final String sphereId, final View view) {
        openSmsList(sphereId);
    }

    private void onDurationClick(final String sphereId, final View view) {
        openDurationList(sphereId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DoNotDisturbViewHolder.
        this.bindSphere((DoNotDisturbViewHolder) viewHolder, position);
    }
}
