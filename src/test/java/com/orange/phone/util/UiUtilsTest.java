/*
 * Checks UiUtils. showToast puts the message in the toast_text view of its own toast layout, and
 * setAccessibilityDelegate labels the click action with click_action_label.
 */
package com.orange.phone.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.orange.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toastShowsTheMessageInItsLayout() {
        UiUtils.showToast(app, "Number copied");
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("Number copied", text.getText().toString());
    }

    @Test
    public void clickActionGetsItsLabel() {
        View item = new View(app);
        UiUtils.setAccessibilityDelegate(item);
        AccessibilityNodeInfo info = item.createAccessibilityNodeInfo();
        // The loop searches the node's actions for ACTION_CLICK and returns on the first match. If
        // the node has no click action, the test fails with an AssertionError.
        for (AccessibilityNodeInfo.AccessibilityAction action : info.getActionList()) {
            if (action.getId() == AccessibilityNodeInfo.ACTION_CLICK) {
                assertEquals(app.getString(R.string.click_action_label), action.getLabel().toString());
                return;
            }
        }
        throw new AssertionError("no click action");
    }
}
