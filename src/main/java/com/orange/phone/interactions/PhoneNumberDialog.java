/*
 * Shows a dialog listing phone numbers and acts on the one the user taps: it launches a plugin,
 * reports the position to a selection listener, or places a call. The static show methods store
 * their callbacks in static fields, put the title and phone list into fragment arguments and show
 * the fragment. onCreateDialog rebuilds the adapter from those arguments and starts
 * LoadCallDataTask to pre-check a number. Because the callbacks are static, only the most recently
 * shown dialog's callbacks are held, and onDestroy clears selectionListener and contactCallback.
 */
package com.orange.phone.interactions;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.orange.phone.R;
import com.orange.phone.contact.ContactUpdateService;
import com.orange.phone.util.CallListener;
import com.orange.phone.widget.ListViewWithMaxHeight;

import java.util.ArrayList;

import companion.plugin.CompanionPluginRegistry;

public class PhoneNumberDialog extends DialogFragment implements DialogInterface.OnClickListener, PhoneItemClickListener {

    private static final String tag = InteractionHelper.class.getSimpleName();
    /**
     * These static fields are shared by every instance, and each show method overwrites them
     * before it creates the fragment.
     */
    protected static boolean showUpdateCheckBox = true;
    protected static CompanionPluginRegistry numberCallback = null;
    protected static PhoneSelectionListener selectionListener = null;
    private static CallListener contactCallback;
    protected PhoneItemAdapter adapter;
    protected ConfirmDialog dialog;
    protected CheckBox updateCheckBox;

    /**
     * Shared path for the contact and number dialogs. It stores the callbacks, clears any
     * selection listener so that onItemClick reaches the plugin or call branch, and shows the
     * dialog with a fixed title resource. If the manager has already saved its state, nothing is
     * shown, but the static fields have still been overwritten.
     */
    private static void showDialog(FragmentManager manager, ArrayList<PhoneItem> phoneList, CallListener listener, CompanionPluginRegistry numberCallback,
        boolean showUpdateCheckBox) {
        PhoneNumberDialog.contactCallback = listener;
        PhoneNumberDialog.numberCallback = numberCallback;
        PhoneNumberDialog.showUpdateCheckBox = showUpdateCheckBox;
        PhoneNumberDialog.selectionListener = null;
        PhoneNumberDialog phoneNumberDialog = new PhoneNumberDialog();
        Bundle args = new Bundle();
        args.putInt("dialogTitle", 2131887005);
        args.putParcelableArrayList(DialogConstants.PHONE_LIST, phoneList);
        if (!manager.isStateSaved()) {
            // To avoid an 'Exception: can not fragment after onSaveInstanceState has been called' if the fragmentManager
            // is not active
            phoneNumberDialog.setArguments(args);
            phoneNumberDialog.show(manager, tag);
        }
    }

    /**
     * Sets up a pick-only dialog: numberCallback is cleared so that a tap reaches
     * selectionListener, the update checkbox is hidden, and the arguments turn row icons off.
     */
    public static void showSelectionDialog(FragmentManager manager, ArrayList<PhoneItem> phoneList,
        int dialogTitleResId, PhoneSelectionListener selectionListener) {
        PhoneNumberDialog.selectionListener = selectionListener;
        PhoneNumberDialog.numberCallback = null;
        PhoneNumberDialog.showUpdateCheckBox = false;

        PhoneNumberDialog phoneNumberDialog = new PhoneNumberDialog();
        final Bundle args = new Bundle();
        args.putInt("dialogTitle", dialogTitleResId);
        args.putParcelableArrayList(DialogConstants.PHONE_LIST, phoneList);
        args.putBoolean(DialogConstants.SHOULD_SHOW_ICON, false);
        if (!manager.isStateSaved()) {
            // To avoid an 'Exception: can not fragment after onSaveInstanceState has been called' if the fragmentManager
            // is not active
            phoneNumberDialog.setArguments(args);
            phoneNumberDialog.show(manager, tag);
        }
    }

