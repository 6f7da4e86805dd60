/*
 * Checks UiUtil and PlayStoreLauncher. UiUtil formats HTML strings with encoded arguments, joins a
 * list with bidi marks and sends a role request when asking to become default dialer. It also
 * shows a toast when no activity handles an intent, and the store link resolves to a web page.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;

import com.orange.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UiUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void htmlTextGetsEncodedArgumentsAndNoTrailingLines() {
        // The argument is encoded before it joins the HTML, so its tags come back as literal text
        // instead of markup.
        CharSequence text = UiUtil.formatHtml(app, R.string.call_from, "<b>Ann & Bob</b>");
        assertEquals("Call from <b>Ann & Bob</b>", text.toString());
        CharSequence joined = UiUtil.joinWithBidi(app.getResources(), Arrays.asList("Home", "Work"));
        // The join may add Unicode direction marks and embedding controls. The regex strips
        // U+200E, U+200F and U+202A to U+202E so only the items and the separator are compared.
        assertEquals("Home, Work", joined.toString().replaceAll("[\\u200E\\u200F\\u202A-\\u202E]", ""));
    }

    @Test
    public void defaultDialerRequestAsksForTheRoleAfresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        // The default-dialer entry is reset so the first check reads the real default and then
        // caches true.
        SystemServiceCache.resetCache(DialerSystemServiceCache$EntryType.DEFAULT_DIALLER_APP);
        shadowOf(telecom).setDefaultDialerPackage(app.getPackageName());
        assertTrue(SystemServiceCache.isDefaultDialerApp(app));
        shadowOf(telecom).setDefaultDialerPackage("com.android.dialer");

        // 7 is the request code. Besides starting the role request, the call drops the cached
        // answer, so the next check sees the other dialer and gives false.
        UiUtil.requestDefaultDialer(activity, 7);

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(app.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_DIALER).getAction(), request.getAction());
        assertFalse(SystemServiceCache.isDefaultDialerApp(app));
    }

    @Test
    public void activityThatNobodyHandlesGivesAToast() {
        // With activity checking on, starting an intent nobody handles would throw.
        // startActivitySafely shows activity_not_available instead.
        shadowOf(app).checkActivities(true);
        UiUtil.startActivitySafely(app, new Intent("com.orange.phone.NOBODY"));
        assertEquals(app.getString(R.string.activity_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePageOpensOnTheWebWithoutTheStoreApp() {
        // The started intent's data is the store's web page for the given package id.
        PlayStoreLauncher.openAppPage(app, "com.orange.phone", R.string.activity_not_available);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.orange.phone"),
                shadowOf(app).getNextStartedActivity().getData());
    }
}
