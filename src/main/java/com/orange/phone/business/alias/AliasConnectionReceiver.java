/*
 * Reacts to a broadcast carrying caller details for a call already in progress, and updates the
 * single AliasConnection it was built for. The contact and PAI extras are each turned into tel:
 * URIs, falling back to AliasConnection.ANONYMOUS_ADDRESS when absent, and compared with the
 * connection's current address. A match on the contact only refreshes caller info. A match on the
 * PAI first replaces the address with the contact's, then refreshes. Any other address means the
 * update is ignored.
 */
package com.orange.phone.business.alias;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;

import com.orange.phone.contact.ContactId;

import java.util.Objects;

class AliasConnectionReceiver extends BroadcastReceiver {

    final AliasConnection connection;

    AliasConnectionReceiver(AliasConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ContactId fcmCallerInfo = intent.getParcelableExtra("extra_contact");
        Uri contact;
        if (fcmCallerInfo != null) {
            // The contact string is URI-encoded before tel: is prefixed, so matching against the
            // call address is exact Uri equality on this encoded form.
            contact = Uri.parse("tel:" + Uri.encode(fcmCallerInfo.toString()));
        } else {
            contact = AliasConnection.ANONYMOUS_ADDRESS;
        }
        ContactId pai = intent.getParcelableExtra("extra_pai");
        Uri paiAddress;
        if (pai != null) {
            paiAddress = Uri.parse("tel:" + Uri.encode(pai.toString()));
        } else {
            paiAddress = AliasConnection.ANONYMOUS_ADDRESS;

        }
        // Click-to-call keeps the connection's current value when the extra is missing.
        boolean clickToCall = intent.getBooleanExtra("extra_click_to_call", AliasConnection.isClickToCall(connection));
        AliasConnection.getLogTag();
        new StringBuilder().append("RX update while in call address=").append(
                        AliasConnection.getCallAddress(connection)).append(" contact=").append(fcmCallerInfo)
                .append(" pai=").append(pai);
        if (Objects.equals(AliasConnection.getCallAddress(connection), contact)) {
            AliasConnection.updateCallerInfo(connection, fcmCallerInfo, false, clickToCall);
        } else if (Objects.equals(AliasConnection.getCallAddress(connection), paiAddress)) {
            AliasConnection.setCallAddress(connection, contact);
            AliasConnection.setAddressPresentation(connection, AliasConnection.getCallAddress(connection) == null
                    ? TelecomManager.PRESENTATION_RESTRICTED : TelecomManager.PRESENTATION_ALLOWED);
            connection.setAddress(AliasConnection.getCallAddress(connection), AliasConnection.getAddressPresentation(connection));
            AliasConnection.updateCallerInfo(connection, fcmCallerInfo, true, clickToCall);
        } else {
            AliasConnection.getLogTag();
            new StringBuilder().append("Fcm discarded for cnx address ").append(AliasConnection.getCallAddress(connection))
                    .append(" contact=").append(fcmCallerInfo).append(" pai=").append(pai);
        }
    }
}
