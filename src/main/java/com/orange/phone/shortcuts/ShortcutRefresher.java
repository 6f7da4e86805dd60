/*
 * Builds the app's dynamic launcher shortcuts and replaces the published set only when needed.
 * refreshShortcuts always creates the DND shortcut, and adds the emergency one only when emergency
 * numbers exist for the current operator's MCC. Unless the refresh is forced, it compares these
 * against the mutable dynamic shortcuts already published, by count, id and labels. When a refresh
 * happens, the current locale language is saved in preferences, and ShortcutTask later compares
 * against it to decide on a forced refresh.
 */
package com.orange.phone.shortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.util.PhoneNumberCountryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShortcutRefresher {
    private final ShortcutManager shortcutManager;
    private static final String tag = "d";

    private ShortcutRefresher(Context context) {
        shortcutManager =
                (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
    }

    /**
     * The enum constant name becomes the shortcut id, which is what findShortcutById matches on.
     * The ordinal becomes the rank, so launcher order follows enum declaration order.
     */
    private ShortcutInfo createShortcut(Context context, ShortcutHelper.ShortCuts shortcut) {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, shortcut.name());

        switch (shortcut) {
            case EMERGENCY:
                builder.setShortLabel(context.getString(R.string.shortcut_emergency_short_label));
                builder.setLongLabel(context.getString(R.string.shortcut_emergency_long_label));
                builder.setIcon(Icon.createWithResource(context, R.drawable.od_ic_emergency_new_shortcut));

                Intent updateIntent = new Intent(context, DialtactsActivity.class);
                updateIntent.setAction(Intent.ACTION_VIEW);
                updateIntent.putExtra("emergency_list", true);
                builder.setIntent(updateIntent);
                builder.setRank(shortcut.ordinal());
                break;
            case DND:
                builder.setShortLabel(context.getString(R.string.shortcut_dnd_label));
                // The icon reflects the DND state at build time, using the off drawable while DND
                // is enabled. The DND shortcut gets no long label.
                boolean isDndActivated = DoNotDisturbManager.getInstance(context).isDndEnabled();
                builder.setIcon(Icon.createWithResource(context, isDndActivated ? R.drawable.od_ic_dnd_off_shortcut : R.drawable.od_ic_dnd_on_shortcut));

                Intent dndIntent = new Intent(context, ShortcutDndActivity.class);
                dndIntent.setAction(Intent.ACTION_VIEW);
                builder.setIntent(dndIntent);
                builder.setRank(shortcut.ordinal());
                break;
        }
        return builder.build();
    }

    /**
     * Immutable dynamic shortcuts are skipped, so only shortcuts the app may update take part in
     * the comparison.
     */
    private List getMutableShortcuts() {
        List mutable = new ArrayList<>();
        for (ShortcutInfo info : shortcutManager.getDynamicShortcuts()) {
            if (!info.isImmutable()) {
                mutable.add(info);
            }
        }
        return mutable;
    }

    /**
     * A linear scan that returns null when no shortcut has the id. The lists passed here hold one
     * or two entries, since it is only called after a size match.
     */
    private ShortcutInfo findShortcutById(String id, List shortcuts) {
        for (ShortcutInfo info : (List<ShortcutInfo>) shortcuts) {
            if (id.equals(info.getId())) {
                return info;
            }
        }
        return null;
    }

    private static void refreshShortcuts(Context context, boolean forceRefresh) {
        Context applicationContext = context.getApplicationContext();
        ShortcutRefresher refresher = new ShortcutRefresher(applicationContext);

        List newShortcuts = new ArrayList<>();

        ShortcutInfo dndShortcut = refresher.createShortcut(context, ShortcutHelper.ShortCuts.DND);
        newShortcuts.add(dndShortcut);

        if (EmergencyNumbers.hasMccEntries(context, PhoneNumberCountryUtils.getMccFromOperator(context))) {
            ShortcutInfo emergencyShortcut = refresher.createShortcut(context, ShortcutHelper.ShortCuts.EMERGENCY);
            newShortcuts.add(emergencyShortcut);
        }

        boolean refreshNeeded = forceRefresh;
        if (!forceRefresh) {
            List oldShortcuts = refresher.getMutableShortcuts();

            // A count mismatch alone triggers a refresh. For example, one published DND shortcut
            // against a new list of DND plus emergency gives 1 != 2.
            if (oldShortcuts.size() != newShortcuts.size()) {
                refreshNeeded = true;
            } else {
                for (ShortcutInfo shortcut : (List<ShortcutInfo>) newShortcuts) {
                    ShortcutInfo oldShortcut = refresher.findShortcutById(shortcut.getId(), oldShortcuts);
                    if (oldShortcut == null) {
                        refreshNeeded = true;
                        break;
                    } else {
                        // A null old label is treated as matching, so the DND shortcut, built
                        // without a long label, passes that check. Icons and intents are not
                        // compared.
                        if (oldShortcut.getShortLabel() != null && !oldShortcut.getShortLabel().equals(shortcut.getShortLabel())) {
                            refreshNeeded = true;
                            break;
                        }

                        if (oldShortcut.getLongLabel() != null && !oldShortcut.getLongLabel().equals(shortcut.getLongLabel())) {
                            refreshNeeded = true;
                            break;
                        }
                    }
                }
            }
        }

        if (refreshNeeded) {
            // The language is saved after the shortcuts are set, so it records the language of the
            // labels just published.
            String language = Locale.getDefault().getLanguage();
            refresher.setShortcuts(newShortcuts);
            DialerPreferences.getInstance().setShortcutsLanguage(language);
        }
    }

    private boolean setShortcuts(List shortcuts) {
        return shortcutManager.setDynamicShortcuts(shortcuts);
    }

    static String getTag() {
        return tag;
    }

    static void refresh(Context context, boolean forceRefresh) {
        refreshShortcuts(context, forceRefresh);
    }
}
