/*
 * Reads labels, icons and addresses of telecom phone accounts, and caches labels and icons per
 * account. Labels and icons come first from the sphere an account belongs to, then fall back to
 * the account's own data. That data is read through getPhoneAccount, which returns null on devices
 * with at most one call-capable account. A single instance is created by init and returned by
 * getInstance, which gives null before init runs.
 */
package com.orange.phone.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Pair;

import com.orange.phone.settings.dualsim.DualSimManager;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.themes.ThemeManager;
import com.orange.phone.util.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains methods to access the phone account information from the telecom framework.
 *
 */

public class PhoneAccountHelper {
    /**
     * Set only by init; stays null until then.
     */
    private static PhoneAccountHelper instance;
    /**
     * Maps a Pair of sphere colour and handle to a Pair of drawable and flag; an entry with a null
     * drawable records a lookup that found no icon.
     */
    private final Map iconCache = new HashMap();
    /**
     * Maps a handle to its label; empty strings are cached too, so a missing account is not looked
     * up again until clearCaches.
     */
    private final Map labelCache = new HashMap();

    /**
     * Returns null when the handle, the account or its address is missing.
     */
    static String getAddressString(Context context, PhoneAccountHandle handle) {
        String address = null;
        if (handle == null) {
            return null;
        }
        PhoneAccount account = getPhoneAccount(context, handle);
        if (account == null) {
            return null;
        }
        Uri uri = account.getAddress();
        if (uri != null) {
            address = extractAddress(uri);
        }
        return address;
    }

    private PhoneAccountHelper() {
    }

    private static Icon getAccountIcon(Context context, PhoneAccountHandle handle) {
        Icon icon = null;
        if (handle == null) {
            return null;
        }
        PhoneAccount account = getPhoneAccount(context, handle);
        if (account != null) {
            icon = account.getIcon();
        }
        return icon;
    }

    /**
     * Example: tel:5551234 gives 5551234, while an empty scheme-specific part gives null.
     */
    private static String extractAddress(Uri number) {
        String schemeSpecific = number.getSchemeSpecificPart();
        return (TextUtils.isEmpty(schemeSpecific) ? null : schemeSpecific);
    }

    /**
     * Looks up a phone account in the system.
     * @return The phone account, or null if it does not exist, the app lacks permissions,
     *         or there is at most one call-capable account.
     */
    @SuppressLint("MissingPermission")
    private static PhoneAccount getPhoneAccount(Context context, PhoneAccountHandle handle) {
        if (!PermissionUtils.hasCallPermissions(context)) {
            return null;
        }
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (tm == null) return null;

        // A RuntimeException while listing accounts is treated as an empty list, so the method
        // returns null instead of throwing.
        List phoneAccounts;
        try {
            phoneAccounts = tm.getCallCapablePhoneAccounts();
        } catch (RuntimeException e) {
            phoneAccounts = new ArrayList();
        }

        // With one or no call-capable accounts, no account is looked up.
        if (phoneAccounts.size() <= 1) {
            return null;
        }
        return tm.getPhoneAccount(handle);
    }

    public static void init() {
        if (instance == null) {
            instance = new PhoneAccountHelper();
        }
    }

    public Drawable getIconDrawable(Context context, PhoneAccountHandle handle) {
        Sphere sphere = SphereManager2.getInstance().getSphereForAccount(handle);
        Pair<Drawable, Boolean> drawable = resolveIcon(context, handle, sphere);
        if (drawable != null) {
            return drawable.first;
        } else {
            return null;
        }
    }

    public Pair<Drawable, Boolean> resolveIcon(Context context, PhoneAccountHandle handle, Sphere sphere) {
        // The sphere colour is part of the cache key and is passed to the theme loader, so the
        // same handle can hold one icon per colour.
        int sid = sphere.getColor();
        Pair<Drawable, Boolean> drawable;

        Pair<Integer, PhoneAccountHandle> drawableIdKey = new Pair(Integer.valueOf(sid), handle);
        drawable = (Pair) iconCache.get(drawableIdKey);
        // A cached pair with a null drawable makes the method return null without loading again.
        if (drawable != null) {
            if (drawable.first == null) {
                return null;
            } else {
                return drawable;
            }
        }

        // A sphere icon resource wins over the account's own icon; the flag is FALSE for the
        // sphere icon and TRUE for the account icon or for no icon.
        Integer drawableId = SphereManager2.getSphereIconResource(SphereManager2.getInstance().getSphereForAccount(handle));
        if (drawableId != null && drawableId != 0) {

            Drawable system_drawable = ThemeManager.loadDrawable(context, sid,
                    drawableId, context.getResources().getResourceName(drawableId));
            drawable = new Pair<>(system_drawable, Boolean.FALSE);
        } else {
            Icon iconDrawable = getAccountIcon(context, handle);
            if (iconDrawable != null) {
                Drawable system_drawable = iconDrawable.loadDrawable(context);
                if (system_drawable != null) {
                    // Gives the drawable its intrinsic size as bounds.
                    system_drawable.setBounds(new Rect(0, 0,
                            system_drawable.getIntrinsicWidth(), system_drawable.getIntrinsicHeight()));
                }
                drawable = new Pair<>(system_drawable, Boolean.TRUE);
            } else {
                drawable = new Pair<>(null, Boolean.TRUE);
            }
        }

        iconCache.put(drawableIdKey, drawable);
        return drawable;
    }

    public String getLabel(Context context, PhoneAccountHandle handle) {
        Sphere sphere;
        String label = null;
        if (handle == null) {
			return null;
		}

        // A cached label, including an empty one, is returned at once.
        String val = (String) labelCache.get(handle);
        if (null != val) {
            return val;
        }

        SphereManager2 sm = SphereManager2.getInstance();

		// Sources in order: the dual-SIM account name when each SIM has its own sphere, then the
		// sphere label when there are several spheres, then the account's label, then an empty
		// string.
		if ( DualSimManager.getInstance(context).isUsingOneSimPerSphere() ) {
            label = DualSimManager.getInstance( context ).getAccountName( handle );
        }

        if ( label == null ) {
            if ( sm.hasMultipleSpheres() ) {
                sphere = sm.getSphereForAccount(handle);
            }
            else {
                sphere = null;
            }

            if ( sphere == null ) {
                // fall back to the phone account's own label
                PhoneAccount account = getPhoneAccount(context, handle);
                if (account != null) {
                    CharSequence label_cs = account.getLabel();
                    label = label_cs != null ? label_cs.toString() : "";
                } else {
                    label = "";
                }
            }
            else {
                label = sphere.getLabel();
            }
        }
        labelCache.put(handle, label);
        return label;
    }

    public synchronized void clearCaches() {
        labelCache.clear();
        iconCache.clear();
    }

    /** Returns the singleton instance. */
    public static PhoneAccountHelper getInstance() {
        return instance;
    }

}
