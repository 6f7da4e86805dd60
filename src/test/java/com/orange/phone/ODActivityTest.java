/*
 * Tests the shared toolbar and the transaction-safety state of TransactionSafeActivity through a
 * small subclass, Screen, that only shows the toolbar layout. JUnit creates a new instance per
 * test, so each test gets a fresh controller already run to resumed.
 */
package com.orange.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.analytics.tag.ActivityTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import strings.IdRes;

@RunWith(RobolectricTestRunner.class)
public class ODActivityTest {

    /**
     * The smallest concrete subclass: it shows the toolbar layout, and getActivityTag returns
     * null.
     */
    public static class Screen extends TransactionSafeActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.toolbar);
        }

        @Override
        protected ActivityTag getActivityTag() {
            return null;
        }
    }

    /**
     * setup runs create, start, postCreate, resume and visible, in that order.
     */
    private final ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
    private final Screen screen = controller.get();

    @Test
    public void toolbarShowsTheTitleAndItsNavigationFinishes() {
        screen.setTitleResource(R.string.app_name);

        View custom = screen.getSupportActionBar().getCustomView();
        // The title resource resolves to "Phone" in the resources the test runs with, and it lands
        // in the toolbar's custom view.
        assertEquals("Phone", ((TextView) custom.findViewById(IdRes.toolbar_title)).getText().toString());
        assertEquals(screen.getColor(R.color.navigation_bar), screen.getWindow().getNavigationBarColor());
        custom.findViewById(IdRes.toolbar_navigation).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void navigationRunsTheGivenCallbackInsteadOfFinishing() {
        // A one-element array lets the lambda set a flag that the test then reads.
        boolean[] completed = {false};
        screen.setTitleResourceWithAction(R.string.app_name, () -> completed[0] = true);

        screen.getSupportActionBar().getCustomView().findViewById(IdRes.toolbar_navigation).performClick();
        assertTrue(completed[0]);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void transactionsAreUnsafeFromSaveStateUntilTheNextStart() {
        assertTrue(screen.isTransactionSafe());
        // Saving state after stop marks transactions unsafe, and restart brings the activity back
        // through start, which makes them safe again.
        controller.pause().stop().saveInstanceState(new Bundle());
        assertFalse(screen.isTransactionSafe());
        controller.restart();
        assertTrue(screen.isTransactionSafe());
    }
}
