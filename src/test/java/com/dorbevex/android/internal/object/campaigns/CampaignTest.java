/*
 * Builds campaigns from JSON with Campaign.fromJson and checks when they may display. canDisplay
 * is tested against single logs made with Log.create, and matchesTriggers is tested after setting
 * occurrence counts on each trigger condition. parseAll is tested to keep the campaigns it can
 * read and to report each unreadable one by id.
 */
package com.dorbevex.android.internal.object.campaigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorbevex.android.internal.logger.Log;
import com.dorbevex.android.internal.object.campaigns.trigger.Trigger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    /**
     * Builds an AUTOMATED_CLASSIC campaign with fixed contents and no buttons. Only the identifier
     * and triggers_conf vary, and triggers_conf is inserted as raw JSON text.
     */
    private static JSONObject classic(String id, String triggers) throws JSONException {
        return new JSONObject("{\"identifier\": \"" + id + "\", \"name\": \"C\", \"type\": \"AUTOMATED_CLASSIC\", \"contents\":"
                + " {\"message_title\": \"t\", \"message_contents\": \"b\", \"dismiss_btn\": \"x\", \"buttons\": []},"
                + " \"triggers_conf\": " + triggers + "}");
    }

    private static Log log(String name) {
        // An AUTOMATIC log in which only the event name varies; the other arguments are null or 0.
        return Log.create(null, Log.Type.AUTOMATIC, 0, name, null);
    }

    @Test
    public void aCampaignMatchesItsEventsWhateverTheCaseAndAnEmptyLogOnlyWhenAskedFor() throws JSONException {
        Campaign campaign = Campaign.fromJson(classic("c", "{\"events\": [\"Call_Made\"]}"));
        // The configured event is Call_Made and the log says call_made, so a match shows that
        // event names are compared without regard to case.
        assertTrue(campaign.canDisplay(log("call_made")));
        assertFalse(campaign.canDisplay(log("call_missed")));
        // An empty log name matches only when empty_log is true, as the next campaign sets it.
        assertFalse(campaign.canDisplay(log("")));

        assertTrue(Campaign.fromJson(classic("e", "{\"empty_log\": true}")).canDisplay(log("")));
        // With an empty triggers_conf, no event matches.
        assertFalse(Campaign.fromJson(classic("n", "{}")).canDisplay(log("call_made")));
    }

    @Test
    public void eventConditionsAreFoldedWithTheirLogic() throws JSONException {
        String conditions = "\"conditions\": [{\"event\": \"a\", \"operator\": \">=\", \"count\": 3},"
                + " {\"event\": \"b\", \"operator\": \"<\", \"count\": 1}]";
        Campaign and = Campaign.fromJson(classic("and", "{\"rule\": {\"logic\": \"and\", " + conditions + "}}"));
        Campaign or = Campaign.fromJson(classic("or", "{\"rule\": {\"logic\": \"or\", " + conditions + "}}"));
        for (Campaign campaign : new Campaign[] {and, or}) {
            // Both campaigns get the same counts. a has 2 occurrences against >= 3, so it is
            // false; b has 0 against < 1, so it is true.
            List<Trigger> triggers = campaign.getTriggerConditions();
            triggers.get(0).setOccurrences(2);
            triggers.get(1).setOccurrences(0);
        }
        // With false and true, the and rule gives false and the or rule gives true.
        assertFalse(and.matchesTriggers());
        assertTrue(or.matchesTriggers());

        // Raising a to 3 meets >= 3, so both conditions hold and the and rule matches.
        and.getTriggerConditions().get(0).setOccurrences(3);
        assertTrue(and.matchesTriggers());
    }

    @Test
    public void aCampaignThatCannotBeReadIsReportedAndTheOthersKept() throws JSONException {
        // The same campaign JSON with its type changed to banner_view, which parseAll cannot read.
        JSONObject banner = classic("banner", "{}").put("type", "banner_view");
        JSONObject campaigns = new JSONObject().put("ok", classic("ok", "{}")).put("banner", banner);
        List<String> errors = new ArrayList<>();

        // The callback gets each unreadable campaign's id and a message, and only the ids are
        // collected.
        List<Campaign> parsed = Campaign.parseAll(campaigns, (id, message) -> errors.add(id));

        assertEquals(1, parsed.size());
        assertEquals("ok", parsed.get(0).getIdentifier());
        assertEquals(1, errors.size());
        assertEquals("banner", errors.get(0));
    }
}
