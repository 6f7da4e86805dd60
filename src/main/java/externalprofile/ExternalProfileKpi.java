/*
 * Accumulates the per-directory query delays in a preferences-backed singleton and reports them as
 * analytics events once per period. recordDelays merges each batch into the current KpiData. Once
 * the time since the period start exceeds the configured analytics delay, it sends one event per
 * provider and starts a fresh period. The data is written back to preferences as JSON after every
 * call, so samples collected before a process restart are kept.
 */
package externalprofile;

import android.content.Context;
import android.os.Bundle;

import com.orange.phone.DialerApp;
import com.orange.phone.analytics.AnalyticsContract;
import com.orange.phone.analytics.ContactInfoEventTag;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.PreferencesStore;

import java.util.Map;
import java.util.Set;

public class ExternalProfileKpi extends PreferencesStore {

    /**
     * Created on the first getInstance call and reused afterwards, so the context passed to later
     * calls is not used.
     */
    private static ExternalProfileKpi instance;

    private static final String TAG = "d";

    private KpiData kpiData;

    private ExternalProfileKpi(Context context) {
        super(context);
        // An empty stored value yields a KpiData with timestamp 0. The first recordDelays call
        // then reports at once unless the configured delay exceeds the current epoch time.
        kpiData = KpiData.fromJson(readString("externalProfileKpiData", ""));
    }

    public static ExternalProfileKpi getInstance(Context context) {
        if (instance == null) {
            instance = new ExternalProfileKpi(context);
        }
        return instance;
    }

    @Override
    protected String getPrefsName() {
        return "ExternalProfileKPI";
    }

    private void reportDelays()
    {
        AnalyticsContract analytics = DialerApp.getInstance().getAnalytics();
        Set<Map.Entry<String, DelayStats>> entries = kpiData.delaysByProvider.entrySet();
        for (Map.Entry<String, DelayStats> entry :  entries)
        {
            String name = entry.getKey();
            DelayStats stats = entry.getValue();
            Bundle b = new Bundle();
            // Only the part after '@' is sent, while the stored key keeps the full name.
            b.putString("provider_name", stripDomain(name));
            b.putLong("min_delay", stats.minDelay);
            b.putLong("average_delay", stats.averageDelay);
            b.putLong("max_delay", stats.maxDelay);
            b.putLong("event_count", stats.eventCount);
            analytics.trackEvent(ContactInfoEventTag.TIME_RESPONSE_EXTERNAL_PROFILE, b);
        }
    }

    String stripDomain(String name)
    {
        int at = name.indexOf('@');
        return at < 0 ? name : name.substring(at+1);
    }

    public void recordDelays(Map<String, Long> delays) {
        Map<String, DelayStats> knownDelays = kpiData.delaysByProvider;
        for ( Map.Entry<String, Long> entry : delays.entrySet()) {
            String name = entry.getKey();
            long delay = entry.getValue();
            DelayStats stats = knownDelays.get(name);
            // The first sample for a name seeds min, max and average with that delay and a count
            // of 1.
            if (stats == null ) {
                knownDelays.put(name, new DelayStats(delay, delay, delay, 1));
            } else {
                stats.addSample(delay);
            }
        }

        long timeStamp = System.currentTimeMillis();

        // The elapsed time is measured from the start of the current period, not from the last
        // sample.
        boolean shouldSendStats =
                (timeStamp - kpiData.lastTimestamp) >
                        DiallerTimers.getInstance().getExternalProfileAnalyticsDelay();
        if (shouldSendStats) {
            reportDelays();

            // Start a new collection period after reporting
            kpiData = new KpiData(timeStamp);
        }
        // Saved on every call, even when nothing was reported.
        saveKpiData(kpiData);
    }

    static String getTag() {
        return TAG;
    }

    private void saveKpiData(KpiData data) {
        writeString("externalProfileKpiData", KpiData.toJson(data));
    }

}
