/*
 * Represents a campaign that shows web content from a URL inside InAppUrlActivity. fromJson builds
 * it from campaign JSON: it reads the content URL and title, the display options, the auto-display
 * flag and a string map of parameters. The Parcel constructor rebuilds the same state in the order
 * writeToParcel uses. show launches the activity only while auto-display is on, and
 * createFollowMessage turns the campaign into a full-screen, dismissable URL message.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.util.Logger;
import com.dorbevex.android.internal.object.campaigns.option.DisplayOption;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppUrlCampaign extends Campaign {

    /**
     * The Logger Class for this class
     */
    private static final Logger logger = new Logger(InAppUrlCampaign.class);

    /**
     * Read from "inapp_content_auto_display"; it is true when that key is absent or null, and
     * show() does nothing while it is false.
     */
    private boolean autoDisplay;

    private String contentUrl;

    private String contentTitle;

    private DisplayOption displayOption = new DisplayOption();

    public static final Parcelable.Creator<InAppUrlCampaign> CREATOR = new InAppUrlCampaignCreator();

    /**
     * Keys and values from "inapp_parameters", each value read as a string; it travels through the
     * parcel as a Serializable.
     */
    private HashMap inAppParameters = new HashMap();

    /**
     * Baseline used when the JSON has no "sdk_options": both sizes are reset to 0, the close
     * button is shown and its appear time is set to 1.
     */
    private static DisplayOption defaultDisplayOption() {
        final DisplayOption displayOption = new DisplayOption();
        displayOption.resetSizeHorizontal();
        displayOption.resetSizeVertical();
        displayOption.resetCloseButtonAppearTime();
        displayOption.showCloseButton();
        return displayOption;
    }

    public static InAppUrlCampaign fromJson(final String identifier, final JSONObject campaignJSONObject) throws
            JSONException {

        final InAppUrlCampaign inAppUrlCampaign = new InAppUrlCampaign();

        // A null or empty object yields a bare campaign with the default display option but no
        // identifier, type, URL or title.
        if ((campaignJSONObject == null) || campaignJSONObject.toString().equals("{}")) {
            return inAppUrlCampaign;
        }

        inAppUrlCampaign.setIdentifier(identifier);
        inAppUrlCampaign.setType(CampaignType.IN_APP_URL);
        // getString throws JSONException when either content key is missing, so a campaign lacking
        // a URL or a title fails as a whole.
        inAppUrlCampaign.setContentUrl(campaignJSONObject.getString("inapp_content_url"));
        inAppUrlCampaign.setContentTitle(campaignJSONObject.getString("inapp_content_title"));

        final DisplayOption sdkDisplayOption = DisplayOption.parseSdkOptions(campaignJSONObject);
        // parseSdkOptions returns null when there is no "sdk_options" key, which selects the
        // default option instead.
        inAppUrlCampaign.displayOption = sdkDisplayOption != null ? sdkDisplayOption : defaultDisplayOption();

        // Example: false keeps show() from launching anything; a missing or null key leaves
        // auto-display on.
        if (JsonUtils.hasNonNull(campaignJSONObject, "inapp_content_auto_display")) {
            inAppUrlCampaign.setAutoDisplay(campaignJSONObject.getBoolean("inapp_content_auto_display"));
        } else {
            inAppUrlCampaign.setAutoDisplay(true);
        }

        inAppUrlCampaign.inAppParameters = parseInAppParameters(campaignJSONObject);

        return inAppUrlCampaign;

    }

    /**
     * Copies each entry of "inapp_parameters" into a new map. A key whose read throws is logged
     * and skipped while the loop goes on, and a missing or null object gives an empty map.
     */
    private static HashMap parseInAppParameters(final JSONObject campaignJSONObject) throws JSONException {
        final HashMap inAppParameters = new HashMap();
        if (JsonUtils.hasNonNull(campaignJSONObject, "inapp_parameters")) {
            final JSONObject inAppParametersJSON = campaignJSONObject.getJSONObject("inapp_parameters");

            if (inAppParametersJSON != null) {
                Iterator<String> iterator = inAppParametersJSON.keys();
                while (iterator.hasNext()) {
                    try {
                        final String key = iterator.next();
                        inAppParameters.put(key, inAppParametersJSON.getString(key));
                    } catch (final JSONException exception) {
                        logger.logException("Cannot parse campaign inapp parameters", exception);
                    }
                }
            }
        }
        return inAppParameters;
    }

    private void setAutoDisplay(final boolean autoDisplay) {
        this.autoDisplay = autoDisplay;
    }

    private void setContentTitle(final String contentTitle) {
        this.contentTitle = contentTitle;
    }

    private void setContentUrl(final String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public DisplayOption getDisplayOption() {
        return displayOption;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public boolean isAutoDisplay() {
        return autoDisplay;
    }

    @Override
    public FollowMessage createFollowMessage() {
        final FollowMessage followMessage = super.createFollowMessage();
        // A title already set by the base message wins; the content title only fills a null one.
        if (followMessage.getTitle() == null) {
            followMessage.setTitle(contentTitle);
        }
        followMessage.setUrl(contentUrl);
        followMessage.setType("url");
        followMessage.setStyle("fullscreen");
        followMessage.setDismissable(true);
        return followMessage;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Base fields go first, and the order below must match the Parcel constructor exactly,
        // since values are read back by position.
        super.writeToParcel(dest, flags);
        dest.writeString(contentUrl);
        dest.writeString(contentTitle);
        dest.writeInt(autoDisplay ? 1 : 0);
        dest.writeSerializable(inAppParameters);
        dest.writeParcelable(displayOption, flags);
    }

    @Override
    public void show(final Context context) {
        if (isAutoDisplay()) {
            final Intent inAppIntent = InAppUrlActivity.createCampaignIntent(context, this);
            // The launched activity is told not to send its log for this display.
            inAppIntent.putExtra("should_send_log", false);
            context.startActivity(inAppIntent);
        }
    }

    private InAppUrlCampaign() {
        // Replaces the field initializer's plain DisplayOption with the default one, so even a
        // campaign returned early by fromJson has the close-button defaults.
        this.displayOption = defaultDisplayOption();
    }

    InAppUrlCampaign(final Parcel parcel) {
        super(parcel);
        contentUrl = parcel.readString();
        contentTitle = parcel.readString();
        autoDisplay = parcel.readInt() == 1;
        inAppParameters = (HashMap) parcel.readSerializable();
        displayOption = parcel.readParcelable(DisplayOption.class.getClassLoader());
    }

}
