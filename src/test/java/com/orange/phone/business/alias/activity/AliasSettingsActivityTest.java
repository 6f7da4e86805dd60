/*
 * Subscribes an active line, then opens its settings through AliasManager's menu handler with a
 * menu item carrying the alias id. The handler must return true and start the settings activity.
 * On that screen the redirect row must start the redirect info activity. Confirming the delete
 * dialog must clear the stored line context and leave the subscription step at DELETED_BY_USER.
 */
package com.orange.phone.business.alias.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.orange.phone.business.alias.AliasLine;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.provider.AliasSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import res.ViewIds;
import strings.IdRes;

/**
 * The settings of an active business line, opened from the main menu: the redirect row opens the
 * redirections, and the delete row deletes the line on the server and here.
 */
@RunWith(RobolectricTestRunner.class)
public class AliasSettingsActivityTest {

    @Test
    public void settingsOfAnActiveLineOpenFromTheMenuAndDeleteTheLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        stubs.Phone.setUp(app);
        AliasLine.subscribe(app, "ACTIVE");
        // A bare Activity is enough as the caller, because only the intent it starts is read
        // afterwards.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AliasManager.getInstance().onOptionsItemSelected(main, new RoboMenuItem(ViewIds.menuAlias)));
        Intent open = shadowOf(main).getNextStartedActivity();
        AliasSettingsActivity screen = Robolectric.buildActivity(AliasSettingsActivity.class, open).setup().get();

        screen.findViewById(ViewIds.REDIRECT_ROW).performClick();
        assertEquals(AliasRedirectInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        AliasSettings settings = AliasSettings.getInstance(app);
        screen.findViewById(ViewIds.DELETE_ROW).performClick();
        ShadowDialog.getLatestDialog().findViewById(IdRes.positiveButton).performClick();
        // Deletion finishes asynchronously, so the test polls until the settings' context is null
        // before it checks the subscription step.
        AliasLine.await(() -> settings.getContext() == null);
        assertEquals(AliasSubscriptionStep.DELETED_BY_USER, settings.getSubscriptionStep());
    }
}
