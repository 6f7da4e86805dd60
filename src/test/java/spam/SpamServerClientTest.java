/*
 * Exercises the spam client with SIM 20801 in France against the spam server that stubs.Phone sets
 * up before each test. A reported number comes back as spam of its most reported type, and its
 * status is cached. A user's report makes a clean number spam until a second report withdraws it.
 * A missing SIM or network gives error statuses, and then a report returns -1.
 */
package spam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import app.remote.multiservice.NumberInfoCache;

import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.SimInfo;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The spam check and the spam report against the spam server stand-in (stubs.SpamServer).
 */
@RunWith(RobolectricTestRunner.class)
public class SpamServerClientTest {

    private static final SimInfo SIM = new SimInfo("20801", "20801", "fr");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
    }

    private SpamStatus fetch(String number) {
        // Asks about a single number with both flags off and returns its entry from the result
        // map, keyed by the number as given.
        return SpamServerClient.fetchSpamStatuses(app, new String[]{number}, SIM, false, false).get(number);
    }

    @Test
    public void reportedNumberIsSpamOfItsMostReportedType() {
        SpamStatus status = fetch("0899123456");

        assertTrue(status.isSpam);
        assertEquals(SpamTypeEnum.SCAM, status.getSpamType());
        assertEquals(46, status.getTotalCount());
        assertEquals(3, status.spamTypesRepartition.size());
        // The fetched status is also held in the cache under the parsed number.
        assertEquals(status, NumberInfoCache.getInstance(app).getSpamStatusFromCache(NumberInfoCache.getInstance(app).parseNumber("0899123456")));
    }

    @Test
    public void userReportCountsUntilWithdrawn() {
        String number = "0755555555";
        assertFalse(fetch(number).isSpam);

        // A report that is sent returns 1. Sending true with a type marks the number as spam;
        // sending false with no type withdraws the report.
        assertEquals(1, SpamServerClient.sendSpamReportNow(app, NumberInfoCache.getInstance(app).parseNumber(number), SIM,
                true, SpamTypeEnum.SCAM, "FROM_INCOMING_CALL"));
        assertTrue(fetch(number).isSpam);

        assertEquals(1, SpamServerClient.sendSpamReportNow(app, NumberInfoCache.getInstance(app).parseNumber(number), SIM,
                false, null, "FROM_CONTACT_CARD"));
        assertFalse(fetch(number).isSpam);
    }

    @Test
    public void failuresGiveErrorStatusesForEveryNumber() {
        // An empty SIM still yields one entry per requested number, each with the error type.
        Map<String, SpamStatus> noSim = SpamServerClient.fetchSpamStatuses(app, new String[]{"0899123456", "0162000001"},
                new SimInfo("", "", ""), false, false);
        assertEquals(2, noSim.size());
        assertEquals(SpamTypeEnum.ERROR, noSim.get("0162000001").getSpamType());

        // With no active network both calls fail: the check gives an error status and the report
        // returns -1.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(SpamTypeEnum.ERROR, fetch("0899123456").getSpamType());
        assertEquals(-1, SpamServerClient.sendSpamReportNow(app, NumberInfoCache.getInstance(app).parseNumber("0899123456"),
                SIM, true, SpamTypeEnum.SCAM, "FROM_CONTACT_CARD"));
    }
}
