/*
 * Shows and edits the settings of an existing alias association: the contact's display number,
 * editable labels for the "default" and "alias" spheres, a ringtone choice, and actions to delete
 * or reset the alias. onCreate reads the current association from AliasSettings and binds every
 * row, and onResume leaves the screen whenever that association has been cleared. Choosing a
 * ringtone needs write-settings and storage permission first, so the flow can resume from
 * onActivityResult or onRequestPermissionsResult before the picker opens. Deletion runs a
 * DeleteAliasTask whose listener callbacks show a loading dialog, then either clear the
 * association and move to landline entry or turn the HTTP status into an error message or a
 * subscription-step reset.
 */
package com.orange.phone.business.alias.activity;

import res.ColorIds;
import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.StyleIds;
import res.ViewIds;

import alias.task.DeleteAliasListener;
import alias.task.DeleteAliasTask;

import app.alias.AliasAssociation;
import app.alias2.AliasActivityTag;
import app.alias2.AliasErrorTags;
import app.alias2.AliasEventTags;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import themes.ThemedContextWrapper;

import api.AliasApiClient;
import logging.AliasErrorLogger;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.AliasErrorDialog;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.alias.model.v2.AssociationCreator;
import com.orange.phone.business.alias.provider.AliasProviderDefaults;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.provider.FavoritesDatabase;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.widget.FlatPanel;

/**
 * Implements DeleteAliasListener so the delete task reports back into this activity; all three
 * callbacks work with the loading dialog built in onCreate.
 */
public class AliasSettingsActivity extends ODActivity implements DeleteAliasListener {
    /**
     * Only the presence of this extra is tested, in onResume, which removes it so the redirect
     * info screen opens once per launch.
     */
    private static final String INTENT_EXTRA_MANAGE_INCOMING_CALLS = "alias_manage_incoming_calls";

    /**
     * Request codes tell apart the ringtone picker and write-settings results in onActivityResult,
     * and the storage permission result in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PICK_RINGTONE = 0;
    private static final int REQUEST_CODE_CHECK_SETTINGS_MODIFY = 1;
    private static final int REQUEST_CODE_CHECK_WRITE_STORAGE = 2;

    private AliasSettings aliasProvider;
    private AliasManager aliasManager;
    private TextView ringtoneTitle;
    /**
     * Built once in onCreate and reused for every delete attempt; the dismiss paths assume
     * onCreate has already set it.
     */
    private ConfirmDialog loadingDialog;
    /**
     * Holds the most recently built confirmation or edit dialog; each new dialog replaces the
     * reference.
     */
    private ConfirmDialog currentDialog;
    private SphereManager2 sphereManager;
    private FlatPanel ringtoneRow;
    private ContactId aliasContactId;
    /**
     * Non-null only from startCheckTask until the task reports a result or is cancelled.
     */
    private DeleteAliasTask checkTask;
    /**
     * Makes the spoken loading announcement happen once per activity instance, even when several
     * deletes are started.
     */
    private boolean loadingShown;

    /**
     * Opens settings without the incoming-calls extra.
     */
    public static void start(Activity activity) {
        startWithManageCalls(activity, false);
    }

    /**
     * With manageIncomingCalls true, the extra makes onResume open the redirect info screen on top
     * of this one.
     */
    public static void startWithManageCalls(Activity activity, boolean manageIncomingCalls) {
        Intent intent = new Intent(activity, AliasSettingsActivity.class);
        if (manageIncomingCalls) {
            intent.putExtra(INTENT_EXTRA_MANAGE_INCOMING_CALLS, true);
        }
        UiUtil.startActivityForResultQuietly(activity, intent);
    }

