/*
 * Defines the default value for every alias setting key, which the database helper inserts when it
 * creates the table. It also builds the content URI of the settings service. Values of mixed types
 * (null, Boolean, Integer, Long, enum values) share one raw map and become strings only when
 * inserted.
 */
package com.orange.phone.business.alias.provider;

import android.content.Context;
import android.net.Uri;

import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.AliasSyncState;
import com.orange.phone.sphere.SphereConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AliasProviderDefaults
{
    static final Boolean trueValue = Boolean.TRUE;
    static final Boolean falseValue = Boolean.FALSE;

    static Uri buildServiceUri(final Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".alias/service");
    }

    static final AliasSyncState defaultSyncState = AliasSyncState.UNKNOWN;
    static final AliasSubscriptionStep defaultSubsStep = AliasSubscriptionStep.UNDEFINED;
    static final Boolean disabledFlag = falseValue;
    /**
     * Keys defaulting to this still get a row, but reading them returns null until a value is set.
     */
    static final String nullText = null;
    /**
     * -1 marks "unknown". It is used for "mcc" and "ctx_cleared_sc" and is also passed as a status
     * code when the step is reset without a network code.
     */
    public static final Integer unknownValue = -1;

    static final Boolean defaultDisabled = disabledFlag;

    public static final Boolean defaultEnabled = trueValue;

    /**
     * A raw Map whose values have different types. The database helper converts each with toString
     * before storing it.
     */
    static final Map defaults;

    static {
        defaults= new HashMap();
        defaults.put("user", nullText);
        defaults.put("ctx", nullText);
        defaults.put("sim_id", nullText);
        defaults.put("mcc", unknownValue);
        final Long zeroTime = 0L;
        defaults.put("auth_time", zeroTime);
        final Integer zeroCount = 0;
        defaults.put("auth_req_count", zeroCount);
        defaults.put("pro_ringtone", nullText);
        // Enums are stored through their getValue form, except "option", which uses the enum name.
        defaults.put("sync_state", defaultSyncState.getValue());
        defaults.put("last_sync_attempt_time", zeroTime);
        defaults.put("last_sync_success_time", zeroTime);
        defaults.put("sync_count", zeroCount);
        defaults.put("new_user", defaultEnabled);
        defaults.put("tutorial", defaultDisabled);
        defaults.put("subs_step", defaultSubsStep.getValue());
        defaults.put("ctx_cleared", defaultDisabled);
        defaults.put("fcm_token", nullText);
        defaults.put("subs_banner", defaultDisabled);

        // Adds two theme keys per sphere name, each defaulting to 0. For example, a name "x" gives
        // "original_themeId_x" and "second_number_themeId_x".
        for (String simId : (List<String>) SphereConfig.SPHERE_NAMES) {
            defaults.put("original_themeId_" + simId, 0);
            defaults.put("second_number_themeId_" + simId, 0);
        }

        defaults.put("api_timeout", 10000);
        defaults.put("push_notification_delay", 15000);
        defaults.put("lastTokenRegister", zeroTime);
        defaults.put("ctx_cleared_sc", unknownValue);
        defaults.put("sim1", defaultEnabled);
        defaults.put("option", AliasOption.DEFAULT.name());
        defaults.put("validation_required", defaultDisabled);
    }
}
