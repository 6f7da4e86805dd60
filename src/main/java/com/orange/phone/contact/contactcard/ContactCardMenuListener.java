/*
 * Builds and shows the overflow popup menu for one number on the contact card, and runs the item
 * the user picks. The open menu is kept in ContactCardActivity's state through getNumberPopupMenu
 * and setNumberPopupMenu, and every step reads it back from there. onItemClicked creates the menu
 * if none is stored, hides items that do not apply, then wires the dismiss and click listeners.
 * Picked items either act on the number (copy, set or unset primary, anonymous call) or fall
 * through to an account-based call.
 */
package com.orange.phone.contact.contactcard;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.contact.ContactUpdateService;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.CallLauncher;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.SphereAccountUtils;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

import tracking.AnalyticsExtras;

/**
 * Handles display and click of the overflow menu of contact card numbers
 */
class ContactCardMenuListener implements OnCallItemClickListener{

    /**
     * The contact card that owns the popup-menu reference, the adapter, the phone list and the
     * call listener used below.
     */
    final ContactCardActivity activity;

    ContactCardMenuListener(ContactCardActivity activity) {
        this.activity = activity;
    }

    /**
     * Resets the reference to the overflow menu when the menu is dismissed
     */
    private void onMenuDismissed(PopupMenu menu) {
        // Clearing the stored reference lets the next click build a new menu. Refreshing the
        // adapter then redraws the list rows.
        ContactCardActivity.setNumberPopupMenu(activity, null);
        ContactCardActivity.getAdapter(activity).notifyDataSetChanged();
    }

