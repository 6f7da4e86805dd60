/*
 * Answers two yes/no questions: whether a lookup entry or premium number info holds any
 * displayable text, and whether the top spam list is in effect.
 */
package com.orange.phone.util;

import android.text.TextUtils;

import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.topspamlist.TopSpamListPreferences;
import app.picture.ZalviDorEntry;

public class NumberInfoUtils {

    public static boolean hasDisplayNameOrPremiumInfo(ZalviDorEntry entry, PremiumNumberInfo premiumInfo) {
        // A null argument counts as having no text, so either source alone is enough.
        return (entry != null && !TextUtils.isEmpty(entry.getName()))
                || (premiumInfo != null && !TextUtils.isEmpty(premiumInfo.editor));
    }

    public static boolean isTopSpamListActive() {
        AbstractServiceConfig config = MultiServiceManager.getInstance().antispamService;
        // Needs the antispam config present and enabled, and the list's own preference on as well.
        return config != null && config.isEnabled() && TopSpamListPreferences.getInstance().isEnabled();
    }


}