    /**
     * Mise à jour du ringtone pour l'alias.
     */
    private void updateRingtoneLabel() {
        // The row description starts as the plain label and becomes label plus ringtone title only
        // when the URI resolves to a ringtone; with no URI or an unresolvable one, the title view
        // is hidden.
        Uri ringtoneUri = aliasProvider.getProRingtone();
        String ringtoneTitleDescription = getString(StringIds.RINGTONE_LABEL);
        ringtoneRow.setContentDescription(ringtoneTitleDescription);

        if (ringtoneUri == null) {
            ringtoneTitle.setVisibility(View.GONE);
        } else {
            // RingtoneManager.getRingtone returns null when the URI cannot be resolved, and that
            // case is handled like a missing URI.
            Ringtone ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
            if (ringtone != null) {
                ringtoneTitle.setVisibility(View.VISIBLE);
                String ringtoneTitleString = ringtone.getTitle(this);
                ringtoneTitle.setText(ringtoneTitleString);
                ringtoneRow.setContentDescription(getString(
                    StringIds.RINGTONE_DESCRIPTION, ringtoneTitleDescription, ringtoneTitleString));
            } else {
                ringtoneTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels with interruption and drops the reference; does nothing when no task is running.
     */
    private void cancelCheckTask() {
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    private boolean checkPermissions() {
        // The && short-circuits, so storage permission is requested only once write-settings is
        // granted; each failing check starts its own request and returns false, and the result
        // callbacks carry the flow on.
        return checkWriteSettingsPermission() && checkStoragePermission();
    }

    private boolean checkStoragePermission() {
        if (PermissionUtils.hasStoragePermission(this)) {
            return true;
        }
        // Both storage permissions are requested together; the answer arrives in
        // onRequestPermissionsResult under REQUEST_CODE_CHECK_WRITE_STORAGE.
        requestPermissions(
            new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
            REQUEST_CODE_CHECK_WRITE_STORAGE);
        return false;
    }

    /**
     * First step of each delete result callback: hides the loading dialog, forgets the finished
     * task, and returns true when the activity is going away so the callback stops before touching
     * the UI.
     */
    private boolean dismissDialogAndCheckFinished() {
        dismissLoadingDialog();
        checkTask = null;
        return (isFinishing() || isDestroyed());
    }

    /**
     * Vérifie l'autorisation de modifier les paramètres système, et la demande sinon.
     */
    private boolean checkWriteSettingsPermission() {
        // WRITE_SETTINGS cannot be granted through requestPermissions, so the system screen for
        // this package is opened and its return is handled in onActivityResult.
        if (Settings.System.canWrite(this)) {
            return true;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_CHECK_SETTINGS_MODIFY);
        return false;
    }

    private void dismissLoadingDialog() {
        // Guards against dismissing a dialog that is not showing, e.g. from onDestroy when no
        // delete ever ran.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private ConfirmDialog createLoadingDialog(DialogInterface.OnCancelListener cancelListener) {
        // Built non-cancelable; the listener passed in (onLoadingCancelled in onCreate) dismisses
        // it, cancels the task and closes the screen.
        ConfirmDialog dialog = new AlertDialogBuilder(
            this, LayoutIds.LOADING_LAYOUT, StyleIds.LOADING_STYLE)
            .setCancelable(false)
            .setMessage(getString(StringIds.LOADING_MESSAGE))
            .build();
        dialog.setOwnerActivity(this);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    private void showDeleteConfirmation() {
        // The association may have been cleared since onCreate; with nothing to delete, the screen
        // closes instead of asking.
        if (aliasProvider.getContext() == null) {
            finish();
            return;
        }
        // Only the positive button starts the delete task; cancelling leaves every state
        // unchanged.
        currentDialog = new AlertDialogBuilder(this)
                .setTitle(StringIds.DELETE_TITLE)
                .setMessage(StringIds.DELETE_MESSAGE)
                .setPositiveButton(StringIds.CONFIRM, () -> startCheckTask(),
                        ThemedContextUtils.getContextThemedColor(this, ColorIds.ACCENT_COLOR))
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .build();
        currentDialog.show();
    }

    private View createRow(int rowId, int iconResId, int titleResId, String sphereTheme) {
        // Passing -1 fails the infoIconResId > 0 test, so no trailing icon is added.
        return createInfoRow(rowId, iconResId, titleResId, sphereTheme, -1);
    }

    private View createInfoRow(int rowId,
                               int iconResId,
                               int titleResId,
                               String sphereTheme,
                               int infoIconResId) {
        // Each row layout uses the same child ids (title, icon, value, edit button, hint), so
        // every lookup is scoped to the row view.
        View row = findViewById(rowId);
        ((TextView) row.findViewById(ViewIds.ROW_TITLE)).setText(titleResId);

        // The icon drawable is resolved through a context themed with the colour of the sphere
        // returned by getSphereOrDefault for sphereTheme.
        ThemedContextWrapper wrapper = new ThemedContextWrapper(getApplicationContext(),
                sphereManager.getSphereOrDefault(sphereTheme).getColor());
        ((ImageView) row.findViewById(ViewIds.ROW_ICON)).setImageDrawable(
                wrapper.getDrawable(iconResId));
        // The value shown is the sphere's current label from SphereManager2.
        setRowText(row, sphereManager.getAlias(sphereTheme));
        if (infoIconResId > 0) {
            View rowValue = row.findViewById(ViewIds.ROW_VALUE);
            ((TextView) rowValue).setCompoundDrawablePadding(
                (int) (10 * getResources().getDisplayMetrics().density));
            ((TextView) rowValue).setCompoundDrawablesWithIntrinsicBounds(0, 0, infoIconResId, 0);
        }
        return row;
    }

    /**
     * Updates the value and the accessibility descriptions of the edit button and hint together;
     * used when rows are built and after each saved edit.
     */
    private void setRowText(View row, String text) {
        ((TextView) row.findViewById(ViewIds.ROW_VALUE)).setText(text);
        row.findViewById(ViewIds.EDIT_BUTTON)
            .setContentDescription(getString(StringIds.ROW_EDIT_DESC, text));
        row.findViewById(ViewIds.ROW_HINT)
            .setContentDescription(getString(StringIds.ROW_HINT_DESC, text));
    }

    private void goToEnterLandline() {
        // Closes settings, then hands AliasEnterLandlineActivity to
        // ThemeUtils.restartMainActivityWithClass.
        finish();
        ThemeUtils.restartMainActivityWithClass(this, AliasEnterLandlineActivity.class);
    }

    private void startCheckTask() {
        // Results come back through this activity's DeleteAliasListener methods; the reference is
        // kept so the loading dialog's cancel path can stop the task.
        checkTask = new DeleteAliasTask(AliasApiClient.getInstance(this), aliasContactId, this);
        checkTask.execute();
    }

    /**
     * Cancel path of the loading dialog: hides it, cancels the running delete and leaves the
     * screen.
     */
    private void onLoadingCancelled(DialogInterface dialogInterface) {
        dismissLoadingDialog();
        cancelCheckTask();
        finish();
    }

    /**
     * Réinitialisation de l'abonnement Alias.
     */
    private void restartSubscription() {
        // finish only schedules closing, so the reset steps after it still run: subscription back
        // to USER_NUMBER with the unknown value, stored association cleared, event tracked, and
        // "alias" sphere favourites removed.
        finish();
        aliasManager.resetSubscription(AliasSubscriptionStep.USER_NUMBER, AliasProviderDefaults.unknownValue, AliasPresentationServiceActivity.class);
        aliasProvider.resetContext();
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.reinitializedConfirm);
        FavoritesDatabase.getInstance(getApplicationContext()).removeSphereEntries("alias");
    }

    /**
     * Affiche la saisie d'un nouveau nom pour un élément des settings.
     */
    private void showEditDialog(String sphereId,
                                int dialogTitleId,
                                View row,
                                EventTag analyticsEvent,
                                View editButton) {

        // Captured before the dialog opens so saveEditedValue can detect an unchanged entry.
        final String currentValue = sphereManager.getAlias(sphereId);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        // Input is a single line limited to 15 characters; the submitted text goes to
        // saveEditedValue.
        builder.setTitle(dialogTitleId)
                .showInput(
                currentValue, InputType.TYPE_CLASS_TEXT,
                newValue -> saveEditedValue(currentValue, row, sphereId, analyticsEvent, newValue),
                null)
                .setMaxLength(15)
                .setSingleLine()
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        currentDialog = builder.build();
        currentDialog.show();
    }

    private void saveEditedValue(String currentValue,
                                 View row,
                                 String sphereId,
                                 EventTag analyticsEvent,
                                 String input) {
        // Trimming first means "  Work " against a current "Work" counts as unchanged, and an
        // all-space entry counts as empty; both return without saving or tracking.
        input = input.trim();
        if (TextUtils.isEmpty(input) || currentValue.equals(input)) {
            return;
        }
        // Otherwise the row is updated on screen, the new name is stored through updateSphereName,
        // and the row's own analytics event is tracked.
        setRowText(row, input);
        aliasManager.updateSphereName(sphereId, input);
        DialerApp.getInstance().getAnalytics().trackEvent(analyticsEvent);
    }

    private void openAliasSetup() {
        // Shows the help dialog from AliasManager and records the click.
        aliasManager.showHelpDialog(this);
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.landlineUnavailableModeClick);
    }

    private void pickRingtoneIfPermitted() {
        // Opens the picker right away only when both permissions already hold; otherwise the
        // requests started by checkPermissions continue the flow.
        if (checkPermissions()) {
            launchRingtonePicker();
        }
    }

    private void showRemoveAliasDialog() {
        // Confirming resets the whole subscription; cancelling only records the cancel event.
        currentDialog = new AlertDialogBuilder(this)
                .setTitle(StringIds.REMOVE_TITLE)
                .setMessage(StringIds.REMOVE_MESSAGE)
                .setPositiveButton(StringIds.CONFIRM, () -> restartSubscription(),
                        ThemedContextUtils.getContextThemedColor(this, ColorIds.ACCENT_COLOR))
                .setNegativeButton(android.R.string.cancel, () -> trackRemoveCancelled())
                .setCancelable(false)
                .build();
        currentDialog.show();
    }

    private static void trackRemoveCancelled() {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.reinitializedCancel);
    }

    private void launchRingtonePicker() {
        // Preselects the ringtone stored in the session store, falling back to the device's
        // current default ringtone.
        Uri ringtoneUri = aliasManager.getSessionStore().getRingtoneUri();
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
        }

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(StringIds.RINGTONE_PICKER_TITLE));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
        // The picker lists the default entry but not a silent one.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        startActivityForResult(intent, REQUEST_CODE_PICK_RINGTONE);
    }

