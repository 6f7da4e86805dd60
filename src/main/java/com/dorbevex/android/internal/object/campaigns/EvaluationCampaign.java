/*
 * Models the evaluation dialog campaign, which Campaign.create builds when the type is
 * "evaluation" or "automated_evaluation". create copies thirteen string keys of the contents
 * object, in global, negative and positive groups, through readStringOrEmpty, so a missing key
 * leaves an empty string instead of failing the whole campaign. Campaign.fromJson then fills the
 * shared fields such as name, dates, delay and triggers. createFollowMessage falls back to the
 * global title and contents, and show opens the campaign through DialogActivity. writeToParcel and
 * the Parcel constructor move the same thirteen strings in the same order after the base fields.
 */
package com.dorbevex.android.internal.object.campaigns;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link EvaluationCampaign} class is a class that defines an evaluation campaign.
 *
 * Since the evaluation campaign is defined in the SDK, the developer already knows what fields
 * to expect when receiving an evaluation campaign
 *
 * @see ClassicCampaign
 * @see EvaluationCampaign
 * @see InAppUrlCampaign
 * @see LocalNotificationCampaign
 * @see Campaign.CampaignType
 */
public class EvaluationCampaign extends Campaign {
    private static final Logger logger = new Logger(EvaluationCampaign.class);

    private String globalTitle;
    private String globalContents;
    private String globalPos;
    private String globalNeg;
    private String globalDismiss;

    private String negTitle;
    private String negContents;
    private String negDismiss;

    private String posTitle;
    private String posContents;
    private String posRate;
    private String posDismiss;
    private String posRateUrl;

    /**
     * The Parcelable framework looks up this static CREATOR field by name to rebuild parcelled
     * instances.
     */
    public static final Parcelable.Creator CREATOR = new EvaluationCampaignCreator();

