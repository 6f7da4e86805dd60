/*
 * Drives the news screen with Robolectric. A click on its what's-new block must start the
 * what's-new screen, and that screen's feature list must contain the first-use feature as a
 * bulleted line. A click on its did-you-know block must start the did-you-know screen, and a click
 * on that screen's last item must start the launch icon tutorial. The open helper checks that each
 * recorded intent targets the expected class, then builds that screen from the same intent, so
 * each step feeds the next one.
 */
package com.orange.phone.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.firstuse.LaunchIconTutorialActivity;
import com.orange.phone.news.didyouknow.DidYouKnowActivity;
import com.orange.phone.news.whatsnew.WhatsNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrangeNewsActivityTest {

    /**
     * Fails when the intent names a class other than type. An implicit intent has no component, so
     * it would fail here with a NullPointerException rather than an assertion error.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void newsOpensWhatsNewWithTheFeaturesAndDidYouKnowWithTheLaunchIconTutorial() {
        stubs.Phone.setUp(RuntimeEnvironment.getApplication());
        OrangeNewsActivity news = Robolectric.buildActivity(OrangeNewsActivity.class).setup().get();

        news.findViewById(R.id.orange_block_whats_new).performClick();
        WhatsNewActivity whatsNew = open(WhatsNewActivity.class, shadowOf(news).getNextStartedActivity());
        ViewGroup features = whatsNew.findViewById(R.id.whats_new_features_list);
        // A row only counts if it starts with the bullet and a space followed by the string, so a
        // row rendered without that prefix does not match.
        String bullet = "• " + whatsNew.getString(R.string.whats_new_feature_first_use);
        boolean shown = false;
        for (int i = 0; i < features.getChildCount(); i++) {
            // OR-ing keeps the flag true once any row matches, and the loop still visits every
            // child. Each child is cast to TextView, so a child of any other type throws
            // ClassCastException.
            shown |= bullet.contentEquals(((TextView) features.getChildAt(i)).getText());
        }
        assertTrue(shown);

        news.findViewById(R.id.orange_block_did_you_know).performClick();
        DidYouKnowActivity didYouKnow = open(DidYouKnowActivity.class, shadowOf(news).getNextStartedActivity());
        ViewGroup items = didYouKnow.findViewById(R.id.did_you_know_container);
        // The last child of the container is the item that is expected to open the tutorial.
        items.getChildAt(items.getChildCount() - 1).performClick();
        open(LaunchIconTutorialActivity.class, shadowOf(didYouKnow).getNextStartedActivity());
    }
}
