/*
 * Wraps a local-notification JSON payload as a campaign. create stores the payload as a string,
 * and createFollowMessage parses it back through LocalNotification to build a native,
 * notification-style message. The Parcel constructor restores the payload after the base fields,
 * and show does nothing for this type.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.notification.LocalNotification;
import com.dorbevex.android.internal.inbox.FollowMessage;

import org.json.JSONObject;

public class LocalNotificationCampaign extends Campaign {

    private String payload;

    public static final Parcelable.Creator<LocalNotificationCampaign> CREATOR = new LocalNotificationCampaignCreator();

    /**
     * Leaves the payload null until create or the Parcel constructor sets it.
     */
    public LocalNotificationCampaign() {
    }

    //CREATE_CAMPAIGN LOCAL_NOTIFICATION
    public static Campaign create(final String identifier, final JSONObject jsonObjectPayload) {
        final LocalNotificationCampaign localNotificationCampaign = new LocalNotificationCampaign();
        localNotificationCampaign.setType(CampaignType.LOCAL_NOTIFICATION);
        localNotificationCampaign.setIdentifier(identifier);
        // The JSON is kept in its string form; the payload object must not be null.
        localNotificationCampaign.setPayload(jsonObjectPayload.toString());
        return localNotificationCampaign;
    }

    private void setPayload(final String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public FollowMessage createFollowMessage() {
        final LocalNotification localNotification = LocalNotification.parse(payload);
        FollowMessage followMessage = null;

        // When parse returns null this method returns null too, so callers must handle a missing
        // message.
        if (localNotification != null) {
            followMessage = localNotification.createFollowMessage();
            followMessage.setType("native");
            followMessage.setStyle("notif");
        }

        return followMessage;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The fields written by Campaign go into the parcel, followed by the payload.
        super.writeToParcel(dest, flags);
        dest.writeString(payload);
    }

    public LocalNotificationCampaign(final Parcel parcel) {
        super(parcel);
        // Read after the base fields, in the same order writeToParcel wrote them.
        payload = parcel.readString();
    }

    @Override
    public void show(final Context context) {

    }
}
