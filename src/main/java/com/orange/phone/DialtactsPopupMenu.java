/*
 * Popup menu anchored at the end of a view that refreshes its items each time it is shown. The
 * tab-specific items depend on the favorites fragment, its current tab index and the contacts or
 * call permissions. Other items follow the update, theme, DND, what's-new and spam settings. The
 * menu must already hold items with every id used in show, because a missing id makes findItem
 * return null.
 */
package com.orange.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamProtectionSettings;
import com.orange.phone.themes.activity.ThemesHelper;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.VisualVoicemailUtil;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.PermissionUtils;

import app.remote.multiservice.UpdateInfo;

class DialtactsPopupMenu extends PopupMenu {
    final DialtactsActivity activity;

    /**
     * Opens with end gravity against the given view; the activity is kept for reaching its
     * fragments and strings.
     */
    DialtactsPopupMenu(DialtactsActivity activity, Context context, View view) {
        super(context, view, Gravity.END);
        this.activity = activity;
    }

    /**
     * Updates each item's visibility, title and icon from current state before calling super.show().
     * Permission flags are read once per call.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void show() {
        // Uses the application context from DialerApp, so DialerApp.init must have run before the
        // menu is shown.
        Context context = DialerApp.getInstance().getContext();
        boolean hasContactsPermission = PermissionUtils.hasContactsPermission(context);
        boolean hasCallPermissions = PermissionUtils.hasCallPermissions(context);
        Menu menu = getMenu();

        // Shown only on tab 0, with a contacts fragment and contacts permission.
        // getFavoritesFragment is called again for each check, and a null result short-circuits
        // the remaining checks.
        menu.findItem(2131362869).setVisible(
                DialtactsActivity.getFavoritesFragment(activity) != null
                        && DialtactsActivity.getFavoritesFragment(activity).getContactsFragment() != null
                        && hasContactsPermission
                        && DialtactsActivity.getFavoritesFragment(activity).getCurrentTab() == 0
        );

        menu.findItem(2131362489).setVisible(
                MultiServiceManager.getInstance().hasAvailableNumberService()
        );

        // Needs tab 1 and at least one call log item, so an empty log hides it.
        menu.findItem(2131362382).setVisible(
                DialtactsActivity.getFavoritesFragment(activity) != null
                        && DialtactsActivity.getFavoritesFragment(activity).getCallLogFragment() != null
                        && DialtactsActivity.getFavoritesFragment(activity).getCallLogFragment().getCallLogAdapterHost().getItemCount() > 0
                        && hasCallPermissions
                        && DialtactsActivity.getFavoritesFragment(activity).getCurrentTab() == 1
        );

        // Both tab 3 items need the voicemail fragment: this one also needs visual voicemail
        // enabled now, and the next needs a non-empty voicemail list.
        menu.findItem(2131363773).setVisible(
                DialtactsActivity.getFavoritesFragment(activity) != null
                        && DialtactsActivity.getFavoritesFragment(activity).getVoicemailFragment() != null
                        && hasCallPermissions
                        && DialtactsActivity.getFavoritesFragment(activity).getCurrentTab() == 3
                        && VisualVoicemailUtil.isVisualVoicemailEnabledNow()
        );

        menu.findItem(2131362390).setVisible(
                DialtactsActivity.getFavoritesFragment(activity) != null
                        && DialtactsActivity.getFavoritesFragment(activity).getVoicemailFragment() != null
                        && DialtactsActivity.getFavoritesFragment(activity).getVoicemailFragment().getCallLogAdapterHost().getItemCount() > 0
                        && hasCallPermissions
                        && DialtactsActivity.getFavoritesFragment(activity).getCurrentTab() == 3
        );

        MenuItem voiceMail = menu.findItem(2131361989);
        voiceMail.setTitle(activity.getString(2131887189) + " ");
        // Shown only when UpdateInfo reports an available update.
        voiceMail.setVisible(
                UpdateInfo.getInstance(context).isUpdateAvailable()
        );

        MenuItem downloadThemesMenuItem = menu.findItem(2131362900);
        // The icon is removed only when there are no themes to download and no theme is enabled.
        if (!(ThemesHelper.hasThemesToDownload() || ThemeUtils.isThemeEnabled())) {
            downloadThemesMenuItem.setIcon(null);
        }

        // Setting the dnd mode
        if (DoNotDisturbManager.isNotificationPolicyGranted(context)) {
            // Only ever set visible, never hidden, so without the policy grant the visibility from
            // the menu resource applies.
            MenuItem dnd = menu.findItem(2131362903);
            dnd.setVisible(true);
        }

        // Set whats new link
        MenuItem whatsNew = menu.findItem(2131362908);
        whatsNew.setVisible(true);
        String appName = activity.getString(2131886311);
        // The title is a format string filled with the app name string.
        whatsNew.setTitle(activity.getString(2131887109, appName));
        // Only the icon is dropped; the item and its title stay.
        if (!DialerPreferences.getInstance().shouldDisplayWhatsNewIcon()) {
            whatsNew.setIcon(null);
        }

        // Set spam protection
        MenuItem spam = menu.findItem(2131362910);
        spam.setVisible(true);
        MenuItem sms = menu.findItem(2131361987);
        MenuItem calls = menu.findItem(2131361988);
        MenuItem main = menu.findItem(2131361986);
        // In right-to-left layouts, the three spam items lose their icons before updateMenuItems
        // is called.
        if (UiUtil.isRtlLayout()) {
            main.setIcon(null);
            calls.setIcon(null);
            sms.setIcon(null);
        }
        SpamProtectionSettings.getInstance(context).updateMenuItems(context, main, calls, sms);

        MenuItem emailFeedback =  menu.findItem(2131362906);
        emailFeedback.setVisible(true);

        // The cast requires getMenu() to return a MenuBuilder. Otherwise this throws before
        // super.show() runs.
        MenuBuilder fabMenu = (MenuBuilder)menu;
        // Lets item icons show in the popup, where MenuBuilder hides optional icons by default.
        fabMenu.setOptionalIconsVisible(true);
        super.show();
    }
}
