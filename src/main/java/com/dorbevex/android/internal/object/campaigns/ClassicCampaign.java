/*
 * Models the classic dialog campaign. Campaign.create calls create when the type is "classic" or
 * "automated_classic", reading the message title, text, dismiss label and buttons from the
 * contents object, and Campaign.fromJson then fills the shared fields. A missing required key
 * makes create throw, so Campaign.parseAll reports that campaign to its listener and skips it.
 * createFollowMessage prefers the base title and body and falls back to these fields.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.object.campaigns.content.CampaignButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link ClassicCampaign} class is a class that defines a classic campaign.
 *
 * Since the classic campaign is defined in the SDK, the developer already knows what fields
 * to expect when receiving a classic campaign
 *
 * @see ClassicCampaign
 * @see EvaluationCampaign
 * @see InAppUrlCampaign
 * @see LocalNotificationCampaign
 * @see Campaign.CampaignType
 */
public class ClassicCampaign extends Campaign {

    public static final Parcelable.Creator CREATOR = new ClassicCampaignCreator();

    /**
     * Private to this class and separate from the base title, which Campaign.create fills from the
     * optional "title" key; this one holds "message_title".
     */
    private String title;
    private String contents;
    private String dismissButton;
    private List<CampaignButton> buttons;

    public static ClassicCampaign create(String identifier, JSONObject contentObject) throws JSONException {
        ClassicCampaign campaign = new ClassicCampaign();
        campaign.setType(CampaignType.CLASSIC);
        campaign.setIdentifier(identifier);
        campaign.setTitle(contentObject.getString("message_title"));
        campaign.setContents(contentObject.getString("message_contents"));
        campaign.setDismissButton(contentObject.getString("dismiss_btn"));
        // Parsing buttons
        JSONArray jsonButtons = contentObject.getJSONArray("buttons");
        List<CampaignButton> buttons = CampaignButton.fromJsonArray(jsonButtons);
        campaign.setButtons(buttons);
        return campaign;
    }

    private void setButtons(List<CampaignButton> buttons) {
        this.buttons = buttons;
    }

    private void setDismissButton(String dismissButton) {
        this.dismissButton = dismissButton;
    }

    private void setContents(String contents) {
        this.contents = contents;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    public List<CampaignButton> getButtons() {
        return buttons;
    }

    public String getDismissButton() {
        return dismissButton;
    }

    public String getContents() {
        return contents;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage followMessage =  super.createFollowMessage();

        // The base message already carries the optional "title" and "body" values, which are null
        // when those keys were absent; only then do the message title and contents take their
        // place.
        if (followMessage.getTitle() == null) {
            followMessage.setTitle(title);
        }
        
        if (followMessage.getBody() == null) {
            followMessage.setBody(contents);
        }
        
        followMessage.setType("native");
        followMessage.setDisplayMode("popup");
        followMessage.setPersistent(true);

        return followMessage;
    }

    /**
     * Writes after the base fields (identifier, content string, delay, type name), so the Parcel
     * constructor must read the same three strings and list in this order; name, dates and trigger
     * settings are not parcelled.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        
        out.writeString(title);
        out.writeString(contents);
        out.writeString(dismissButton);
        out.writeList(buttons);
    }

    /**
     * Create a new Intent to launch a Classic campaign.
     *
     * @param context The activity {@link Context}
     */
    @Override
    public void show(Context context) {
        Intent intent = DialogActivity.createCampaignIntent(context, this);
        intent.putExtra("should_send_log", false);
        context.startActivity(intent);
    }

    public ClassicCampaign() { }

    public ClassicCampaign(Parcel in) {
        super(in);

        this.title = in.readString();
        this.contents = in.readString();
        this.dismissButton = in.readString();

        // readList fills the list it is given, so the list is created first; the CampaignButton
        // class loader is needed to rebuild the parcelled buttons.
        this.buttons = new ArrayList<>();
        in.readList(this.buttons, CampaignButton.class.getClassLoader());
    }
}
