/*
 * Tests how the deep-link receiver turns a view link into a start of DialtactsActivity. The link's
 * action and scheme must be accepted, and only the last path segment is read for a keyword. The
 * matched keyword becomes a single boolean extra on the intent for the main screen. A link with no
 * keyword in that segment, another action or another scheme yields null.
 */
package com.orange.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkReceiverActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appLinkOpensTheMainScreenOnItsKeywordAndFinishes() {
        // The last segment decodes to "My Settings" and still sets the settings extra, so the
        // match tolerates other words and letter case around the keyword.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("odphone://open/My%20Settings"));
        DeepLinkReceiverActivity activity = Robolectric.buildActivity(DeepLinkReceiverActivity.class, link).setup().get();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DialtactsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("settings", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheLastSegmentCountsAndTheFirstKeywordWins() {
        // The host names settings and the last segment names the dialpad. Only the segment counts,
        // so the dialpad extra is set, no settings extra is added, and the bundle holds exactly
        // one entry.
        Intent intent = DeepLinkReceiverActivity.buildDeepLinkIntent(app, Intent.ACTION_VIEW,
                "odphone-mai", "odphone-mai://settings/DND_dialpad");
        assertTrue(intent.getBooleanExtra("dialpad", false));
        assertEquals(1, intent.getExtras().size());

        // A keyword in the host alone is ignored because the last segment "nothing" holds none.
        assertNull(DeepLinkReceiverActivity.buildDeepLinkIntent(app, Intent.ACTION_VIEW,
                "odphone", "odphone://dialpad/nothing"));
        assertNull(DeepLinkReceiverActivity.buildDeepLinkIntent(app, Intent.ACTION_EDIT,
                "odphone", "odphone://open/dialpad"));
        assertNull(DeepLinkReceiverActivity.buildDeepLinkIntent(app, Intent.ACTION_VIEW,
                "other", "other://open/dialpad"));
    }
}
