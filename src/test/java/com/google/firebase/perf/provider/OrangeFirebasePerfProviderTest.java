/*
 * Checks that the performance-monitoring content provider sets itself up only when the user has
 * agreed to analytics. A fresh provider is attached to the same app twice: first with consent off,
 * then with it on. Whether the provider then holds a Context shows whether its attach went
 * through.
 */
package com.google.firebase.perf.provider;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.pm.ProviderInfo;

import com.orange.phone.analytics.AnalyticsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrangeFirebasePerfProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static ProviderInfo info() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.orange.phone.firebaseperfprovider";
        return info;
    }

    @Test
    public void performanceMonitoringStartsOnlyWithTheUsersConsentToAnalytics() {
        // AnalyticsSettings is initialised with the app before getInstance is used to switch
        // consent.
        AnalyticsSettings.init(app);
        AnalyticsSettings.getInstance().setAnalyticsEnabledByUser(false);
        OrangeFirebasePerfProvider withoutConsent = new OrangeFirebasePerfProvider();
        withoutConsent.attachInfo(app, info());
        // getContext stays null, so attachInfo never reached the platform step that stores the
        // context in the provider.
        assertNull(withoutConsent.getContext());

        AnalyticsSettings.getInstance().setAnalyticsEnabledByUser(true);
        OrangeFirebasePerfProvider withConsent = new OrangeFirebasePerfProvider();
        withConsent.attachInfo(app, info());
        assertNotNull(withConsent.getContext());
    }
}
