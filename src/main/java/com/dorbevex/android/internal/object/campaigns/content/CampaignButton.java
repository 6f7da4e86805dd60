/*
 * Describes one button of a campaign's content. fromJson and fromJsonArray build buttons from
 * JSON, mapping the action string onto an internal enum and collecting a URL, a section and string
 * parameters. createActionInfo packages the button's and campaign's identifiers with the URL and
 * parameters, and open carries out URL and store actions. writeToParcel and the Parcel constructor
 * carry the fields across in one fixed order.
 */
package com.dorbevex.android.internal.object.campaigns.content;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norlenor.NorleNor.ActionInfo;
import com.dorbevex.android.FAWebView;
import com.dorbevex.android.internal.CampaignActionInfo;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.util.Logger;
import com.dorbevex.android.internal.object.campaigns.Campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignButton implements Parcelable {

    /** The logger */
    private static final Logger logger = new Logger(CampaignButton.class);

    private enum Action {

        POSITIVE, URL, PARAMETERS, RATE_APP

    }

    private String identifier;

    private String text;

    private String url;

    private String section;

    /**
     * Holds only parameters whose JSON value is non-null, each value stored as a string.
     */
    private HashMap parameters = new HashMap();

    /**
     * Chosen by setAction from the JSON "action" string; it decides what open does.
     */
    private Action action;

    public static final Parcelable.Creator<CampaignButton> CREATOR = new CampaignButtonCreator();

    protected CampaignButton() {
    }

    public static CampaignButton fromJson(final JSONObject jsonObject) throws JSONException {
        final CampaignButton campaignButton = new CampaignButton();
        // identifier, text and action are required: getString throws JSONException if any of them
        // is missing.
        campaignButton.identifier = jsonObject.getString("identifier");
        campaignButton.text = jsonObject.getString("text");
        campaignButton.setAction(jsonObject.getString("action"));

        if (jsonObject.has("url")) {
            campaignButton.url = jsonObject.getString("url");
        }

        if (JsonUtils.hasNonNull(jsonObject, "section")) {
            // The section is read as an int and kept as text, so 3 becomes "3".
            campaignButton.section = String.valueOf(jsonObject.getInt("section"));
        }

        if (JsonUtils.hasNonNull(jsonObject, "parameters")) {
            final JSONObject parametersObject = jsonObject.getJSONObject("parameters");
            final Iterator<String> iterator = parametersObject.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                if (JsonUtils.hasNonNull(parametersObject, key)) {
                    campaignButton.parameters.put(key, parametersObject.getString(key));
                }

            }
        }

        return campaignButton;
    }

    /**
     * Parses each element on its own. An element that is not an object or lacks a required key is
     * logged and dropped, so the list can be shorter than the array while keeping the order of the
     * buttons that parsed.
     */
    public static List fromJsonArray(final JSONArray buttons) {
        final List campaignButtons = new ArrayList();
        for (int i = 0; i < buttons.length(); i++) {
            try {
                final JSONObject jsonObject = buttons.getJSONObject(i);
                campaignButtons.add(CampaignButton.fromJson(jsonObject));
            } catch (final JSONException e) {
                logger.logError("Couldn't parse the button.");
            }
        }
        return campaignButtons;
    }

    private void setAction(final String string) {
        // Matching ignores case: "URL" gives URL, "Parameters" gives PARAMETERS, and any other
        // text, including an empty string, gives POSITIVE.
        if ("url".equalsIgnoreCase(string)) {
            action = Action.URL;
        } else if ("parameters".equalsIgnoreCase(string)) {
            action = Action.PARAMETERS;
        } else {
            action = Action.POSITIVE;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ActionInfo createActionInfo(final Campaign campaign) {
        // Ties the campaign identifier to this button's identifier and adds the button's URL and
        // parameters and the campaign name.
        final CampaignActionInfo campaignActionInfo = new CampaignActionInfo(campaign.getIdentifier(), identifier);
        campaignActionInfo.setUrl(url);
        campaignActionInfo.setParameters(parameters);
        campaignActionInfo.setCampaignName(campaign.getName());
        return campaignActionInfo;
    }

    public boolean open(final Context context) {
        boolean openedExternal = false;
        // Only URL and RATE_APP start anything; POSITIVE and PARAMETERS fall through and return
        // false.
        switch (action) {
            case URL:
                openedExternal = FAWebView.openUrl(context, url);
                break;
            case RATE_APP:
                openedExternal = FAWebView.openAppStore(context);
                break;
        }
        return openedExternal;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order must match the Parcel constructor, which reads the same six values back by
        // position.
        dest.writeString(identifier);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(section);
        dest.writeSerializable(parameters);
        if (action != null) {
            dest.writeString(action.toString());
        }
    }

    protected CampaignButton(final Parcel in) {
        identifier = in.readString();
        text = in.readString();
        url = in.readString();
        section = in.readString();
        parameters = (HashMap) in.readSerializable();
        // The action is restored from the enum name that writeToParcel wrote.
        action = Action.valueOf(in.readString());
    }

}
