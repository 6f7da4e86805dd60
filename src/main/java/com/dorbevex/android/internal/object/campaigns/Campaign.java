package com.dorbevex.android.internal.object.campaigns;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.database.CampaignDatabase;
import com.dorbevex.android.internal.inbox.FollowMessage;
import com.dorbevex.android.internal.inbox.FollowPushAdapter;
import com.dorbevex.android.internal.logger.Log;
import com.dorbevex.android.internal.network.JsonUtils;
import com.dorbevex.android.internal.network.ParseErrorListener;
import com.dorbevex.android.internal.network.TemplateManager;
import com.dorbevex.android.internal.object.campaigns.trigger.BooleanLogic;
import com.dorbevex.android.internal.object.campaigns.trigger.LocationTrigger;
import com.dorbevex.android.internal.object.campaigns.trigger.Region;
import com.dorbevex.android.internal.object.campaigns.trigger.Trigger;
import com.dorbevex.android.internal.object.campaigns.trigger.TriggerRule;
import com.dorbevex.android.internal.object.campaigns.trigger.TriggersConfig;
import com.dorbevex.android.internal.util.Clock;
import com.dorbevex.android.internal.util.DateUtils;
import com.dorbevex.android.internal.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {@link Campaign} class is an abstract class that defines a campaign.
 * Different types of campaigns already exist in the SDK such as {@link ClassicCampaign}, {@link InAppUrlCampaign} or {@link LocalNotificationCampaign}.
 * Depending on the type of campaign you received, some properties may not be set. The only way to know what type of campaign you have is by
 * using the {@link CampaignType} object.
 *
 * A {@link Campaign} object defines how a triggered inapp or a notification should
 * be displayed.
 *
 * @see ClassicCampaign
 * @see EvaluationCampaign
 * @see InAppUrlCampaign
 * @see LocalNotificationCampaign
 * @see Campaign.CampaignType
 */
public abstract class Campaign implements Parcelable, FollowPushAdapter {

    /**
     * Each type lists its wire names. The first is the primary value and any others are accepted
     * aliases, so CLASSIC matches both "classic" and "automated_classic". Types with a single name
     * have no automated alias.
     */
    public enum CampaignType {
        IN_APP_TEMPLATE("faiatemplate", "automated_faiatemplate"),
        CLASSIC("classic", "automated_classic"),
        IN_APP_URL("rich", "automated_rich"),
        EVALUATION("evaluation", "automated_evaluation"),
        LOCAL_NOTIFICATION("local_notif"),
        BANNER_VIEW("banner_view"),
        EMBEDDED_VIEW("embedded_view");

        private final String[] values;

        CampaignType(String... values) {
            this.values = values;
        }

        public String getPrimaryValue() {
            return values[0];
        }

        /**
         * The comparison ignores case and checks every alias, so "AUTOMATED_RICH" matches
         * IN_APP_URL. A null otherType matches nothing because equalsIgnoreCase returns false for
         * null. Once result is true it stays true for the rest of the loop.
         */
        boolean matchesType(String otherType) {
            boolean result = false;
            for(String type:values) {
                result = result || type.equalsIgnoreCase(otherType);
            }

            return result;
        }
    }

    private final static Logger logger = new Logger(Campaign.class);

    private long databaseId;
    /**
     * The unique identifier of the campaign.
     */
    private String identifier;

    /**
     * The name of the campaign.
     */
    private String name;

    private String title;
    private String body;

    /**
     * Dates used to know if the campaign must be evaluated
     * regarding to the current date.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Identify the campaign type
     */
    private CampaignType type;

    /**
     * Correspond to the campaign specific payload, depending on the
     * type of campaign
     */
    private JSONObject content;

    /**
     * Set to true if the Campaign was viewed.
     */
    private boolean viewed;

    /**
     * Set to true if the Campaign was triggered.
     */
    private boolean triggered;

    /**
     * Set to true if the Campaign was canceled.
     */
    private boolean canceled;

    /**
     * Delay of the campaign. By default there is no delay (delay=0).
     */
    private int delay;

    /**
     * Campaign triggers.
     */
    private TriggersConfig triggersConfig;

    /**
     * When the JSON field 'triggers_conf' is not set, hasTriggersConfig
     * is set to false, otherwise it is set to true.
     */
    private boolean hasTriggersConfig;

