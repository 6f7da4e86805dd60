/*
 * Provides a shared base for themed activities: it runs the framework onCreate step, inflates the
 * layout, wires the toolbar, and owns one progress dialog. A subclass calls initLayout or
 * initLayoutWithToolbar from its own onCreate, and those calls invoke super.onCreate for it. The
 * toolbar, the action bar's custom view and the navigation icon are looked up in that same call.
 * Helpers for color, keyboard, pixels and layout direction rely on state captured there. The
 * progress dialog is held in one field: createDialog replaces it, setDialogMessage and showDialog
 * act on it, and onDestroy dismisses it.
 */
package com.orange.phone.business.theme;

import res.ColorIds;
import res.LayoutIds;
import res.StringIds;
import res.StyleIds;
import res.ViewIds;

import strings.IdRes;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.orange.phone.ODActivity;
import com.orange.phone.util.ColorUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

@SuppressLint({ "MissingSuperCall" })
public abstract class OdbActivity extends ODActivity {

    // Screen density captured in initLayoutWithToolbar; dpToPx returns 0 for any input until that
    // call has run.
    private float density;

    // The only progress dialog this activity tracks; each createDialog call overwrites the
    // reference.
    private ConfirmDialog dialog;

    protected Toolbar toolbar;
    // Self reference assigned during layout setup; it stays null until then.
    protected OdbActivity activity;

    public abstract void onBackNavigation();

    // Shows a non-cancelable prompt whose message embeds the app name. The positive button asks
    // again to become the default dialer with the given request code, so the result comes back
    // through that activity's onActivityResult. The negative button has no callback.
    public static void showRetryDialog (Activity activity, int requestCode) {
        new AlertDialogBuilder(activity)
                .setMessageText(activity.getString(StringIds.retryDialogMessage,
                        activity.getString(StringIds.appName)))
                .setCancelable(false)
                .setColoredPositiveButton(StringIds.retryDialogConfirm,
                        () -> runWithRetry(activity, requestCode),
                        ThemedContextUtils.getContextThemedColor(activity, ColorIds.dialogButton))
                .setNegativeButton(StringIds.retryDialogCancel, null)
                .create()
                .show();
    }

    private static void runWithRetry (Activity activity, int requestCode) {
        UiUtil.requestDefaultDialer(activity, requestCode);
    }

    protected void initLayout(Bundle savedInstanceState, int resId) {
        initLayoutWithToolbar(savedInstanceState, resId, -1);
    }

    // A toolbarId of -1 means no custom action bar view, so the toolbar is only looked up and is
    // not installed as the support action bar.
    protected void initLayoutWithToolbar (Bundle savedInstanceState, int resId, int toolbarId) {
        // super.onCreate runs here rather than in the subclass's onCreate, so a subclass must call
        // this method exactly once when it is created.
        super.onCreate(savedInstanceState);

        activity = this;
        density = getResources().getDisplayMetrics().density;
        setContentView(resId);

        if (toolbarId != -1) {
            setupToolbar(toolbarId);
        } else {
            toolbar = findViewById(IdRes.toolbar);
        }
        // Runs after the optional setupToolbar, so the custom view that holds the navigation icon
        // already exists when it is searched.
        setupNavigationClick();
    }

    private void setupToolbar(int toolbarId) {
        toolbar = findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Inflates the given layout as the action bar content; the default title is hidden so only
        // this view shows.
        actionBar.setCustomView(toolbarId);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    private void setupNavigationClick() {
        // With no action bar, no navigation listener is attached and onBackNavigation is never
        // triggered from the icon.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ImageView nav = actionBar.getCustomView().findViewById(ViewIds.navigationIcon);
            nav.setOnClickListener(this::onNavigationClick);
        }
    }

    // Paints the toolbar, and the custom view when present, then sets the recents entry with the
    // same color. That color goes through makeOpaque because a task description's primary color
    // must be opaque.
    @Override
    protected void setToolbarBackground(int color) {
        toolbar.setBackgroundColor(color);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.getCustomView().setBackgroundColor(color);
        }
        setTaskDescription(new ActivityManager.TaskDescription(getString(StringIds.taskDescriptionLabel),
                null, ColorUtils.makeOpaque(color)));
    }

    private void onNavigationClick(View v) {
        onBackNavigation();
    }

    protected void hideKeyboard(View v){
        InputMethodManager inputMethodManager = getSystemService(InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // Builds the dialog but does not show it; showDialog must follow. Because it is
    // non-cancelable, back and outside taps do not cancel it, and the listener runs only when
    // cancel() is called.
    protected void createDialog (int id, DialogInterface.OnCancelListener onCancelListener) {
        dialog = new AlertDialogBuilder(this, LayoutIds.progressDialog, StyleIds.progressDialogTheme)
                .setCancelable(false)
                .setMessage(id)
                .create();
        dialog.setOwnerActivity(this);
        dialog.setOnCancelListener(onCancelListener);
    }

    protected void setDialogMessage(int messageId) {
        if (dialog != null) {
            dialog.setMessage(getString(messageId));
        }
    }

    protected void showDialog() {
        if (dialog != null) dialog.show();
    }

    // Adds 0.5 before truncating to round to the nearest pixel: 3 dp at density 2.625 gives 7.875
    // + 0.5 = 8.375, which becomes 8.
    protected int dpToPx(int dp) {
        return (int) (dp * density + 0.5f);
    }

    protected boolean isRtl () {
        Configuration configuration = getResources().getConfiguration();
        return configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    // Dismisses a still-showing progress dialog so it does not outlive its window.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
}