    /**
     * Lets LoadCallDataTask share this class's tag.
     */
    static String getLogTag() {
        return tag;
    }

    /**
     * Exactly one action runs per tap, in priority order: the plugin first, then the selection
     * listener, then placing a call. When the update box is checked, ContactUpdateService is first
     * started with createSetSuperIntent for the item's contactId.
     */
    @Override
    public void onItemClick(int index) {
        final PhoneItem item = adapter.getItem(index);
        if (item != null) {
            FragmentActivity activity = requireActivity();
            if (updateCheckBox.isChecked()) {
                // update checked contact.
                activity.startService(ContactUpdateService.createSetSuperIntent(activity, item.contactId));
            }
            if (numberCallback != null) {
                InteractionHelper.launchPlugin(activity, item.number, numberCallback);
            } else if (selectionListener != null) {
                selectionListener.onItemSelected(index);
            } else {
                InteractionHelper.placeCall(activity, item.number, contactCallback);
            }
            // The dialog is dismissed only when the tapped position has an item.
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();

        int title = requireArguments().getInt("dialogTitle");

        ArrayList<PhoneItem> phoneList = requireArguments().getParcelableArrayList(DialogConstants.PHONE_LIST);
        final boolean shouldShowIcon = requireArguments().getBoolean(DialogConstants.SHOULD_SHOW_ICON, true);
        adapter = new PhoneItemAdapter(activity, phoneList, shouldShowIcon, this);

        dialog = new AlertDialogBuilder(requireActivity()).setTitle(title).setLayout(R.layout.dialog_contact_number).customView().create();
        dialog.show();

        View customView = dialog.getCustomView();
        updateCheckBox = (CheckBox) customView.findViewById(2131363362);
        // When the box is not offered, a different view found by id is hidden instead of the
        // checkbox, and updateCheckBox is still assigned so onItemClick can read it.
        if (showUpdateCheckBox) {
            updateCheckBox.setVisibility(View.VISIBLE);

        } else {
            customView.findViewById(2131363735).setVisibility(View.GONE);
        }
        ListViewWithMaxHeight phoneListView = (ListViewWithMaxHeight) customView.findViewById(R.id.phone_list);
        phoneListView.setFocusable(false);
        Resources res = activity.getResources();
        // Caps the list at the screen height minus a dimension resource; for example, a 1920 px
        // screen and a 200 px dimension give a 1720 px limit.
        phoneListView.setMaxHeight(res.getDisplayMetrics().heightPixels - (int) getResources().getDimension(2131165691));
        phoneListView.setAdapter(adapter);
        // Started after the adapter is built, so onPostExecute marks rows in this same adapter
        // instance.
        new LoadCallDataTask(this).execute(phoneList);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // don't leak fragment
        selectionListener = null;
        // numberCallback and showUpdateCheckBox are left unchanged here; the next show call resets
        // them.
        contactCallback = null;
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the selection dialog reports cancellation, because the other show paths set
        // selectionListener to null.
        if (selectionListener != null) {
            selectionListener.onCancelled();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Call dialog with the update checkbox shown; a tap passes the number and cacheUpdateHandler
     * to InteractionHelper.placeCall.
     */
    public static void showContactDialog(FragmentManager manager, ArrayList<PhoneItem> phoneList, CallListener cacheUpdateHandler) {
        showDialog(manager, phoneList, cacheUpdateHandler, null, true);
    }

    /**
     * Plugin dialog: a tap launches numberCallback's plugin with the number instead of placing a
     * call.
     */
    public static void showNumberDialog(FragmentManager manager, ArrayList<PhoneItem> phoneList, CompanionPluginRegistry numberCallback,
        boolean showUpdateCheckBox) {
        showDialog(manager, phoneList, null, numberCallback, showUpdateCheckBox);
    }
}
