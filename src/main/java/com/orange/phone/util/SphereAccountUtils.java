/*
 * Groups call-capable phone accounts into named spheres inside the shared SphereManager2 config,
 * and uses those spheres for popup menus and call placement. registerSphere clears the default,
 * sim_1 and sim_2 spheres. It then saves either one sphere per SIM or a single default sphere
 * holding every account, chosen by SIM count and the dual-SIM setting. A static flag records
 * whether accounts were saved, so refreshSpheres re-registers only while it is false and
 * phone-state permission is granted. Menu items use each account's hashCode as the item id, and
 * the placeCall methods find the account again by that hash.
 */
package com.orange.phone.util;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import avatar.AvatarManager;
import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;
import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.sphere.provider.SphereSettings;
import com.orange.phone.themes.ThemeManager;
import com.orange.phone.themes.activity.DefaultTheme;
import com.orange.phone.themes.activity.Theme;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import model.SuggestedCallsLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SphereAccountUtils {

    /**
     * Set true after registerSphere saved spheres and false after it found no call-capable
     * account; shouldRegisterSpheres reads it.
     */
    private static boolean isRegistered = false;

    /**
     * Add the PhoneAccountHandle in the menu to be able to quick call with a particular account.
     */
    public static void addAccountMenuItems(Context context, PopupMenu menu) {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        PhoneAccountHelper phoneAccountHelper = PhoneAccountHelper.getInstance();
        // Adds one item per account of every sphere, in group -1 with the account hashCode as the
        // id that placeCallByHash later matches. Icons are set only in left-to-right layouts.
        for (Object sphereName : sphereManager.getSphereNames()) {
            Iterator<PhoneAccountHandle> iterator = sphereManager.getSphereOrDefault((String) sphereName).getAccounts().iterator();
            while (iterator.hasNext()) {
                PhoneAccountHandle account = iterator.next();
                MenuItem item = menu.getMenu().add(-1, account.hashCode(), 0, phoneAccountHelper.getLabel(context, account));
                if (!UiUtil.isRtlLayout()) {
                    // Change the icon
                    item.setIcon(phoneAccountHelper.getIconDrawable(context, account));
                }
            }
        }
    }

    /**
     * Add the PhoneAccountHandle in the menu to be able to quick call with a particular account.
     */
    public static void addDefaultAccountMenuItems(Context context, PopupMenu menu) {
        PhoneAccountHelper phoneAccountHelper = PhoneAccountHelper.getInstance();
        // Lists only accounts from other spheres, labelled through the call_from string.
        // placeCallFromAccounts resolves the same hash ids.
        List<PhoneAccountHandle> accounts = SphereManager2.getInstance().getAccountsOfOtherSpheres();
        for (PhoneAccountHandle account : accounts) {
            MenuItem item = menu.getMenu().add(-1, account.hashCode(), 0, context.getString(R.string.call_from, phoneAccountHelper.getLabel(context, account)));
            if (!UiUtil.isRtlLayout()) {
                // Change the icon
                item.setIcon(phoneAccountHelper.getIconDrawable(context, account));
            }
        }
    }

    /**
     * Registers spheres unconditionally, unlike refreshSpheres, then refreshes avatars and
     * suggested calls against the new sphere set.
     */
    public static void registerSpheres(Context context) {
        registerSphere(context);
        AvatarManager.getInstance().refresh(context, SphereManager2.getInstance());
        SuggestedCallsLoader.refresh(context, null);
    }

    /**
     * Returns true as soon as one account passes supportsVideoCalling, and false for an empty
     * list.
     */
    private static boolean anySupportsVideoCalling(Context context, List<PhoneAccountHandle> phoneAccountHandles) {
        for (PhoneAccountHandle phoneAccountHandle : phoneAccountHandles) {
            if (supportsVideoCalling(context, phoneAccountHandle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves colorId through ThemeManager for the given theme id and also passes the resource
     * name. Every caller in this class passes a SIM index as the theme id.
     */
    private static int getThemedColor(Context context, int themeId, int colorId) {
        int color = ThemeManager.getColor(
                context,
                themeId,
                colorId,
                context.getResources().getResourceName(colorId));
        new StringBuilder()
                .append("getColorFromThemedResources : themeId : ")
                .append(themeId)
                .append(", color : ")
                .append(color);

        return color;
    }

    public static Theme getSphereTheme(Context context, String sphereName) {
        // The default sphere uses embedded theme 0 unless the alias sphere is the default. Any
        // other case reads the embedded theme id from SphereSettings.
        int embeddedThemeId = "default".equals(sphereName) && !SphereManager2.getInstance().isDefaultSphere("alias") ? 0 : SphereSettings.getInstance(context).getEmbeddedThemeId(sphereName);
        return new DefaultTheme(context.getString(R.string.settingsThemeSphere, context.getString(R.string.doesNotApply)), embeddedThemeId);
    }

    /**
     * Builds a non-cancelable message dialog for the registration step but does not show it.
     */
    public static ConfirmDialog createSphereDialog(Context context) {
        return new AlertDialogBuilder(context)
                .setCancelable(false)
                .setMessage(R.string.registeringAccounts)
                .build();
    }

    /**
     * Returns true only when the account resolves and has CAPABILITY_SIM_SUBSCRIPTION; an
     * unresolved account gives false.
     */
    private static boolean supportsVideoCalling(Context context, PhoneAccountHandle phoneAccountHandle) {
        PhoneAccount phoneAccount = PhoneAccountSubscriptions.getPhoneAccount(context, phoneAccountHandle);
        return phoneAccount != null &&
                phoneAccount.hasCapabilities(PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION);
    }

    /**
     * Saves every call-capable account into the single default sphere with both SIM images. The
     * icon depends on whether alias is the default sphere, and the last flag is true if any
     * account qualifies.
     */
    private static void registerDefaultSphere(Context context, List<PhoneAccountHandle> accounts, SphereConfig config) {
        int simIndex;
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.ic_sphere_sim1);
        images.add(R.drawable.ic_sphere_sim2);
        simIndex = config.getSimIndex("default");
        // 2131231126: alias sphere icon
        config.saveSphere("default", accounts, images, simIndex, getThemedColor(context,
                simIndex, R.color.colorPrimaryDark),
                config.isDefaultSphere("alias") ? 2131231126 : 0, config.getAlias("default"),
                anySupportsVideoCalling(context, accounts));
    }

    private static void registerSphere(Context context) {
        SphereConfig config = SphereManager2.getInstance();
        // Old entries are removed first, so switching between the per-SIM and single-sphere modes
        // leaves no stale sphere behind.
        config.removeSpheres("default", "sim_1", "sim_2");

        boolean multiSim = PhoneAccountSubscriptions.hasMultipleSims(context);
        config.setAutoSelect(multiSim);
        List<PhoneAccountHandle> accounts = PhoneAccountSubscriptions.getCallCapableHandles(context);

        // With no call-capable account nothing is saved and the flag is false, so a later
        // refreshSpheres tries again.
        if (accounts.isEmpty()) {
            isRegistered = false;
            return;
        }

        // Per-SIM spheres are used when the dual-SIM setting asks for one SIM per sphere, or when
        // there is a single SIM; otherwise all accounts share the default sphere.
        if (DualSimManager.getInstance(context).isUsingOneSimPerSphere() || !multiSim) {
            registerSimSpheres(context, accounts, config);
        } else {
            registerDefaultSphere(context, accounts, config);
        }

        isRegistered = true;
    }

    private static void registerSimSpheres(Context context, List<PhoneAccountHandle> accounts, SphereConfig config) {
        int simIndex;
        // Decided by the account count, not by hasMultipleSims. With two or more accounts, the
        // first goes to sim_1 and the second to sim_2. A single account [A] is saved as "default"
        // with the alias-dependent icon and the default alias. Accounts after the second get no
        // sphere here.
        boolean multiSim = accounts.size() > 1;
        PhoneAccountHandle sim1 = accounts.get(0);

        new StringBuilder().append("Register sphere for SIM_1 : ").append(sim1);
        // Add the SIM1 card
        List<PhoneAccountHandle> accountsSim1 = new ArrayList<>();
        accountsSim1.add(sim1);

        // 2131231126: alias sphere icon
        List<Integer> imagesSim1 = new ArrayList<>();
        imagesSim1.add(multiSim ? R.drawable.ic_sphere_sim1 :
                config.isDefaultSphere("alias") ? 2131231126 : 0);

        String sphereNameSim1 = multiSim ? "sim_1" : "default";

        // The SIM index stored for the sphere also serves as the theme id for its primary-dark
        // color.
        simIndex = config.getSimIndex(sphereNameSim1);
        config.saveSphere(sphereNameSim1, accountsSim1, imagesSim1, simIndex,
                getThemedColor(context, simIndex, R.color.colorPrimaryDark),
                multiSim ? R.drawable.ic_sphere_sim1 :
                        (config.isDefaultSphere("alias") ? 2131231126 : 0),
                multiSim ? DualSimManager.getInstance(context).getSim1AccountName() :
                        config.getAlias(sphereNameSim1),
                supportsVideoCalling(context, sim1));

        if (multiSim) {
            // Add the SIM2 card
            PhoneAccountHandle sim2 = accounts.get(1);

            new StringBuilder().append("Register sphere for SIM_2 : ").append(sim2);

            List<PhoneAccountHandle> accountsSim2 = new ArrayList<>();
            accountsSim2.add(sim2);

            List<Integer> imagesSim2 = new ArrayList<>();
            imagesSim2.add(R.drawable.ic_sphere_sim2);

            simIndex = config.getSimIndex("sim_2");
            config.saveSphere("sim_2", accountsSim2, imagesSim2, simIndex,
                    getThemedColor(context, simIndex, R.color.colorPrimaryDark),
                    R.drawable.ic_sphere_sim2,
                    DualSimManager.getInstance(context).getSim2AccountName(),
                    supportsVideoCalling(context, sim2));
        }
    }

    private static boolean shouldRegisterSpheres(Context context) {
        // Registration is needed only while no spheres are recorded and phone-state permission is
        // granted.
        return !isRegistered && PermissionUtils.hasPhoneStatePermissions(context);
    }

    /**
     * Scans the accounts of every sphere for one whose hashCode equals the menu item id; if
     * several match, the last one scanned wins. With no match it returns false without calling.
     * Otherwise it calls with that single account and returns true.
     */
    public static boolean placeCallByHash(Context context, String number, int hashCodeAccount, CallListener callback) {
        SphereManager2 sphereManager = SphereManager2.getInstance();
        PhoneAccountHandle accountHandle = null;
        for (Object sphereName : sphereManager.getSphereNames()) {
            List<PhoneAccountHandle> accounts = SphereManager2.getInstance().getSphereOrDefault((String) sphereName).getAccounts();
            for (PhoneAccountHandle account : accounts) {
                if (account.hashCode() == hashCodeAccount) {
                    accountHandle = account;
                }
            }
        }
        if (accountHandle != null) {
            List<PhoneAccountHandle> accounts = new ArrayList<>();
            accounts.add(accountHandle);
            CallLauncher.callWithAccounts(context, number, false, accounts, callback);
            return true;
        }
        return false;
    }

    public static boolean placeCallFromAccounts(Context context, String number, int hashCodeAccount, CallListener callback) {
        // Uses the same lookup as placeCallByHash but only over accounts of other spheres, which
        // are the ids that addDefaultAccountMenuItems creates.
        List<PhoneAccountHandle> accounts = SphereManager2.getInstance().getAccountsOfOtherSpheres();
        PhoneAccountHandle accountHandle = null;
        for (PhoneAccountHandle account : accounts) {
            if (account.hashCode() == hashCodeAccount) {
                accountHandle = account;
            }
        }
        if (accountHandle != null) {
            List<PhoneAccountHandle> accountList = new ArrayList<>();
            accountList.add(accountHandle);
            CallLauncher.callWithAccounts(context, number, false, accountList, callback);
            return true;
        }
        return false;
    }

    /**
     * Re-registers only when shouldRegisterSpheres allows it, and unlike registerSpheres it does
     * not refresh avatars or suggested calls.
     */
    public static void refreshSpheres(Context context) {
        if (shouldRegisterSpheres(context)) {
            registerSphere(context);
        }
    }

    public static boolean hasSphereAccount(PhoneAccountHandle accountHandle) {
        // True when some sphere contains the account.
        return SphereManager2.getInstance().getSphereByAccount(accountHandle) != null;
    }
}
