/*
 * Builds, once at class load, the default value of every settings key, and derives the provider
 * URI. The map holds one global "sphere" entry plus eight keys per name in
 * SphereConfig.SPHERE_NAMES, each a prefix plus the sphere name; SphereDbHelper seeds the table
 * from it and SphereSettings falls back to it when it has no resolver or cursor.
 */
package com.orange.phone.sphere.provider;

import android.content.Context;
import android.net.Uri;

import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.SphereManager2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SphereSettingsDefaults {

    static final Map defaults;

    public static final CallLogFilterId defaultFilterId;

    /**
     * Initialized before the static block that uses it, and read only once, so every per-sphere
     * DnD end time default holds that same value.
     */
    private static final long defaultDndEndTime = SphereManager2.lastSwitchTime;

    static {
        CallLogFilterId noFilterId = CallLogFilterId.NO_ID;
        defaultFilterId = noFilterId;
        defaults = new HashMap();
        defaults.put("sphere", "empty");
        for (String sphere : (List<String>) SphereConfig.SPHERE_NAMES) {
            defaults.put("sphere_name_" + sphere, "");
            defaults.put("sphere_color_" + sphere, 0);
            defaults.put("sphere_current_themeId_" + sphere, 0);
            defaults.put("sphere_embedded_themeId_" + sphere, 0);
            defaults.put("sphere_dnd_status_" + sphere, 0);
            defaults.put("sphere_dnd_end_time_" + sphere, defaultDndEndTime);
            defaults.put("sphere_filtered_group_" + sphere, "");
            defaults.put("sphere_filtered_call_log_type_" + sphere, noFilterId.getValue());
        }
    }

    public static Uri getSettingsUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".sphere/settings");
    }
}
