package com.dorbevex.android.internal.object.campaigns;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.activities.InAppTemplateActivity;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.network.TemplateManager;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;
import com.dorbevex.android.internal.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link InAppTemplateCampaign} class is a class that defines a inapp template campaign.
 * An inapp template campaign can be presented as Fullscreen, Popup, Banner or Embedded.
 *
 * @see DisplayOption.Type
 */
public class InAppTemplateCampaign extends Campaign {

    private static final Logger logger = new Logger(InAppTemplateCampaign.class);

    public static final Parcelable.Creator CREATOR = new InAppTemplateCampaignCreator();

    private String url;

    /**
     * An {@link DisplayOption} object corresponding to the in-app options.
     */
    private DisplayOption displayOption = new DisplayOption();

    /**
     * The "url" key is required and throws JSONException when missing. The display option falls
     * back to a default through fromJsonOrDefault.
     */
    public static InAppTemplateCampaign create(String identifier, JSONObject contentObject) throws JSONException {
        InAppTemplateCampaign campaign = new InAppTemplateCampaign();
        campaign.setIdentifier(identifier);
        campaign.setType(CampaignType.IN_APP_TEMPLATE);

        campaign.setDisplayOption(DisplayOption.fromJsonOrDefault(contentObject));
        campaign.url = contentObject.getString("url");

        return campaign;
    }

    /**
     * Selection is by type, not by class. The cast relies on IN_APP_TEMPLATE being set by this
     * class's create. A null list yields an empty result.
     */
    public static List<InAppTemplateCampaign> filterInAppTemplates(List<Campaign> campaigns) {
        List<InAppTemplateCampaign> result = new ArrayList<>();

        if (campaigns == null) {
            return result;
        }

        for (Campaign campaign:campaigns) {
            if (campaign.getType() == CampaignType.IN_APP_TEMPLATE) {
                result.add((InAppTemplateCampaign) campaign);
            }
        }

        return result;
    }

    /**
     * Instances come only from create or the Parcel constructor.
     */
    private InAppTemplateCampaign() {

    }

    private void setDisplayOption(DisplayOption displayOption) {
        this.displayOption = displayOption;
    }

    /**
     * This returns the cached template path from TemplateManager, keyed by identifier. getUrl
     * instead returns the "url" content value.
     */
    public String getTemplateUrl() {
        return TemplateManager.getTemplatePath(getIdentifier());
    }

    /**
     * Return the display options of the template.
     *
     * @return A {@link com.dorbevex.android.internal.object.campaigns.option.DisplayOption} object.
     *
     */
    public DisplayOption getDisplayOption() {
        return this.displayOption;
    }

    /**
     * Return the template url.
     *
     * @return A URL as a string
     */
    public String getUrl() {
        return url;
    }

    /**
     * Return if the in app is a banner.
     *
     * @return True if the InAppTemplate is a banner, false if not.
     */
    public boolean isBanner() {
        return this.displayOption.getType() == DisplayOption.Type.BANNER;
    }

    public boolean isEmbedded() {
        return this.displayOption.getType() == DisplayOption.Type.EMBEDDED;
    }

    /**
     * Checks the campaign size against the screen size.
     *
     * A fullscreen In-App always returns true.
     * If the size is not set, it returns true by default.
     * If the size is set, it returns true only if the In-App is at least
     * as wide and as high as the screen.
     *
     * @return True if the In-App is at least the screen size.
     */
    public boolean fitsScreen() {
        // Sizes are compared in dp, with getScreenSizeDp index 0 as width and 1 as height. A zero
        // width or height counts as unset. On a 360x640 screen, 360x640 fits and 320x640 does not.
        if (this.displayOption.getType() == DisplayOption.Type.FULLSCREEN) return true;

        if (this.displayOption == null ||
                this.displayOption.getSizeVertical() == 0 ||
                this.displayOption.getSizeHorizontal() == 0)  return true;

        int width = Configuration.getScreenSizeDp()[0];
        int height = Configuration.getScreenSizeDp()[1];

        return this.displayOption.getSizeVertical() >= height &&
                this.displayOption.getSizeHorizontal() >= width;
    }

    /**
     * Return if the in app is a popup.
     *
     * @return True if the InAppTemplate is a popup or fullscreen, false if not.
     */
    public boolean isPopup() {
        return this.displayOption.getType() == DisplayOption.Type.POPUP ||
                this.displayOption.getType() == DisplayOption.Type.FULLSCREEN;
    }

    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage followMessage =  super.createFollowMessage();

        followMessage.setTemplatePath(getTemplateUrl());
        followMessage.setType("template");

        // The mode is the enum name, for example "POPUP" or "BANNER", unlike the lowercase "popup"
        // used by other campaign types.
        followMessage.setDisplayMode(this.displayOption.getType().name());

        followMessage.setPersistent(true);
        return followMessage;
    }

    @Override
    public String toString() {
        return "InAppTemplateCampaign{" +
                "option=" + displayOption +
                '}';
    }

    /**
     * Write the in-app as a parcel.
     *
     * @param out Parcel to write into
     * @param flags Parcel flags
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(this.url);
        // The Parcel constructor reads url and then displayOption, using the DisplayOption class
        // loader.
        out.writeParcelable(this.displayOption, flags);
    }

    /**
     * Create a new Intent to launch an In-App Template.
     *
     * @param context The activity {@link Context}
     */
    @Override
    public void show(Context context) {
        // If the cached template is gone, nothing is shown and the error is only logged.
        if (!TemplateManager.isTemplateAvailable(this)) {
            logger.error("Unable to display In-App. The cached template might have been deleted.");
            return;
        }
        // Only popup and fullscreen templates are displayed in an activity
        if (this.isPopup()) {
            Intent intent = InAppTemplateActivity.createCampaignIntent(context, this);
            intent.putExtra("should_send_log", false);
            context.startActivity(intent);
        }
    }

    InAppTemplateCampaign(Parcel in) {
        super(in);

        this.url =  in.readString();
        this.displayOption = in.readParcelable(DisplayOption.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
