package com.orange.phone.business.alias;

import android.content.Context;

import com.orange.phone.contact.ContactId;

/**
 * Remembers which contact the user chose for a number that called through the alias.
 */
public final class AliasContactLinker {

    private AliasContactLinker() {
    }

    /** Links the number to the chosen contact; a null choice removes the link. */
    public static void link(Context context, ContactId number, ContactId choice, boolean notify) {
        if (number == null) {
            return;
        }
        context.getSharedPreferences("AliasContactLinks", Context.MODE_PRIVATE).edit()
                .putString(number.toString(), choice == null ? null : choice.toString()).apply();
    }
}
