package com.orange.phone.themes.activity;

import themes.manager.ThemeManager;
import themes.manager.ThemeRegistry;
import themes.manager.ThemeActionListener;
import themes.manager.ThemeProgressCallback;
import themes.ToggleListener;
import app.theme.dialogs.ApplyThemeListener;
import app.theme.dialogs.ApplyThemeWithSpheresListener;
import app.theme.dialogs.ApplyThemeDialogFragment;
import app.theme.dialogs.ApplyThemeWithSpheresDialogFragment;
import app.theme.dialogs.DeleteThemeListener;
import app.theme.dialogs.DeleteThemeDialogFragment;
import app.dialog2.AlertDialogBuilder;
import avatar.AvatarManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.SphereAccountUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Activity displaying available local and downloadable themes.
 */
public class ThemesChoiceActivity extends ODActivity implements ThemeActionListener,
        ApplyThemeListener, ApplyThemeWithSpheresListener, DeleteThemeListener {

    /**
     * Thread pool executor.
     */
    private ThreadPoolExecutor mExecutor;

    private RecyclerView mRecyclerView;

    private ThemesAdapter mAdapter;

    private ArrayList mLocalThemes;

    private ArrayList mDownloadableThemes;

    private Sphere mThemeSettings;

    private ArrayList mDownloadingThemeIds;

    // True while the activity is resumed; dialogs are only shown in that state.
    private boolean mIsVisible = true;

    /**
     * Keeps ids unique. The int is boxed, and contains compares by value.
     */
    private void addDownloadingThemeId(int id) {
        if (!mDownloadingThemeIds.contains(id)) {
            mDownloadingThemeIds.add(id);
        }
    }

    /**
     * Re-applies to each named sphere the theme stored for it. The current sphere is handled again
     * last through applyTheme, which also restarts the main activity.
     */
    private void applyThemesByName(List sphereNames) {
        for (String name : (List<String>) sphereNames) {
            setThemeSelected(SphereAccountUtils.getSphereTheme(this, name), name);
        }
        if (sphereNames.contains(mThemeSettings.getSphereId())) {
            // The current sphere's theme is applied last.
            applyTheme(SphereAccountUtils.getSphereTheme(this, mThemeSettings.getSphereId()), mThemeSettings.getSphereId());
        }

    }

    @Override
    public void onThemeApplied(Theme theme) {
        showInfoDialog(theme);
    }

    @Override
    public void onError(String s) {
        // Errors are only exposed through the list's content description; no dialog is shown.
        mRecyclerView.setContentDescription(getString(R.string.error, s));
    }

    @Override
    public void showInstallProgress(Theme theme, ProgressBar progressBar, ImageButton imageButton) { // Install
        downloadTheme(theme, progressBar, imageButton);
    }

    @Override
    public void showDownloadProgress(Theme theme, ProgressBar progressBar, ImageButton imageButton) { // Resume at theme installation
        // Rebinds a task still held by the registry to the recreated row views. With no registered
        // task, nothing happens.
        ThemeDownloadTask themeTask = ThemeRegistry.getInstance().getTheme(theme.getId());
        if (themeTask != null) {
            // Restore actions.
            themeTask.setListener(createDownloadListener(theme, progressBar, imageButton));
        }
    }

    @Override
    public void onApplyThemeConfirmed(Theme theme) {
        selectTheme(theme);
    }

    @Override
    public void onApplyThemeWithSpheresConfirmed(Theme theme, ArrayList spheresIds) {
        // Other spheres are updated before the current one because applyTheme ends by restarting
        // the main activity.
        updateOtherThemes(theme, spheresIds);
        selectTheme(theme);
    }

    /**
     * Method called when the user has chosen the theme choice.
     */
    private void selectTheme(final Theme theme) {
        applyTheme(theme, mThemeSettings.getSphereId());
    }

    /**
     * Apply the theme to the given sphere and restart the main activity.
     *
     * @param theme    theme to apply
     * @param sphereId the id of the sphere affected
     */
    private void applyTheme(final Theme theme, final String sphereId) {

        // Order: tag, progress dialog, apply, avatar, cancel downloads, restart. The restart comes
        // last so every preceding change is made first.
        Bundle themeBundle = new Bundle();
        themeBundle.putString("theme_name", theme.getName());
        // tag theme selection
        Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.SELECT_THEME, themeBundle);
        // Showing a dialog from a finishing or destroyed activity would fail, so the progress
        // dialog is skipped then while the theme is still applied.
        if (!isFinishing() && !isDestroyed()) {
            dialog = new AlertDialogBuilder(this)
                    .setCancelable(false)
                    .setTitle(R.string.themes_choice_apply_progress)
                    .create();

            dialog.show();
        }
        ThemeManager.getInstance().applyTheme(this, sphereId, theme.getId(), theme.getRelease());

        // Update avatar.
        AvatarManager.getInstance().updateAvatar(this, theme.getId());

        // Cancel downloading theme if necessary.
        if (!mDownloadingThemeIds.isEmpty()) {
            ThemeRegistry themeRegistry = ThemeRegistry.getInstance();
            for (int i = 0; i < mDownloadingThemeIds.size(); i++) {
                // Only the last removal gets true for this flag.
                boolean lastIteration = i == mDownloadingThemeIds.size() - 1;
                // Ids are stored boxed in a raw list, hence the cast.
                ThemeDownloadTask downloadingTheme = themeRegistry.getTheme((Integer) mDownloadingThemeIds.get(i));
                if (downloadingTheme != null) {
                    // Cancel possible asynchronous operations.
                    downloadingTheme.cancel(true);
                }

                // Runs even when the registry no longer holds a task for the id.
                ThemesHelper.removeTheme(this, (Integer) mDownloadingThemeIds.get(i), lastIteration);
            }
        }

        // Restart the main activity.
        ThemeUtils.restartMainActivityFrom(this, this);
    }

    /**
     * Set the given theme for a sphere.
     *
     * @param theme    theme to set
     * @param sphereId the id of the sphere affected
     */
    private void setThemeSelected(Theme theme, String sphereId) {
        // Only known spheres get the colour set; the theme is recorded for the id either way.
        if (SphereManager2.getInstance().getSphereNames().contains(sphereId)) {
            SphereManager2.getInstance().getSphereOrDefault(sphereId).setColor(theme.getId());
        }
        ThemeManager.getInstance().setSphereTheme(this, sphereId, theme.getId(), theme.getRelease());
    }

    /**
     * Create the listener for the deletion action.
     *
     * @param theme theme which is being deleted.
     * @return listener
     */
    private ToggleListener createDeleteCallbackFor(final Theme theme) {
        // Forwards the boolean result to handleDeleteResult, where true is treated as success.
        return new ToggleListener() {
            @Override
            public void onToggled(final boolean toggle) {
                handleDeleteResult(theme, toggle);
            }
        };
    }

    /**
     * Create the download listener.
     *
     * @param theme       theme which is being downloaded
     * @param progressBar progress bar to update
     * @param button      button to show progress
     * @return listener
     */
    private ThemeProgressCallback createDownloadListener(Theme theme, ProgressBar progressBar, ImageButton button) {
        // A new callback is created per call, so each one targets the given views, which may be
        // null.
        return new ThemeDownloadCallback(this, theme, button, progressBar);
    }

    /**
     * Create the base list adapter.
     */
    private void setupAdapter() {
        mAdapter = new ThemesAdapter(this, mLocalThemes, mDownloadableThemes, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Show a dialog asking if the user wants to apply the selected theme.
     *
     * @param theme selected
     */
    private void showThemeDialog(Theme theme) {
        // Dialogs are dropped, not queued, while the activity is paused.
        if (!mIsVisible) {
            return;
        }
        ApplyThemeDialogFragment.showApplyThemeDialog(getFragmentManager(), theme);
    }

    /**
     * Show a dialog asking if and which spheres the user wants to apply the selected theme to.
     *
     * @param theme      selected
     * @param sphereList spheres to apply theme to
     */
    private void showThemeListDialog(Theme theme, ArrayList sphereList) {
        // Same paused-state rule as showThemeDialog.
        if (!mIsVisible) {
            return;
        }
        ApplyThemeWithSpheresDialogFragment.showApplyThemeWithSpheresDialog(getFragmentManager(), theme, sphereList);
    }

    /**
     * Show a dialog asking information and ask for deletion for local themes.
     *
     * @param theme to delete
     */
    private void showInfoDialog(Theme theme) {
        // Same paused-state rule as showThemeDialog.
        if (!mIsVisible) {
            return;
        }
        DeleteThemeDialogFragment.showDeleteThemeDialog(getFragmentManager(), theme);
    }

    /**
     * Return the list of downloading theme ids.
     *
     * @return list
     */
    static ArrayList getDownloadingThemeIds(ThemesChoiceActivity activity) {
        // Returns the live list, so callers that change it change this activity's state.
        return activity.mDownloadingThemeIds;
    }

    @Override
    public void onThemeDeleted(Theme theme) {
        // Only a theme whose id differs from the current sphere's colour is applied.
        if (!isCurrentTheme(theme))
            selectTheme(theme);
    }


    private boolean isCurrentTheme(Theme theme) {
        // The sphere colour holds a theme id, as set in setThemeSelected.
        return (mThemeSettings.getColor() == theme.getId());
    }

    static ThemesAdapter getAdapter(ThemesChoiceActivity activity) {
        return activity.mAdapter;
    }

    static void callSetThemeSelected(ThemesChoiceActivity activity, Theme theme, String sphereId) {
        activity.setThemeSelected(theme, sphereId);
    }

    static void callShowThemeDialog(ThemesChoiceActivity activity, Theme theme) {
        activity.showThemeDialog(theme);
    }

    static void callShowThemeListDialog(ThemesChoiceActivity activity, Theme theme, ArrayList sphereList) {
        activity.showThemeListDialog(theme, sphereList);
    }

    static void callShowMessageDialog(ThemesChoiceActivity activity, int messageId) {
        activity.showMessageDialogFor(messageId);
    }

    static ToggleListener createDeleteCallback(ThemesChoiceActivity activity, Theme theme) {
        return activity.createDeleteCallbackFor(theme);
    }

    static void callUpdateOtherThemes(ThemesChoiceActivity activity, Theme theme, ArrayList spheresIds) {
        activity.updateOtherThemes(theme, spheresIds);
    }

    static void callRefreshThemeLists(ThemesChoiceActivity activity, Theme theme) {
        activity.refreshThemeLists(theme);
    }

    private void showMessageDialogFor(int messageId) {
        if (!mIsVisible) {
            return;
        }
        showMessageDialog(messageId);
    }

    /**
     * Any other id, such as 1 for a failed deletion, gets the generic error title. Unlike
     * showMessageDialogFor, this does not check visibility.
     */
    private void showMessageDialog(int messageId) {
        // Messages 3 and 4 share their own text.
        dialog = new AlertDialogBuilder(this)
                .setTitle(messageId != 3 && messageId != 4
                        ? R.string.themes_choice_error
                        : R.string.themes_choice_download_error)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Update all the spheres not linked to the current theme, with the theme chosen.
     *
     * @param theme      theme chosen
     * @param spheresIds ids of the spheres to update
     */
    private void updateOtherThemes(final Theme theme, ArrayList spheresIds) {

        // The current sphere is skipped here; callers apply it separately or leave it unchanged.
        for(String sphereId : (ArrayList<String>)spheresIds) {

            if(!mThemeSettings.getSphereId().equals(sphereId)) {
                setThemeSelected(theme, sphereId);
            }
        }
    }

    private void showSphereInfo() {
        if (!mIsVisible) {
            return;
        }
        TextView sphereName = findViewById(R.id.theme_choice_footer_text);
        // Choosing a sphere leads to showLoadingDialog, which restarts the main activity.
        SphereManager2.getInstance().showSpherePicker(this, this::showLoadingDialog, sphereName, null);
    }

    private void showFooterLink() {
        LinearLayout layout = findViewById(R.id.theme_choice_footer);
        layout.setVisibility(View.VISIBLE);
        TextView linkTV = findViewById(R.id.theme_choice_footer_text);
        String label = mThemeSettings.getLabel();
        // A null label shows as empty text, and the underline then spans zero characters.
        if (label == null) {
            label = "";
        }
        SpannableString spanText = new SpannableString(label);
        spanText.setSpan(new UnderlineSpan(), 0, spanText.length(), 0);
        linkTV.setText(spanText);
        layout.setOnClickListener(this::onSpanClick);
    }

    private void onSpanClick(View view) {
        showSphereInfo();
    }

    /**
     * The dialog stays up while the main activity restarts.
     */
    private void showLoadingDialog() {
        dialog = SphereAccountUtils.createSphereDialog(this);
        dialog.show();
        ThemeUtils.restartMainActivityFrom(this, this);
    }

    /**
     * On success, the install flag and stored release are cleared first. Then spheres that used
     * the theme get their stored themes back, and the theme moves from the local list to the
     * downloadable list. Failure shows message 1.
     */
    private void handleDeleteResult(Theme theme, boolean result) {
        if (result) {
            ThemeManager.getInstance().setThemeInstalled(theme.getId(), false);
            ThemeManager.getInstance().removeThemeRelease(theme.getId());

            // Reset the spheres using the deleted theme.
            List sphereNameList = SphereManager2.getInstance().getSphereNamesOfType(theme.getId());
            if (!sphereNameList.isEmpty()) {
                applyThemesByName(sphereNameList);
            }

            // Update UI.
            mAdapter.removeLocalTheme(theme);
            // Show all the information/download the theme again.
            theme.setPresentOnPhone(false);
            // Reset so the theme's preview is displayed again once it is downloadable.
            theme.setPreviewDisplayed(false);
            mAdapter.showDownloadableTheme(theme);
            mAdapter.notifyDataSetChanged();
        } else {
            showMessageDialogFor(1);
        }
    }

    /**
     * The row views may be null when downloads start from loadThemes. The xxxhdpi package is used
     * when the feature check passes, otherwise mdpi.
     */
    private void downloadTheme(Theme theme, ProgressBar progressBar, ImageButton imageButton) {
        ThemeProgressCallback progressCallback = createDownloadListener(theme, progressBar, imageButton);
        String url = null;
        if (ThemeUtils.canUseFeature(this)) {
            url = theme.getXxxhdpiDownloadUrl();
        } else {
            url = theme.getMdpiDownloadUrl();
        }
        String urlLog = "url: ";
        urlLog += url;
        ThemeDownloadTask downloadTask = new ThemeDownloadTask(url, theme.getId(), progressCallback);
        // Registering before execution lets showDownloadProgress find the task after the activity
        // is recreated. The id list lets applyTheme cancel it.
        ThemeRegistry.getInstance().addTheme(downloadTask);
        addDownloadingThemeId(theme.getId());

        Bundle themeBundle = new Bundle();
        themeBundle.putString("theme_name", theme.getName());
        // tag theme download
        Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.DOWNLOAD_THEME, themeBundle);

        // Execute download task.
        downloadTask.executeOnExecutor(mExecutor, getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_choice);
        setTitleResourceWithAction(R.string.themes_choice_header, this::onBackPressed);

        mThemeSettings = SphereManager2.getInstance().getCurrentSphere();
        // Created before loadThemes, which adds ids to it; a saved list replaces it below.
        mDownloadingThemeIds = new ArrayList<>();

        // Pool size equals the core count, so 8 cores allow 8 parallel downloads, and the
        // unbounded queue holds the rest instead of rejecting them. Core threads time out after
        // 60 idle seconds.
        int nbCores = Runtime.getRuntime().availableProcessors();
        mExecutor = new ThreadPoolExecutor(nbCores, nbCores, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        mExecutor.allowCoreThreadTimeOut(true);
        mRecyclerView = findViewById(R.id.theme_choice_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // loadThemes and its side effects (seen marks, direct downloads, cleared previous themes)
        // run only on first creation. A recreated activity restores the saved lists instead.
        if (savedInstanceState == null) {
            loadThemes();
        } else {
            if (savedInstanceState.containsKey("LOCAL_THEMES")) {
                mLocalThemes = (ArrayList) savedInstanceState.getSerializable("LOCAL_THEMES");
                mDownloadableThemes = (ArrayList) savedInstanceState.getSerializable("DOWNLOADABLE_THEMES");
                setupAdapter();
            }
            if (savedInstanceState.containsKey("DOWNLOADING_THEMES_ID_LIST")) {
                mDownloadingThemeIds = savedInstanceState.getIntegerArrayList("DOWNLOADING_THEMES_ID_LIST");
            }
        }

        // Check if themes update messages should be displayed.
        if (ThemeManager.getInstance().shouldDisplayThemesUpdate()) {
            // Cleared before showing so the update message appears only once.
            ThemeManager.getInstance().setShouldDisplayThemesUpdate(false);
            // Display Message dialog for update.
            dialog = new AlertDialogBuilder(this)
                    .setTitle(R.string.themes_choice_update_message)
                    .setPositiveButton(R.string.ok, null)
                    .create();
            dialog.show();
        }

        // Display footer when there are several spheres.
        if (SphereManager2.getInstance().hasMultipleSpheres()) {
            showFooterLink();
        }

        ThemeManager.getInstance().setChoiceScreenDisplayed(true);
    }

    private void loadThemes() {
        mLocalThemes = new ArrayList();
        mDownloadableThemes = new ArrayList();
        ArrayList downloadingIds = new ArrayList();

        boolean isFromReceiver = false;
        Intent passedIntent = getIntent();
        // Ids to download directly arrive as an int array extra. The extra is removed so
        // re-reading the intent won't start the downloads again.
        if ((passedIntent != null) && (passedIntent.hasExtra("THEME_TO_DOWNLOAD_DIRECTLY"))) {
            isFromReceiver = true;
            int[] values = passedIntent.getIntArrayExtra("THEME_TO_DOWNLOAD_DIRECTLY");
            if (values != null) {
                for (int val : values) {
                    downloadingIds.add(val);
                }
            }
            passedIntent.removeExtra("THEME_TO_DOWNLOAD_DIRECTLY");
        } else {
            // Previous themes for the SIM spheres are cleared only on a normal launch.
            for (String key : (List<String>) SphereConfig.SPHERE_NAMES) {
                ThemeManager.getInstance().removePreviousThemeForSphere(key);
            }
        }

        ThemeManager.getInstance().setNewThemeNotified(false);

        ArrayList themes = ThemesHelper.getAvailableThemes();

        ThemeRegistry themeRegistry = ThemeRegistry.getInstance();
        for (Iterator iterator = themes.iterator(); iterator.hasNext(); ) {
            Theme theme = (Theme) iterator.next();
            // A theme with a registered task counts as downloading and stays in the downloadable
            // list even if its files exist.
            boolean isDownloading = (themeRegistry.getTheme(theme.getId()) != null);
            theme.setDownloading(isDownloading);

            if (isDownloading) {
                addDownloadingThemeId(theme.getId());
            }

            // Check if the theme is already local.
            if (com.orange.phone.themes.ThemeManager.themeExists(this, theme.getId()) && !isDownloading) {
                // Files exist but the theme isn't marked installed: the files are loaded and the
                // outcome goes to handleDeleteResult.
                if (!ThemeManager.getInstance().isThemeInstalled(theme.getId())) {
                    com.orange.phone.themes.ThemeManager.loadTheme(this, theme.getId(), createDeleteCallbackFor(theme));
                }
                mLocalThemes.add(new LocalTheme(theme));
            } else {
                // Mark themes not seen yet as new.
                boolean isSeen = ThemeManager.getInstance().isThemeSeen(theme.getId());
                // A theme is new only the first time it is listed, since it is marked seen right
                // after.
                theme.setNew(!isSeen);

                DownloadableTheme downloadTheme = new DownloadableTheme(theme);
                mDownloadableThemes.add(downloadTheme);

                if (!isSeen) {
                    ThemeManager.getInstance().setThemeSeen(theme.getId());
                }

                // Only themes that aren't local are downloaded directly, with no row views yet.
                if (!downloadingIds.isEmpty() && (downloadingIds.contains(theme.getId())) && isFromReceiver) {
                    downloadTheme.setDownloading(true);
                    downloadTheme(downloadTheme, null, null);
                }
            }
        }

        // Add the current sphere theme to local themes.
        mLocalThemes.add(SphereAccountUtils.getSphereTheme(this, mThemeSettings.getSphereId()));

        // Sorted after the current sphere's theme is added, so it takes its place by sort order
        // and name.
        Collections.sort(mLocalThemes);
        Collections.sort(mDownloadableThemes);

        setupAdapter();
    }

    /**
     * Refresh the two lists (local and downloadable) depending on the theme.
     *
     * @param theme to refresh in lists
     */
    private void refreshThemeLists(Theme theme) {
        // contains matches by id, so a DownloadableTheme copy matches the theme passed in.
        if (mAdapter.getDownloadableThemes().contains(theme)) {
            mAdapter.removeDownloadableTheme(theme);
        }
        if (!mAdapter.getLocalThemes().contains(theme)) {
            mAdapter.addLocalTheme(theme);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Method called when the theme is not applied; it is moved to the local list.
     */
    @Override
    public void onApplyThemeCancelled(Theme theme) {
        refreshThemeLists(theme);
    }

    /**
     * Method called when the theme is not applied to the current sphere; the other spheres
     * are updated and the theme is moved to the local list.
     */
    @Override
    public void onApplyThemeWithSpheresCancelled(Theme theme, ArrayList spheresIds) {
        updateOtherThemes(theme, spheresIds);
        refreshThemeLists(theme);
    }

    @Override
    public void onDeleteThemeConfirmed(Theme theme) {
        Bundle themeBundle = new Bundle();
        themeBundle.putString("theme_name", theme.getName());
        // tag theme deletion
        Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.DELETE_THEME, themeBundle);
        // Deletion goes through ThemeManager.loadTheme, and the result arrives in
        // handleDeleteResult.
        com.orange.phone.themes.ThemeManager.loadTheme(this, theme.getId(), createDeleteCallbackFor(theme));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here until onResume, dialog requests are dropped.
        mIsVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsVisible = true;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        // Saved from the adapter, which holds the current lists after moves between them. This
        // needs Theme to be Serializable.
        outState.putSerializable("LOCAL_THEMES", mAdapter.getLocalThemes());
        outState.putSerializable("DOWNLOADABLE_THEMES", mAdapter.getDownloadableThemes());
        outState.putSerializable("DOWNLOADING_THEMES_ID_LIST", mDownloadingThemeIds);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.THEMES_CHOICE;
    }

}
