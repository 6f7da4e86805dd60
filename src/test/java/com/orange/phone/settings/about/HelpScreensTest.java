/*
 * Builds the help, about, popup and rating screens with Robolectric and checks where each leads.
 * The steps are the same in each test: build the activity, idle the main looper so work posted
 * during setup runs, click a view, then read the intent that was started through a shadow. The
 * external-calls popup test also drives DefaultAppProblemManager's counter directly before opening
 * the popup.
 */
package com.orange.phone.settings.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import app.ratings.RatingPreferences;

import com.orange.incallui.ExternalCallsPopupActivity;
import com.orange.phone.R;
import com.orange.phone.settings.DefaultAppProblemManager;
import com.orange.phone.settings.helpAndFeedback.ContactUsActivity;
import com.orange.phone.settings.helpAndFeedback.DialerHelpActivity;
import com.orange.phone.settings.helpAndFeedback.FaqActivity;
import com.orange.phone.settings.rating.RatingActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * One application instance serves every test in the class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void legalNoticesListTheBuiltInLicences() {
        LegalNoticesActivity screen = Robolectric.buildActivity(LegalNoticesActivity.class).setup().get();
        // Lets work posted to the main thread during setup run before the list's adapter is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = screen.findViewById(R.id.licences_list_view);
        // The header, then the five licences that every build lists.
        assertTrue(list.getAdapter().getCount() >= 6);
    }

    @Test
    public void theFaqEntryShowsTheFaqPage() throws Exception {
        stubs.Phone.setUp(app);
        DialerHelpActivity help = Robolectric.buildActivity(DialerHelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        help.findViewById(R.id.faq_item).performClick();

        // The intent the help screen's click started is fed to a new FaqActivity, so the FAQ
        // screen gets whatever extras the help screen put in it.
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        String url = shadowOf((WebView) faq.findViewById(R.id.faq_web_view)).getLastLoadedUrl();
        // Fetches the URL the WebView was given with java.net.URL, so the test throws if that URL
        // cannot be opened in the test JVM. The page text doubles as the failure message.
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<h1>FAQ</h1>"));
    }

    @Test
    public void contactUsWritesToTheSupportAboutTheCheckedReason() {
        ContactUsActivity screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // Before any reason is checked, the support button is disabled.
        assertFalse(screen.findViewById(R.id.details_support_button).isEnabled());

        screen.findViewById(R.id.crashes_rate).performClick();
        screen.findViewById(R.id.details_support_button).performClick();

        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail body must equal the crash help message, which ties the checked crashes reason
        // to the text sent.
        assertEquals(screen.getString(R.string.dialog_message_crash_help), mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theExternalCallsPopupComesAfterTenCallsUntilItIsUnderstood() {
        DefaultAppProblemManager manager = DefaultAppProblemManager.getInstance(app);
        // Both the understood flag and the counter are reset first, because the manager comes from
        // getInstance and may already hold stored values.
        manager.setExternalCallsPopupUnderstood(false);
        manager.resetConsecutiveExternalCalls();
        // Nine increments stay below the threshold; the tenth is the first at which the popup is
        // due.
        for (int i = 0; i < 9; i++) {
            manager.incrementConsecutiveExternalCalls();
        }
        assertFalse(manager.shouldShowExternalCallsPopup());
        manager.incrementConsecutiveExternalCalls();
        assertTrue(manager.shouldShowExternalCallsPopup());

        ExternalCallsPopupActivity popup = Robolectric.buildActivity(ExternalCallsPopupActivity.class).setup().get();
        // Clicking understood finishes the popup and makes the popup no longer due, even though
        // the counter is not reset here.
        popup.findViewById(R.id.external_calls_understood).performClick();

        assertTrue(popup.isFinishing());
        assertFalse(manager.shouldShowExternalCallsPopup());
    }

    @Test
    public void anUnhappyRatingWritesToTheSupportAndIsNotAskedAgain() {
        // The app asks for a rating over its own screens.
        Robolectric.buildActivity(DialerHelpActivity.class).setup();
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        rating.findViewById(R.id.rating_no).performClick();

        // The mail intent is read from the application's record of started activities, not from
        // the rating activity's.
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(rating.isFinishing());
        // isDialogSeen being true after the no answer is what keeps the rating from being asked
        // again.
        assertTrue(RatingPreferences.getInstance(app).isDialogSeen());
    }
}
