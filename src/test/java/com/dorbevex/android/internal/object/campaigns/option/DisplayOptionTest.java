/*
 * Checks how DisplayOption reads an in-app message's display settings from JSON. The first test
 * parses a full sdk_options object and checks each derived value. The second shows that content
 * without sdk_options gives null from parseSdkOptions but popup defaults from fromJsonOrDefault.
 */
package com.dorbevex.android.internal.object.campaigns.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayOptionTest {

    @Test
    public void theOptionsOfAnInAppAreReadFromItsSdkOptions() throws JSONException {
        // The settings sit under sdk_options and then window. The close button's appear_timeout is
        // " Never " with spaces around it, and the assertions below show it still yields no close
        // button.
        DisplayOption option = DisplayOption.parseSdkOptions(new JSONObject("{\"sdk_options\": {\"type\": \"Banner\", \"window\":"
                + " {\"timeout\": 5, \"position\": \"centerBottom\", \"close_button\": {\"appear_timeout\": \" Never \"},"
                + " \"corner\": {\"type\": \"rounded\", \"radius\": 8}}}}"));

        assertEquals(DisplayOption.Type.BANNER, option.getType());
        // The timeout of 5 comes back as 5000, so the value is read in seconds and returned in
        // milliseconds.
        assertEquals(5000, option.getTimeout());
        // "centerBottom" becomes the horizontal-centre and bottom Gravity flags combined.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, option.getPosition());
        assertFalse(option.hasCloseButton());
        // Corner type "rounded" is returned as 0.
        assertEquals(0, option.getCornerType());
        assertEquals(8, option.getCornerRadius());
    }

    @Test
    public void withoutSdkOptionsThePopupDefaultsHold() throws JSONException {
        JSONObject content = new JSONObject("{\"url\": \"t.html\"}");
        assertNull(DisplayOption.parseSdkOptions(content));

        DisplayOption option = DisplayOption.fromJsonOrDefault(content);
        assertEquals(DisplayOption.Type.POPUP, option.getType());
        assertEquals(0, option.getTimeout());
        assertTrue(option.hasCloseButton());
        assertEquals(Gravity.CENTER, option.getPosition());
    }
}
