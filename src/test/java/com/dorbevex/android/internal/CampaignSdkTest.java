/*
 * Runs the campaign SDK under Robolectric against stubs.CampaignServer, with QueuedWork shadowing
 * the job scheduler, so that queued service work runs only when runAll is called. setUp captures
 * the CampaignHost handed to a component registered through NorleNorInternal.componentInit, then
 * loads campaigns and runs all queued work, so each test starts with campaigns in the host's
 * database. Tests check the loaded campaigns, what a new host's start shows and logs, the dialog,
 * URL and embedded campaign screens, and device id registration. find, screen and clickButton walk
 * view trees that are built in code.
 */
package com.dorbevex.android.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevex.android.internal.activities.DeviceIdActivity;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.dorbevex.android.internal.database.Database;
import com.dorbevex.android.internal.network.TemplateManager;
import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.service.RequestProcessor;
import com.dorbevex.android.view.EmbeddedView;
import com.norlenor.NorleNor;
import com.norlenor.internal.FaInternalComponent;
import com.norlenor.internal.NorleNorInternal;
import com.orange.phone.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.CampaignServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QueuedWork.class)
public class CampaignSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the registered component's init during setUp; tests reach the campaign database
     * through it.
     */
    private CampaignHost host;

    /** The running SDK, as its components are given it. */
    @Before
    public void setUp() throws Exception {
        stubs.Phone.setUp(app);
        // QueuedWork keeps its queue in a static field, so work left over from an earlier test is
        // dropped first.
        QueuedWork.clear();
        NorleNorInternal.componentInit(new FaInternalComponent() {
            @Override
            public void init(CampaignHost campaignHost) {
                host = campaignHost;
            }
        });
        // The session of the app's first start finds no campaign; then the campaigns are loaded.
        shadowOf(Looper.getMainLooper()).idle();
        // Loading only queues service work. runAll then runs each item, plus any work that item
        // queues, and idles the main looper after each one.
        RequestProcessor.loadCampaigns(app);
        QueuedWork.runAll();
    }

    @Test
    public void campaignsAreLoadedFromTheServerWithTheirTemplates() {
        Database database = host.getDatabase();

        // The server's list holds five campaigns, and promo is a template campaign whose template
        // must already be downloaded by setUp.
        assertEquals(5, database.getCampaigns().size());
        assertTrue(TemplateManager.isTemplateAvailable((InAppTemplateCampaign) database.getCampaign("promo")));
    }

    @Test
    public void theAppsNextStartShowsTheCampaignThatItsSessionTriggersAndSendsItsLogs() throws Exception {
        // Counts the logs sent so far, so the checks below read only the logs sent by this new
        // start.
        int sent = CampaignServer.logs().size();
        // The app starts the SDK, as DialerApplication does.
        NorleNorInternal.setHub(new CampaignHost(app, new NorleNor.Configuration()));
        // The new host's start posts work to the main looper and queues service work, and both are
        // drained before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        QueuedWork.runAll();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), shown.getComponent().getClassName());
        // Showing welcome marks it as viewed in the host's database.
        assertTrue(host.getDatabase().getCampaign("welcome").isViewed());
        // Index sent is the first log sent after the restart, and it must be the session start.
        JSONObject log = CampaignServer.logs().get(sent);
        assertEquals("FALogNameStartSession", log.getString("name"));
    }

    @Test
    public void theAppsNextStartSendsTheEndOfTheLastSession() throws Exception {
        int sent = CampaignServer.logs().size();
        NorleNorInternal.setHub(new CampaignHost(app, new NorleNor.Configuration()));
        shadowOf(Looper.getMainLooper()).idle();
        QueuedWork.runAll();

        boolean ended = false;
        // Scans only the logs sent after the restart, because the end-session log may come at any
        // position among them.
        for (JSONObject log : CampaignServer.logs().subList(sent, CampaignServer.logs().size())) {
            // With |=, ended stays true once any log matches.
            ended |= "FALogNameEndSession".equals(log.getString("name"));
        }
        assertTrue(ended);
    }

    @Test
    public void aClassicCampaignShowsItsButtonsAndOpensTheChosenLink() {
        Intent intent = DialogActivity.createCampaignIdIntent(app, "welcome");
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The campaign's views are found on activity.dialog, not in the activity's own content
        // view.
        TextView title = activity.dialog.findViewById(R.id.campaign_title);
        assertEquals("Welcome to your dialer", title.getText().toString());
        Button discover = activity.dialog.findViewById(R.id.campaign_second_button);
        assertEquals("Discover", discover.getText().toString());

        discover.performClick();
        // The chosen button's link is started for a result, and the dialog activity stays open
        // afterwards.
        assertEquals(Uri.parse("odphone://news"), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aUrlCampaignShowsItsPageFromTheServer() throws Exception {
        Intent intent = new Intent(app, InAppUrlActivity.class).putExtra("com.dorbevex.internal.CAMPAIGN_ID", "news");
        InAppUrlActivity activity = Robolectric.buildActivity(InAppUrlActivity.class, intent).setup().get();

        String url = shadowOf(find(activity.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // The page URL is the server base taken from the campaigns.server.url system property,
        // followed by pages/news.html.
        assertEquals(System.getProperty("campaigns.server.url") + "pages/news.html", url);
        // Opening the URL shows that the server really serves the page the WebView was given.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("What's new"));
        }
    }

    @Test
    public void aHiddenEmbeddedViewShowsItsCampaignOnceItsTemplateIsDownloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        EmbeddedView view = new EmbeddedView(activity) { };
        screen.addView(view);
        activity.setContentView(screen);
        // Registered with the SDK and then hidden, so that the test can show the template download
        // making it visible again.
        NorleNorInternal.componentInit(view);
        view.setVisibility(View.GONE);
        // saveCampaigns takes a JSON object keyed by campaign id and returns the saved campaigns.
        // Errors for a campaign go to the lambda as id and message, and are ignored here.
        InAppTemplateCampaign inline = (InAppTemplateCampaign) host.getDatabase().saveCampaigns(new JSONObject("{\"inline\": "
                + "{\"identifier\": \"inline\", \"name\": \"Inline\", \"type\": \"faiatemplate\", \"contents\": "
                + "{\"url\": \"templates/promo.html\", \"sdk_options\": {\"type\": \"embedded\", \"window\": {}}}}}"),
                (id, message) -> { }).get(0);
        // The triggered flag is written back to the database before the template download starts.
        inline.setTriggered(true);
        host.getDatabase().updateCampaign(inline);

        TemplateManager.downloadTemplate(inline);
        // The download's effect on the view is posted to the main looper, so the looper is idled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, view.getVisibility());
        // The WebView loads the template from the local path that TemplateManager gives for the id
        // inline.
        assertEquals(TemplateManager.getTemplatePath("inline"), shadowOf(find(view, WebView.class)).getLastLoadedUrl());
    }

    /**
     * Depth-first search that returns the first view of the given type, checking the root itself
     * before its children in order, and null if none is found. The loop condition tests for
     * ViewGroup on each round, so a leaf view ends the loop at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theDeviceIdIsRegisteredUnderTheUserName() throws Exception {
        // The user name ann is carried as the user part of the data URI.
        Intent intent = new Intent().setData(Uri.parse("dorbevex://ann@register"));
        DeviceIdActivity activity = Robolectric.buildActivity(DeviceIdActivity.class, intent).setup().get();

        clickButton(activity, "Register my device Id");
        // The message is the first child of the activity's layout, and it stays empty until
        // registration answers.
        TextView message = (TextView) screen(activity).getChildAt(0);
        // Polls up to 400 rounds of 50 ms, 20 seconds in all, idling the main looper each round,
        // until the message has text.
        for (int i = 0; i < 400 && message.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The server must map this device's id, read from Configuration, to the user name.
        assertEquals("ann", CampaignServer.registered().get(Configuration.getDeviceId()));
        assertTrue(message.getText().toString().contains("ann"));
    }

    private static ViewGroup screen(Activity activity) {
        // The activity's layout root is the first child of the content frame.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Clicks every button whose text equals the given text, since the loop does not stop at the
     * first match. contentEquals compares against the button's CharSequence without converting it
     * first.
     */
    private static void clickButton(Activity activity, String text) {
        ViewGroup layout = screen(activity);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof Button && text.contentEquals(((Button) layout.getChildAt(i)).getText())) {
                layout.getChildAt(i).performClick();
            }
        }
    }
}
