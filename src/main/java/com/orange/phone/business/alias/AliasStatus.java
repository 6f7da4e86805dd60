package com.orange.phone.business.alias;

import android.content.Context;

import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.contact.ContactId;

import res.StringIds;

/**
 * The state of the alias service as the user sees it.
 */
final class AliasStatus {

    private AliasStatus() {
    }

    /** The alias number is associated and its association validated by the server. */
    static boolean isReady(Context context) {
        return AliasSettings.getInstance(context).isContextValidated();
    }

    /** The alias number and its payment state, or that no alias number is set. */
    static String getDescription(Context context, Payment payment, ContactId aliasId) {
        if (aliasId == null) {
            return context.getString(StringIds.aliasStatusNone);
        }
        int text = payment == Payment.IN_TRY ? StringIds.aliasStatusTrial
                : payment == Payment.ACTIVE ? StringIds.aliasStatusActive : StringIds.aliasStatusUnpaid;
        return context.getString(text, aliasId.getLabel());
    }
}