    /**
     * Parse a Campaign from a JSON object.
     *
     * @param identifier The identifier of the campaign
     * @param type The type of the campaign
     * @param contents The contents object of the campaign
     *
     * @return a Campaign object
     */
    public static Campaign create(String identifier, String type, JSONObject contents) {
        // Types are tried in a fixed order. BANNER_VIEW, EMBEDDED_VIEW and any unlisted name fall
        // through to the unknown branch and throw.
        try {
            // Parsing campaign content based on type and setting corresponding fields
            Campaign campaign;
            if (CampaignType.CLASSIC.matchesType(type)) {
                campaign = ClassicCampaign.create(identifier, contents);
            } else if (CampaignType.EVALUATION.matchesType(type)) {
                campaign = EvaluationCampaign.create(identifier, contents);
            } else if (CampaignType.IN_APP_URL.matchesType(type)) {
                campaign = InAppUrlCampaign.fromJson(identifier, contents);
            } else if (CampaignType.LOCAL_NOTIFICATION.matchesType(type)) {
                campaign = LocalNotificationCampaign.create(identifier, contents);
            } else if(CampaignType.IN_APP_TEMPLATE.matchesType(type)) {
                campaign = InAppTemplateCampaign.create(identifier, contents);
            } else {
                String text = "Unknown type : " + type;
                logger.error(text);
                throw new Exception(text);
            }

            // These are set after the subclass factory, on the base fields. When "title" or "body"
            // is absent they stay null, which lets subclass createFollowMessage fall back to its
            // own texts.
            campaign.title = contents.optString("title", null);
            campaign.body = contents.optString("body", null);

            return campaign;
        } catch (Throwable throwable) {
            // Rethrows checked exceptions without declaring them
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Parse a Campaign from a JSON object.
     *
     * @param campaignObject The campaign as a JSON object
     *
     * @return a Campaign object
     */
    public static Campaign fromJson(JSONObject campaignObject) throws JSONException {
        // Campaign type
        String type = campaignObject.getString("type");
        String identifier = campaignObject.getString("identifier");
        JSONObject contentObject = campaignObject.getJSONObject("contents");
        
        // The "type", "identifier", "contents" and "name" keys are required. getString and
        // getJSONObject throw JSONException when any of them is missing.
        Campaign campaign = create(identifier, type, contentObject);

        //Campaign name
        campaign.setName(campaignObject.getString("name"));

        // Parsing start date
        Date startDate;
        // "start_instant" takes precedence over "start_date" when both are present.
        if (campaignObject.has("start_instant")) {
            startDate = DateUtils.parseInstant(campaignObject.getString("start_instant"));
        } else {
            startDate = JsonUtils.getDate(campaignObject, "start_date");
        }

        campaign.setStartDate(startDate);

        // Parsing end date
        Date endDate;
        // "end_instant" likewise wins over "end_date".
        if (campaignObject.has("end_instant")) {
            endDate = DateUtils.parseInstant(campaignObject.getString("end_instant"));
        } else {
            endDate = JsonUtils.getDate(campaignObject, "end_date");
        }
        campaign.setEndDate(endDate);
        campaign.setContent(contentObject);

        // Setting delay
        int delay = campaignObject.optInt("delay", 0);
        campaign.setDelay(delay);

        // Set triggers
        boolean hasTriggersConf = JsonUtils.hasNonNull(campaignObject, "triggers_conf");
        // When "triggers_conf" is absent or JSON null, triggersConfig stays null and
        // hasTriggersConfig is false. Methods that dereference triggersConfig without a check need
        // it set.
        if (hasTriggersConf) {
            JSONObject triggersConfObj = campaignObject.optJSONObject("triggers_conf");
            TriggersConfig triggers = TriggersConfig.fromJson(triggersConfObj);
            campaign.setTriggersConfig(triggers);
        }
        campaign.setHasTriggersConfig(hasTriggersConf);

        return campaign;
    }

    /**
     * Receive a JSONObject containing campaigns and return a {@link List}
     * of campaigns instead.
     *
     * @param campaignsObject A JSONObject containing campaigns attribute.
     * @param listener Notified of each campaign that cannot be parsed
     */
    public static List<Campaign> parseAll(JSONObject campaignsObject, ParseErrorListener listener) {
        // Every key is parsed as one campaign. A failure is reported to the listener and that key
        // is skipped, so one bad entry does not drop the others. Result order follows the
        // iteration order of keys().
        List<Campaign> result = new ArrayList<>();

        // Iterating over campaign configuration
        Iterator<String> campaignKeys = campaignsObject.keys();

        while (campaignKeys.hasNext()) {
            String campaignId = campaignKeys.next();
            try {
                JSONObject campaignConfig = campaignsObject.getJSONObject(campaignId);
                Campaign campaign = fromJson(campaignConfig);
                result.add(campaign);
            } catch (Exception e) {
                listener.onParseError(campaignId, "An error occurred while parsing " + campaignId + " : " + e.getMessage());
            }
        }

        return result;
    }

    void setType(CampaignType type) {
        this.type = type;
    }

    /**
     * Create a Campaign from a Parcel.
     *
     * @param in Parcel containing a campaign
     */
    Campaign(Parcel in) {
        // The read order must mirror writeToParcel: identifier, content string, delay, then type
        // name. Subclass constructors read their own fields afterwards. Name, dates, title, body,
        // triggers, flags and databaseId are not parceled, so they keep their defaults here.
        this.identifier = in.readString();
        try {
            // Unparseable content leaves content null instead of failing the whole unparcel.
            this.content = new JSONObject(in.readString());
        } catch (JSONException e) {
            this.content = null;
        }
        this.delay = in.readInt();
        // valueOf throws IllegalArgumentException for a name that is no CampaignType constant.
        this.type = CampaignType.valueOf(in.readString());
    }

    /**
     * Checks whether the campaign can be displayed for the given log event.
     *
     * @param event {@link Log} object to check against.
     *
     * @return true or false.
     */
    public boolean canDisplay(Log event) {
        // An invalid config never displays. An empty log is matched by its own rule instead of the
        // general match.
        if (triggersConfig == null || !triggersConfig.isValid()) {
            return false;
        }

        if (event.isEmpty()) {
            return triggersConfig.matchesEmptyLog();
        }

        return triggersConfig.matches(event);
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public void setDatabaseId(long databaseId) {
        this.databaseId = databaseId;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setHasTriggersConfig(boolean hasTriggersConfig) {
        this.hasTriggersConfig = hasTriggersConfig;
    }

    void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTriggersConfig(TriggersConfig triggersConfig) {
        this.triggersConfig = triggersConfig;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    /**
     * Returns false when there is no config or no rule. Otherwise it folds every trigger's
     * isSatisfied with the rule's logic, or OR when none is set, starting from that logic's
     * neutral value. A null trigger list returns the neutral value unchanged.
     */
    public boolean matchesTriggers() {
        if (this.triggersConfig == null) return false;

        TriggerRule triggers = this.triggersConfig.getRule();

        if (triggers == null) return false;

        // Assume OR logic by default
        BooleanLogic mutualExclusives =
                (triggers.getLogic() == null) ? BooleanLogic.OR : triggers.getLogic();

        boolean result = mutualExclusives.isNeutral();


        List<Trigger> triggeredTriggers = triggers.getTriggers();

        if (triggeredTriggers == null) return result;

        for (Trigger trigger:triggeredTriggers) {
            result = mutualExclusives.evaluate(result, trigger.isSatisfied());
        }

        return result;
    }
    
    
    /**
     * This is the same fold as matchesTriggers, applied to location triggers. The nearby region
     * ids are computed once and shared by every trigger.
     */
    public boolean matchesLocation(Location location, int triggerType) {

        if (this.triggersConfig == null) return false;

        List<LocationTrigger> locationTriggers = this.triggersConfig.getLocationTriggers();

        if (locationTriggers == null) return false;

        // Assume OR logic by default
        BooleanLogic mutualExclusives =
                (this.triggersConfig.getLocationLogic() == null) ? BooleanLogic.OR : this.triggersConfig.getLocationLogic();

        boolean result = mutualExclusives.isNeutral();

        List<String> regionIds = getNearbyRegionIds(location);

        for (LocationTrigger trigger:locationTriggers) {
            result = mutualExclusives.evaluate(result, trigger.matches(regionIds, triggerType));
        }

        return result;
    }

    /**
     * Deletes a campaign from the given database.
     *
     * @return true if the operation succeded
     */
    public boolean delete(CampaignDatabase campaignsDb) {
        // A null database returns false. The cached template of an in-app template campaign is
        // removed only after the database delete succeeds.
        boolean deleted = campaignsDb != null && campaignsDb.deleteCampaign(this);

        if (deleted) {
            if (type.equals(CampaignType.IN_APP_TEMPLATE)) TemplateManager.deleteTemplate(identifier);
            logger.debug("Campaign " + identifier + " deleted. No longer on going.");
        }

        return deleted;
    }

    /**
     * Returns the trigger events of the campaign.
     * @return a list of events, empty if the campaign has no triggers
     */
    public List getTriggerEvents() {
        if (triggersConfig == null) {
            return new ArrayList<>();
        }
        return triggersConfig.getEvents();
    }

    @Override
    public FollowMessage createFollowMessage() {
        FollowMessage followMessage = new FollowMessage();
        followMessage.setTitle(title);
        followMessage.setBody(body);
        // The message date is the creation time from Clock, not the campaign start date.
        followMessage.setDate(new Date(Clock.currentTimeMillis()));
        followMessage.setCampaignIdentifier(getIdentifier());
        followMessage.setContent(content);

        return followMessage;
    }

    public List getTriggerActions() {
        List result = new ArrayList<>();
        if (triggersConfig == null) {
            return result;
        }

        // Actions of all location triggers are concatenated in trigger order. Triggers whose
        // action list is null are skipped.
        for (LocationTrigger locationTrigger:triggersConfig.getLocationTriggers()) {
            List actions = locationTrigger.getActions();
            if (actions != null) {
                result.addAll(actions);
            }
        }

        return result;
    }

    public List<Trigger> getTriggerConditions() {
        if (triggersConfig == null) {
            return new ArrayList<>();
        }

        TriggerRule rule = triggersConfig.getRule();

        if (rule == null) {
            return new ArrayList<>();
        }

        return rule.getTriggers();
    }

    public List<LocationTrigger> getTriggerRules() {
         if (triggersConfig == null) {
             return new ArrayList<>();
         }
         return triggersConfig.getLocationTriggers();
    }

    public CampaignType getType() {
        return this.type;
    }

    /**
     * Return the content of the campaign. It contains all the attributes
     * specific to this campaign
     *
     * @return a JSONObject containing the campaign contents
     */
    public JSONObject getContent() {
        return content;
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public int getDelay() { return this.delay; }

    public Date getEndDate() {
        return endDate;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Trigger getMainTrigger() {
        return triggersConfig != null ? triggersConfig.getMainTrigger() : null;
    }

    public List<String> getNearbyRegionIds(Location location) {
        List<String> nearbyRegions = new ArrayList<>();

        if (location == null) {
            return nearbyRegions;
        }

        // A region counts as nearby only when the distance, which Location.distanceTo gives in
        // meters, is strictly below its radius. With a radius of 100, a distance of 99.9 is
        // included and exactly 100.0 is not. A null location yields an empty list.
        List<Region> nearbyClauses = triggersConfig.getRegions();

        if (nearbyClauses == null) {
            return nearbyRegions;
        }

        for (Region nearbyClause:nearbyClauses) {
            if (location.distanceTo(nearbyClause.getLocation()) < nearbyClause.getRadius()) {
                nearbyRegions.add(nearbyClause.getId());
            }
        }

        return nearbyRegions;
    }

    public String getName() {
        return name;
    }

    public Date getStartDate() {
        return startDate;
    }

    public TriggersConfig getTriggersConfig() {
        return triggersConfig;
    }

    public boolean hasTriggersConfig() {
        return hasTriggersConfig;
    }

    /**
     * Return if the campaign is canceled.
     *
     * @return A boolean indicating if the campaign is canceled.
     */
    public boolean isCanceled() {
        return this.canceled;
    }

    /**
     * Check if the campaign have triggers attached.
     *
     * @return A boolean indicating if the campaign has triggers.
     */
    public boolean hasTriggers() {
        return this.triggersConfig != null && this.triggersConfig.hasTriggers();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Campaign)) return false;

        Campaign campaign = (Campaign) object;

        // Equality and hashCode depend on identifier alone. Two campaigns with the same identifier
        // are equal even when their content differs.
        return identifier.equals(campaign.identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return "Campaign{" +
                "databaseId=" + databaseId +
                ", identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", isViewed=" + viewed + "'" +
                ", isTriggered=" + triggered + "'" +
                ", isCanceled=" + canceled + "'" +
                ", delay=" + delay + "'" +
                '}';
    }

    public boolean isTriggered() {
        return this.triggered;
    }

    public boolean isViewed() {
        return this.viewed;
    }

    /**
     * Display a campaign
     */
    public abstract void show(Context context);

    public Campaign() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identifier);
        // The write order must match the Campaign(Parcel) constructor field for field.
        out.writeString(this.content.toString());
        out.writeInt(delay);
        out.writeString(this.type.name());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