    /**
     * Returns the value for key, or "" after logging when getString throws, that is when the key
     * is missing or its value cannot be read as a string. Unlike ClassicCampaign.create, where one
     * missing key makes Campaign.parseAll report and drop the campaign, an evaluation campaign
     * with gaps is still parsed and simply carries empty strings.
     */
    private static String readStringOrEmpty(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            logger.error("Cannot parse key : " + key, e);
            return "";
        }
    }

    /**
     * Create a new EvaluationCampaign object from identifier and {@link JSONObject}
     *
     * @param identifier The identifier of the campaign
     * @param contentObject The content of the campaign
     *
     * @return an EvaluationCampaign Object
     */
    public static EvaluationCampaign create(String identifier, JSONObject contentObject) {
        // Never throws for a missing key because every field goes through readStringOrEmpty; for
        // example, contents holding only "global_title" give that title and twelve empty strings.
        // Campaign.create afterwards stores the optional "title" and "body" keys in the base
        // class.
        EvaluationCampaign campaign = new EvaluationCampaign();
        campaign.setType(CampaignType.EVALUATION);
        campaign.setIdentifier(identifier);
        campaign.setGlobalTitle(readStringOrEmpty(contentObject, "global_title"));
        campaign.setGlobalContents(readStringOrEmpty(contentObject, "global_contents"));
        campaign.setGlobalPos(readStringOrEmpty(contentObject, "global_pos"));
        campaign.setGlobalNeg(readStringOrEmpty(contentObject, "global_neg"));
        campaign.setGlobalDismiss(readStringOrEmpty(contentObject, "global_dismiss"));
        campaign.setNegTitle(readStringOrEmpty(contentObject, "neg_title"));
        campaign.setNegContents(readStringOrEmpty(contentObject, "neg_contents"));
        campaign.setNegDismiss(readStringOrEmpty(contentObject, "neg_dismiss"));
        campaign.setPosTitle(readStringOrEmpty(contentObject, "pos_title"));
        campaign.setPosContents(readStringOrEmpty(contentObject, "pos_contents"));
        campaign.setPosRate(readStringOrEmpty(contentObject, "pos_rate"));
        campaign.setPosDismiss(readStringOrEmpty(contentObject, "pos_dismiss"));
        campaign.setPosRateUrl(readStringOrEmpty(contentObject, "pos_rate_url"));

        return campaign;
    }

    private void setGlobalContents(String globalContents) {
        this.globalContents = globalContents;
    }

    private void setGlobalDismiss(String globalDismiss) {
        this.globalDismiss = globalDismiss;
    }

    private void setGlobalNeg(String globalNeg) {
        this.globalNeg = globalNeg;
    }

    private void setGlobalPos(String globalPos) {
        this.globalPos = globalPos;
    }

    private void setGlobalTitle(String globalTitle) {
        this.globalTitle = globalTitle;
    }

    private void setNegContents(String negContents) {
        this.negContents = negContents;
    }

    private void setNegDismiss(String negDismiss) {
        this.negDismiss = negDismiss;
    }

    private void setNegTitle(String negTitle) {
        this.negTitle = negTitle;
    }

    private void setPosContents(String posContents) {
        this.posContents = posContents;
    }

    private void setPosDismiss(String posDismiss) {
        this.posDismiss = posDismiss;
    }

    private void setPosRate(String posRate) {
        this.posRate = posRate;
    }

    private void setPosRateUrl(String posRateUrl) {
        this.posRateUrl = posRateUrl;
    }

    private void setPosTitle(String posTitle) {
        this.posTitle = posTitle;
    }

    public String getGlobalContents() {
        return globalContents;
    }

    public String getGlobalDismiss() {
        return globalDismiss;
    }

    public String getGlobalNeg() {
        return globalNeg;
    }

    public String getGlobalPos() {
        return globalPos;
    }

    public String getGlobalTitle() {
        return globalTitle;
    }

    public String getNegContents() {
        return negContents;
    }

    public String getNegDismiss() {
        return negDismiss;
    }

    public String getNegTitle() {
        return negTitle;
    }

    public String getPosContents() {
        return posContents;
    }

    public String getPosDismiss() {
        return posDismiss;
    }

    public String getPosRate() {
        return posRate;
    }

    public String getPosTitle() {
        return posTitle;
    }

    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage followMessage =  super.createFollowMessage();

        // The base message holds the optional "title" and "body" values, null when those keys are
        // absent; only then do the global title and contents take their place. Because create
        // stores "" for missing keys, a campaign lacking both "title" and "global_title" gets an
        // empty title here, not null.
        if (followMessage.getTitle() == null) {
            followMessage.setTitle(globalTitle);
        }

        if (followMessage.getBody() == null) {
            followMessage.setBody(globalContents);
        }

        followMessage.setType("evaluation");
        followMessage.setDisplayMode("popup");
        followMessage.setPersistent(true);

        return followMessage;
    }

    /**
     * Writes the base fields first (identifier, content string, delay, type name), then the
     * thirteen strings in global, negative, positive order; the Parcel constructor reads them back
     * by position, so adding, removing or reordering a field must be done in both places. Name,
     * dates and triggers are not parcelled.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeString(globalTitle);
        out.writeString(globalContents);
        out.writeString(globalPos);
        out.writeString(globalNeg);
        out.writeString(globalDismiss);

        out.writeString(negTitle);
        out.writeString(negContents);
        out.writeString(negDismiss);

        out.writeString(posTitle);
        out.writeString(posContents);
        out.writeString(posRate);
        out.writeString(posDismiss);

        out.writeString(posRateUrl);
    }

    /**
     * Create a new Intent to launch an Evaluation campaign.
     *
     * @param context The activity {@link Context}
     */
    @Override
    public void show(Context context) {
        Intent intent = DialogActivity.createCampaignIntent(context, this);
        intent.putExtra("should_send_log", false);
        context.startActivity(intent);
    }

    public EvaluationCampaign() { }

    /**
     * super(in) must run first because the base fields were written first; the thirteen reads that
     * follow mirror writeToParcel one for one.
     */
    public EvaluationCampaign(Parcel in) {
        super(in);

        this.globalTitle = in.readString();
        this.globalContents = in.readString();
        this.globalPos = in.readString();
        this.globalNeg = in.readString();
        this.globalDismiss = in.readString();

        this.negTitle = in.readString();
        this.negContents = in.readString();
        this.negDismiss = in.readString();

        this.posTitle = in.readString();
        this.posContents = in.readString();
        this.posRate = in.readString();
        this.posDismiss = in.readString();

        this.posRateUrl = in.readString();
    }
}