    /**
     * Returns true when the click is consumed. Any item id not matched by the switch is treated as
     * an account item and passed to SphereAccountUtils, whose result is returned.
     */
    private boolean onMenuItemSelected(View v, String number, ContactCardListModel model, long contactId, ContextWrapper contextWrapper, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.call_anonymously_item:
                Analytics.getInstance().trackEvent(
                        activity.getApplicationContext(),
                        CoreEventTag.ANONYMOUS_OUTGOING_CALL,
                        AnalyticsExtras.create());

                // Places the call through the sphere's accounts with the third argument set to
                // true. The activity's call listener receives the call events.
                CallLauncher.callWithAccounts(contextWrapper, number, true, ContactCardActivity.getSphere(activity).getAccounts(), ContactCardActivity.getCallListener(activity));
                return true;
            case R.id.set_primary_item:
                // The local model's selection is toggled first, so the list reflects the change
                // while ContactUpdateService writes it in the background.
                model.toggleSelection(contactId);
                setPhoneNumberSuper(true, contactId);

                // Dismiss the menu after primary action
                if (ContactCardActivity.getNumberPopupMenu(activity) != null) {
                    // Dismissing also fires onMenuDismissed, which clears the reference and
                    // refreshes the adapter.
                    ContactCardActivity.getNumberPopupMenu(activity).dismiss();
                    ContactCardActivity.setNumberPopupMenu(activity, null);
                }
                return true;
            case R.id.unset_primary_item:
                model.toggleSelection(contactId);
                setPhoneNumberSuper(false, contactId);

                // Dismiss the menu after primary action
                if (ContactCardActivity.getNumberPopupMenu(activity) != null) {
                    ContactCardActivity.getNumberPopupMenu(activity).dismiss();
                    ContactCardActivity.setNumberPopupMenu(activity, null);
                }
                return true;
            case R.id.copy_to_clipboard_item:
                PhoneDisplayUtils.copyToClipboard(v.getContext(), number);

                // Dismiss the menu after copy action
                if (ContactCardActivity.getNumberPopupMenu(activity) != null) {
                    ContactCardActivity.getNumberPopupMenu(activity).dismiss();
                    ContactCardActivity.setNumberPopupMenu(activity, null);
                }
                return true;
        }
        // Account entries come from addDefaultAccountMenuItems in onItemClicked, so their ids
        // reach this line instead of a case above.
        return SphereAccountUtils.placeCallFromAccounts(contextWrapper, number, item.getItemId(), ContactCardActivity.getCallListener(activity));
    }

    /**
     * Starts ContactUpdateService for this phone id. The boolean extra "phone_number_set_super"
     * selects setting (true) or clearing (false) the primary flag.
     */
    private void setPhoneNumberSuper(boolean primary, long phoneId) {
        final Intent intent = ContactUpdateService.createSetSuperIntent(activity, phoneId);
        intent.putExtra("phone_number_set_super", primary);
        activity.startService(intent);
    }


    /**
     * Shows an overflow menu on the View specified
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onItemClicked(String number, boolean isPrimary, long contactId,View target, ContactCardListModel model, boolean isOnAccounts) {
        // Show an overflow menu if there isn't one already showing
        ContactCardActivity activity = this.activity;
        // The activity itself serves as the context for the call actions that the click lambda
        // captures below.
        ContextWrapper contextWrapper = activity;
        // A menu already stored is reused as it is. Only its item visibility and listeners are set
        // again below.
        if (ContactCardActivity.getNumberPopupMenu(activity) == null) {
            final ContextThemeWrapper wrapper = ThemedContextUtils.createThemedContext(this.activity,
                    R.style.OverflowActionMenuOptions, R.style.OverflowActionMenuItem);
            // The themed wrapper applies the overflow menu and item styles. The menu is anchored
            // to the tapped view.
            ContactCardActivity.setNumberPopupMenu(this.activity, new PopupMenu(wrapper, target));
            ContactCardActivity.getNumberPopupMenu(this.activity).inflate(R.menu.overflow_actions_menu);
            // Adds the account call entries. The cast that follows, to MenuBuilder, a restricted
            // appcompat API (hence the SuppressLint), makes the item icons visible.
            SphereAccountUtils.addDefaultAccountMenuItems(this.activity.getApplicationContext(), ContactCardActivity.getNumberPopupMenu(this.activity));
            ((MenuBuilder) ContactCardActivity.getNumberPopupMenu(this.activity).getMenu()).setOptionalIconsVisible(true);

            final MenuItem direct = ContactCardActivity.getNumberPopupMenu(this.activity).getMenu().findItem(R.id.call_anonymously_item);
            // In right-to-left layouts the anonymous-call item is shown without its icon.
            if (UiUtil.isRtlLayout()) {
                direct.setIcon(null);
            }

        }

        // Disables the "set as primary" menu item since there is no phone id,
        // or the number is already the primary
        if (contactId == -1L
                || ContactCardActivity.getPhones(this.activity).size() == 1 || isPrimary
                || ContactCardActivity.isExternalContact(this.activity)) {
            // contactId -1 marks a number with no phone row. Set primary is also hidden when the
            // contact has a single phone or is external.
            ContactCardActivity.getNumberPopupMenu(this.activity).getMenu().findItem(R.id.set_primary_item).setVisible(false);
        }

        // Disables the "remove primary" menu item since the number isn't the super primary
        if (!isPrimary || ContactCardActivity.getPhones(this.activity).size() == 1 || ContactCardActivity.isExternalContact(this.activity)) {
            // Unset primary is shown only for the current primary number of a non-external contact
            // with more than one phone.
            ContactCardActivity.getNumberPopupMenu(this.activity).getMenu().findItem(R.id.unset_primary_item).setVisible(false);
        }

        // The anonymous call is offered only when the number is on accounts and the anonymous
        // service is enabled. Any other combination hides it.
        if(!(isOnAccounts && MultiServiceManager.getInstance().anonymousService.isEnabled())) {
            ContactCardActivity.getNumberPopupMenu(this.activity).getMenu().findItem(R.id.call_anonymously_item).setVisible(false);
        }

        // If the overflow menu was dismissed then removes the reference kept on the menu and
        // refreshes the list.
        ContactCardActivity.getNumberPopupMenu(this.activity).setOnDismissListener(menu ->
            onMenuDismissed(menu)
        );

        // The lambda captures this click's number, model and contact id, so a reused menu acts on
        // the latest number tapped.
        ContactCardActivity.getNumberPopupMenu(this.activity).setOnMenuItemClickListener(menuItem ->
            onMenuItemSelected(target, number, model, contactId, contextWrapper, menuItem)
        );

        ContactCardActivity.getNumberPopupMenu(this.activity).show();
    }

}