    private void openHelpPage() {
        UiUtil.startActivitySafely(this, new Intent(Intent.ACTION_VIEW,
            Uri.parse(getString(StringIds.HELP_URL))));
    }

    private void openRedirectInfo() {
        AliasRedirectInfoActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaves when the association has been cleared while this screen was in the background;
        // the ringtone label is refreshed on every resume.
        if (aliasProvider.getContext() == null) {
            finish();
            return;
        }
        updateRingtoneLabel();
        Intent intent = getIntent();
        if (intent.hasExtra(INTENT_EXTRA_MANAGE_INCOMING_CALLS)) {
            // Removing the extra keeps the redirect screen from opening again when the user comes
            // back here.
            intent.removeExtra(INTENT_EXTRA_MANAGE_INCOMING_CALLS);
            AliasRedirectInfoActivity.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(LayoutIds.SETTINGS_LAYOUT);
        setTitleResourceWithAction(StringIds.SETTINGS_TITLE, this::onBackPressed);

        aliasProvider = AliasSettings.getInstance(this);
        aliasManager = AliasManager.getInstance();
        sphereManager = SphereManager2.getInstance();

        TextView contactNameText = findViewById(ViewIds.CONTACT_NAME);
        // onCreate requires a stored association: its contact id and creator are read here with no
        // null check.
        AliasAssociation context = aliasProvider.getContext();
        aliasContactId = context.getContactId();
        String contactName = ContactRepository.getInstance(this).getDisplayNumber(aliasContactId, true);
        contactNameText.setText(contactName);
        contactNameText.setContentDescription(getString(StringIds.CONTACT_DESC, contactName));
        ringtoneRow = (FlatPanel) findViewById(ViewIds.RINGTONE_ROW);
        ringtoneRow.setOnClickListener(this::onRingtoneClicked);
        ringtoneTitle = (TextView) findViewById(ViewIds.RINGTONE_TITLE);

        // The setup button is bound only when the feature is enabled and hidden otherwise.
        if (aliasManager.isFeatureEnabled()) {
            findViewById(ViewIds.ALIAS_SETUP_BUTTON).setOnClickListener(this::onAliasSetupClicked);
        } else {
            findViewById(ViewIds.ALIAS_SETUP_BUTTON).setVisibility(View.GONE);
        }
        loadingDialog = createLoadingDialog(this::onLoadingCancelled);

        View deleteRow = findViewById(ViewIds.DELETE_ROW);
        View redirectInfoRow = findViewById(ViewIds.REDIRECT_ROW);
        // Associations created by ADMIN hide the delete and redirect info rows; any other creator
        // shows both and binds their click handlers.
        if (AssociationCreator.ADMIN == context.getAssociationCreator()) {
            deleteRow.setVisibility(View.GONE);
            redirectInfoRow.setVisibility(View.GONE);
        } else {
            deleteRow.setVisibility(View.VISIBLE);
            deleteRow.setOnClickListener(this::onDeleteAliasClicked);
            redirectInfoRow.setVisibility(View.VISIBLE);
            redirectInfoRow.setOnClickListener(this::onRedirectInfoClicked);
        }
        announceResource(StringIds.SETTINGS_ANNOUNCEMENT);

        // "default" and "alias" are the sphere ids passed to SphereManager2 and AliasManager;
        // "alias" is also the favourites sphere removed on delete or reset.
        View rowDefault =
            createRow(ViewIds.DEFAULT_ROW, DrawableIds.DEFAULT_ICON, StringIds.DEFAULT_ROW_TITLE,
                "default");
        bindEditRow(rowDefault, "default", StringIds.DEFAULT_SUMMARY,
            AliasEventTags.labelFirstChanged);
        rowDefault.findViewById(ViewIds.ROW_HINT).setVisibility(View.GONE);
        View rowAlias =
            createInfoRow(ViewIds.ALIAS_ROW, DrawableIds.ALIAS_ICON, StringIds.ALIAS_ROW_TITLE,
                "alias",
                (aliasManager.isInTrial()) ? DrawableIds.TRIAL_ICON : -1);
        bindEditRow(rowAlias, "alias", StringIds.ALIAS_ROW_SUMMARY,
            AliasEventTags.labelSecondChanged);
        rowAlias.findViewById(ViewIds.ROW_HINT).setVisibility(View.GONE);

        findViewById(ViewIds.HELP_ROW).setOnClickListener(this::onHelpClicked);
        findViewById(ViewIds.REMOVE_ROW).setOnClickListener(this::onRemoveClicked);
    }

    private void onRingtoneClicked(View v) {
        pickRingtoneIfPermitted();
    }

    private void onAliasSetupClicked(View v) {
        openAliasSetup();
    }

    private void onDeleteAliasClicked(View v) {
        onDeleteConfirmedClicked();
    }

    private void onRedirectInfoClicked(View v) {
        openRedirectInfo();
    }

    private void onHelpClicked(View v) {
        openHelpPage();
    }

    private void onRemoveClicked(View v) {
        showRemoveAliasDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    private void onDeleteConfirmedClicked() {
        showDeleteConfirmation();
    }

    /**
     * Only the storage request continues the flow, and only when both permissions now hold; a
     * denial leaves the picker closed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CHECK_WRITE_STORAGE && PermissionUtils.hasStoragePermission(this) && Settings.System.canWrite(this)) {
            launchRingtonePicker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the write-settings screen: continues only if writing is now allowed, and a
        // missing storage permission starts another request that ends in
        // onRequestPermissionsResult.
        if (requestCode == REQUEST_CODE_CHECK_SETTINGS_MODIFY && Settings.System.canWrite(this)) {
            if (checkStoragePermission()) {
                launchRingtonePicker();
            }
        } else if (requestCode == REQUEST_CODE_PICK_RINGTONE && data != null) {
            Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (ringtoneUri != null) {
                aliasManager.getSessionStore().setRingtoneUri(ringtoneUri);
            }
        }
    }

    private void bindEditRow(View row, String sphereId, int dialogTitleId, EventTag analyticsEvent) {
        View editButton = row.findViewById(ViewIds.EDIT_BUTTON);
        // The lambda keeps the row and sphere id, so each edit button edits only its own row.
        editButton.setOnClickListener(v -> showEditDialog(sphereId, dialogTitleId, row, analyticsEvent, editButton));
    }

    @Override
    public void onDeleteStarted() {
        // The loading dialog is shown on every start, but the announcement is made only the first
        // time.
        loadingDialog.show();
        if (!loadingShown) {
            announceResource(StringIds.LOADING_MESSAGE);
            loadingShown = true;
        }
    }

    @Override
    public void onAliasDeleted(ContactId contactId) {
        // On success: stored association cleared, step marked DELETED_BY_USER, event tracked,
        // landline entry opened, then "alias" favourites removed.
        if (dismissDialogAndCheckFinished()) return;
        aliasManager.clearContext(true);
        aliasProvider.setSubscriptionStep(AliasSubscriptionStep.DELETED_BY_USER);
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.aliasDeleted);
        goToEnterLandline();
        FavoritesDatabase.getInstance(this).removeSphereEntries("alias");
    }

    @Override
    public void onDeleteError(ContactId contactId, int statusCode, int reasonCode) {
        // Returns early when the screen is closing; otherwise the error is logged before the
        // status is mapped.
        if (dismissDialogAndCheckFinished()) return;
        new StringBuilder().append("onDeleteAliasError: statusCode=").append(statusCode);
        AliasErrorLogger.logError(AliasErrorTags.deleteError, statusCode, reasonCode);
        String errorMessage;
        // 400 uses the reason code to pick a message, 403 and 404 reset the subscription step and
        // close with no dialog, and any other status, e.g. 500, is inserted into the generic
        // message.
        switch (statusCode) {
            case 400:
                final ReasonCode badRequestReason = ReasonCode.fromCode(reasonCode);
                switch (badRequestReason) {
                    case BADLY_FORMATTED_NUMBER:
                        errorMessage = getString(StringIds.BAD_NUMBER_ERROR);
                        break;
                    case INVALID_ALIAS_NUMBER:
                        errorMessage = getString(StringIds.INVALID_ALIAS_ERROR);
                        break;
                    default:
                        errorMessage = getString(StringIds.GENERIC_ERROR, statusCode);
                        break;
                }
                break;
            case 403:
                aliasManager.resetSubscriptionStep(AliasSubscriptionStep.USER_NUMBER, statusCode);
                finish();
                return;
            case 404:
                aliasManager.resetSubscriptionStep(AliasSubscriptionStep.DELETED_BY_NETWORK, statusCode);
                finish();
                return;
            default:
                errorMessage = getString(StringIds.GENERIC_ERROR, statusCode);
                break;
        }
        // Reached only by the cases that set errorMessage; 403 and 404 returned above.
        AliasErrorDialog.show(this, errorMessage);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.settings;
    }
}
