/*
 * Shows the Do Not Disturb settings screen: a single switch when there is one sphere, a per-sphere
 * list from DndSphereAdapter otherwise, plus an allow-favorites option. Toggles are applied
 * through DoNotDisturbManager as they happen, and each new state is recorded in pendingStates.
 * onResume fills savedStates and pendingStates with every sphere's current DND state, and onPause
 * compares the two to log one change event per sphere that differs. handleDndToggle decides
 * whether the single-sphere switch may flip directly or must first go through a confirmation or
 * default-app dialog.
 */
package com.orange.phone.settings.dnd;

import app.dialog2.AlertDialogBuilder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.BannerManager;
import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreAttributeTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.AttributeTag;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.widget.SwitchView;

import overlay.tracking.OverlayModeSettings;

import java.util.List;
import java.util.Map;

public class DoNotDisturbSettingsActivity extends ODActivity {

    private SwitchView dndSwitch;
    private SwitchView allowFavoritesSwitch;
    private ViewGroup favoritesContainer;
    private RecyclerView sphereList;
    /**
     * Per-sphere DND state at the last resume, keyed by sphere id; it is the baseline for change
     * tracking in onPause.
     */
    private Map savedStates = new ArrayMap();
    /**
     * Latest per-sphere state set during this visit; it starts equal to savedStates.
     */
    private Map pendingStates = new ArrayMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dnd_settings);

        setToolbarTitle(getString(R.string.dnd_title));
        setToolbarBackground(ThemedContextUtils.getContextThemedColor(this, R.color.colorPrimary));
        setToolbarTextColor(ThemedContextUtils.getContextThemedColor(this, R.color.toolbarTextColor));
        findViewById(R.id.mainLayout).setElevation(0);

        // Only displayed on portrait mode
        boolean isPortait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        ImageView imageViewMoon = findViewById(R.id.moonImage);
        imageViewMoon.setVisibility(isPortait ? View.VISIBLE : View.GONE);

        favoritesContainer = findViewById(R.id.favoritesContainer);

        sphereList = findViewById(R.id.sphereList);
        sphereList.setFocusable(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        sphereList.setLayoutManager(linearLayoutManager);
        // The adapter reports per-sphere toggles through this callback, which only records the new
        // state and refreshes the favorites row.
        DndSphereAdapter adapter = new DndSphereAdapter(this, (sphereId, enabled) -> updateSphereState(sphereId, enabled));

        sphereList.setAdapter(adapter);

        dndSwitch = findViewById(R.id.dndSwitch);
        SphereManager2 sphereManager = SphereManager2.getInstance();
        boolean hasMultipleSpheres = sphereManager.hasMultipleSpheres();
        // With several spheres the list replaces the single switch. The single-sphere branch below
        // wires the switch and its row to the current sphere only.
        if (hasMultipleSpheres) {
            findViewById(R.id.singleSphereContainer).setVisibility(View.GONE);
            findViewById(R.id.multiSphereContainer).setVisibility(View.VISIBLE);
            dndSwitch.setVisibility(View.GONE);
        } else {
            findViewById(R.id.singleSphereContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.multiSphereContainer).setVisibility(View.GONE);
            dndSwitch.setVisibility(View.VISIBLE);

            DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
            String singleSphereId = sphereManager.getCurrentSphereName();
            boolean isDndActive = dnd.isDndActive(singleSphereId);
            // This runs before the listener is attached, so showing the initial state does not
            // apply DND again.
            updateDndSwitch(isDndActive);

            dndSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onSphereSwitchChanged(dnd, singleSphereId, buttonView, isChecked));

            ConstraintLayout container = findViewById(R.id.dndSwitchContainer);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) container.getLayoutParams();
            layoutParams.bottomMargin = 0; // Remove bottom margin for single sphere container
            container.setLayoutParams(layoutParams);
            // Tapping the row goes through handleDndToggle rather than flipping the switch, so the
            // dialogs there can intercept enabling.
            container.setOnClickListener(v -> onDndRowClicked(singleSphereId, v));
        }

        //allowFavorites
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        allowFavoritesSwitch = findViewById(R.id.allowFavoritesSwitch);
        // The favorites switch mirrors the stored setting. Its row is enabled only when DND is
        // enabled; see updateFavoritesEnabled.
        allowFavoritesSwitch.setChecked(dnd.isAllowFavorites());
        updateFavoritesEnabled();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // handle tracking
        List<Sphere> spheres = SphereManager2.getAllSpheres();
        for(Sphere sphere : spheres) {
            String sphereId = sphere.getSphereId();
            // Spheres without a pending entry are skipped. A pending value that differs from the
            // saved one, for example saved false and pending true, is tracked as a change to true
            // with the settings origin.
            Boolean isActive = (Boolean) pendingStates.get(sphereId);
            if(isActive != null) {
                Boolean wasActive = (Boolean) savedStates.get(sphereId);
                if(!isActive.equals(wasActive)) {
                    DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
                    dnd.trackDndChange(this, sphere, isActive, DoNotDisturbManager.DndOrigin.SETTINGS);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the sphere rows and, for a single sphere, the switch to the stored state. It
        // then resets both state maps so tracking starts fresh from this point.
        sphereList.getAdapter().notifyDataSetChanged();

        if(!SphereManager2.getInstance().hasMultipleSpheres()) {
            DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
            String currentSphereId = SphereManager2.getInstance().getCurrentSphereName();
            boolean isDndActive = dnd.isDndActive(currentSphereId);
            dndSwitch.setChecked(isDndActive);
        }

        loadSphereStates();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_DO_NOT_DISTURB;
    }

    private void loadSphereStates() {
        // Both maps are rebuilt rather than cleared, and they hold the same values until a toggle
        // updates pendingStates.
        savedStates = new ArrayMap();
        pendingStates = new ArrayMap();

        List<Sphere> spheres = SphereManager2.getAllSpheres();

        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        for (Sphere sphere : spheres) {
            String sphereId = sphere.getSphereId();
            boolean isDNDActive = dnd.isDndActive(sphereId);

            savedStates.put(sphereId, isDNDActive);
            pendingStates.put(sphereId, isDNDActive);
        }
    }

    private void updateFavoritesEnabled() {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);

        // When DND is off, the favorites row is dimmed to 40% opacity and its click handler is
        // removed, so allow-favorites cannot change.
        if (dnd.isDndEnabled()) {
            favoritesContainer.setAlpha(1f);
            favoritesContainer.setEnabled(true);
            favoritesContainer.setOnClickListener(v -> toggleAllowFavorites(dnd, v));
        } else {
            favoritesContainer.setAlpha(0.4f);
            favoritesContainer.setEnabled(false);
            favoritesContainer.setOnClickListener(null);
        }
    }

    private void toggleAllowFavorites(DoNotDisturbManager dnd, View v) {
        // The new value is derived from the manager, not from the switch, and the switch is then
        // set to match it.
        boolean newState = !dnd.isAllowFavorites();

        dnd.setAllowFavorites(newState);
        allowFavoritesSwitch.setChecked(newState);

        AttributeTag.notifyAttributeValueChange(this, CoreAttributeTag.DND_ALLOW_FAVORITES);
    }

    private void onSphereSwitchChanged(DoNotDisturbManager dnd, String sphereId, CompoundButton buttonView, boolean isChecked) {
        // Applies DND first. It then syncs the favorites row, the favorites section visibility and
        // the sphere list to the new state before recording that state as pending.
        dnd.applyDnd(this, this, sphereId, isChecked, DoNotDisturbManager.DndOrigin.SETTINGS, false);
        updateFavoritesEnabled();
        updateDndSwitch(isChecked);

        sphereList.getAdapter().notifyDataSetChanged();

        pendingStates.put(sphereId, isChecked);
    }

    private void updateSphereState(String sphereId, boolean isChecked) {
        pendingStates.put(sphereId, isChecked);

        updateFavoritesEnabled();
    }

    private void updateDndSwitch(boolean isDndActive) {
        // The allow-favorites section is only shown while DND is active.
        findViewById(R.id.allowFavoritesContainer).setVisibility(isDndActive ? View.VISIBLE : View.GONE);
        dndSwitch.setChecked(isDndActive);
    }

    public void handleDndToggle(String sphereId) {
        boolean currentlyChecked = dndSwitch.isChecked();
        // Matters only when enabling: the default sphere, with the pending flag set and without
        // one SIM per sphere, needs a confirmation first.
        boolean showSimChoiceBanner = "default".equals(sphereId)
                && SphereManager2.getInstance().isPendingFlag()
                && !DualSimManager.getInstance(this).isUsingOneSimPerSphere();


        // Checks run in order and only while the switch is off: an active overlay mode with
        // overlay permission comes first, then wifi calling not being active, then the
        // default-sphere confirmation. Turning DND off always flips the switch directly.
        if (!currentlyChecked && UserSettings.getInstance().isOverlayActive() && PermissionUtils.canDrawOverlays(this)) {
            // Ask to turn the overlay mode off before enabling DND
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            dialog = builder.setMessage(getString(R.string.disable_orangehome_text))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, this::confirmDefaultSmsApp)
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            dialog.show();
        } else if (!currentlyChecked && !NetworkUtils.isWifiCallingActive(this)) {
            // Ask to be set as default app before enabling DND
            String appName = getString(R.string.app_name);
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            // This dialog never changes the switch; the positive button only opens the default
            // apps settings.
            builder.setMessage(getString(R.string.dnd_ask_for_default_message, appName))
                    .setPositiveButton(R.string.set_as_default_app, this::requestDefaultApp)
                    .setNegativeButton(R.string.cancel_default_app_selection, null);
            dialog = builder.create();
            dialog.show();
        } else if (!currentlyChecked && showSimChoiceBanner) {
            // Confirm before enabling DND on the default sphere
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(getString(R.string.dnd_dialog_title))
                    .setMessage(getString(R.string.dnd_dialog_message))
                    .setPositiveButton(R.string.action_toggle_dnd_choose_sim, this::confirmDndEnabled)
                    .setNegativeButton(R.string.reject, null);
            dialog = builder.create();
            dialog.show();
        } else {
            // Flipping the switch lets its checked-change listener from onCreate apply the new
            // state.
            dndSwitch.setChecked(!currentlyChecked);
        }
    }

    private void requestDefaultApp() {
        Analytics.getInstance().trackEvent(this, CoreEventTag.DO_NOT_DISTURB_ASK_DEFAULT_APP);
        BannerManager.openDefaultAppsSettings(this);
    }

    private void confirmDefaultSmsApp() {
        // Turns overlay mode off before checking the switch, which then enables DND through its
        // listener.
        OverlayModeSettings settings = OverlayModeSettings.getInstance(this);
        settings.setOverlayModeEnabled(false);
        dndSwitch.setChecked(true);
    }

    private void confirmDndEnabled() {
        dndSwitch.setChecked(true);
    }

    private void onDndRowClicked(String sphereId, View v) {
        handleDndToggle(sphereId);
    }
}
