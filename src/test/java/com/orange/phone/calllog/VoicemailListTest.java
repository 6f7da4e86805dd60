/*
 * Exercises the main screen's voicemail tab against a visual voicemail source registered as
 * com.android.phone with a status whose configuration is OK. Static helpers set up that phone,
 * insert voicemails, open the tab at index 3 and play its single row, and poll with await. They
 * are package visible and static so the fetch test in this package can reuse them. Cases cover
 * playing and marking read, the transcription banner for an operator SIM, a notification for a
 * voicemail without a number, and the tab's removal when the SIM goes.
 */
package com.orange.phone.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.VoicemailContract;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.list.CallLogHost;
import com.google.android.material.tabs.TabLayout;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.voicemail.VoicemailFragmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import stubs.Phone;

import java.util.function.BooleanSupplier;

/**
 * The voicemail tab: the phone's visual voicemail source's messages, listed and played; then the
 * tab offers their transcription. VoicemailFetchTest shares its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicemailListTest {

    /**
     * Every status and voicemail row is inserted under this one source package.
     */
    private static final String SOURCE = "com.android.phone";
    /**
     * Set in setUp for this class's cases; the static helpers take the application as a parameter
     * instead, for callers outside the class.
     */
    private Application app;

    /** A phone whose visual voicemail source is set up, with every permission that the app asks. */
    static Application setUpPhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        DialerPreferences.getInstance().setFirstUseDone(false);
        DialerPreferences.getInstance().setTrackingUserConsent(true);

        ContentValues status = new ContentValues();
        status.put(VoicemailContract.Status.CONFIGURATION_STATE, VoicemailContract.Status.CONFIGURATION_STATE_OK);
        // Inserts the source's status row with its configuration state reported as OK.
        app.getContentResolver().insert(VoicemailContract.Status.buildSourceUri(SOURCE), status);
        return app;
    }

    /** A voicemail that the source listed; sourceData is its message's uid on the voicemail server. */
    static Uri addVoicemail(Application app, int hasContent, String sourceData) {
        // A hasContent of 1 means the audio is already stored; 0 leaves it to be fetched, with
        // sourceData naming the server message. Each voicemail is dated a minute ago with a 12
        // second duration.
        ContentValues message = new ContentValues();
        message.put(VoicemailContract.Voicemails.NUMBER, "0611223344");
        message.put(VoicemailContract.Voicemails.DATE, System.currentTimeMillis() - 60_000);
        message.put(VoicemailContract.Voicemails.DURATION, 12);
        message.put(VoicemailContract.Voicemails.HAS_CONTENT, hasContent);
        message.put(VoicemailContract.Voicemails.SOURCE_DATA, sourceData);
        return app.getContentResolver().insert(VoicemailContract.Voicemails.buildSourceUri(SOURCE), message);
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 400 times, 50 ms apart, about 20 seconds. After a final idle it asserts, so
        // a condition that never holds fails the case.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static View voicemailTab(CallLogHost host) {
        return ((VoicemailFragment) host.getVoicemailFragment()).getView();
    }

    private static RecyclerView voicemails(CallLogHost host) {
        RecyclerView list = voicemailTab(host).findViewById(R.id.recyclerView);
        // The fixed layout is redone on every call, so children reflect rows bound since the last
        // call.
        list.measure(1080, 2000);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    /** Opens the voicemail tab, checks its one row and plays it from the row's controls. */
    static ActivityController<DialtactsActivity> playTheVoicemail() throws InterruptedException {
        ActivityController<DialtactsActivity> controller = Robolectric.buildActivity(DialtactsActivity.class).setup();
        TabLayout tabs = controller.get().findViewById(R.id.lists_tabs);
        // The tab at index 3 is selected only once four tabs exist, so the select cannot happen
        // before that tab is there.
        await(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        CallLogHost host = host(controller);
        // The voicemail fragment may still be null right after the selection, so the condition
        // checks it before reading its list.
        await(() -> host.getVoicemailFragment() != null && voicemails(host).getChildCount() == 1);
        View row = voicemails(host).getChildAt(0);
        assertEquals("0611223344", ((TextView) row.findViewById(R.id.phoneNumber)).getText().toString());

        // The row is clicked and the main looper idled first; the play button is then taken from a
        // fresh layout, not from the row reference held above.
        row.findViewById(R.id.call_log_item_content_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        voicemails(host).getChildAt(0).findViewById(R.id.play_button).performClick();
        return controller;
    }

    static CallLogHost host(ActivityController<DialtactsActivity> controller) {
        // The host is the fragment registered under the tag favorites, as on the call log tab.
        return (CallLogHost) controller.get().getSupportFragmentManager().findFragmentByTag("favorites");
    }

    static boolean isRead(Application app, Uri voicemail) {
        try (Cursor c = app.getContentResolver().query(voicemail, new String[]{VoicemailContract.Voicemails.IS_READ}, null, null, null)) {
            // True only if the row exists and its IS_READ column is 1; a missing row counts as
            // unread.
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = setUpPhone();
    }

    @Test
    public void voicemailTabListsAndPlaysAMessageThenOffersItsTranscription() throws Exception {
        // A SIM of an operator that transcribes voicemails.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setMcc("340").setMnc("01")
                        .buildSubscriptionInfo());
        // With hasContent 1 and no source data, the audio counts as already on the phone.
        Uri voicemail = addVoicemail(app, 1, null);
        ActivityController<DialtactsActivity> controller = playTheVoicemail();
        // Playing it marks it read.
        await(() -> isRead(app, voicemail));

        // None of the voicemails is transcribed: back on the tab, the banner offers it.
        controller.pause().resume();
        // The banner counts as shown once its close button exists in the tab's views; the pause
        // and resume brings the tab back so it can check the transcriptions again.
        await(() -> voicemailTab(host(controller)).findViewById(R.id.voice_mail2text_banner_close) != null);
    }

    @Test
    public void aNewVoicemailWithoutANumberIsNotified() throws Exception {
        // The voicemail has only a date, with no number, and is inserted under the same source.
        ContentValues message = new ContentValues();
        message.put(VoicemailContract.Voicemails.DATE, System.currentTimeMillis());
        app.getContentResolver().insert(VoicemailContract.Voicemails.buildSourceUri(SOURCE), message);
        // The service is run by hand with the update action, since starting it would only record
        // the intent.
        Robolectric.buildService(CallLogNotificationsService.class, new Intent(app, CallLogNotificationsService.class)
                .setAction(CallLogNotificationsService.ACTION_UPDATE_VOICEMAIL_NOTIFICATIONS)).create().startCommand(0, 1);
        await(() -> shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size() == 1);
    }

    @Test
    public void theVoicemailTabOfAReopenedMainScreenGoesWhenTheSimIsRemoved() throws Exception {
        // A fresh process, whose main screen makes the voicemail screens' manager.
        ReflectionHelpers.setStaticField(VoicemailFragmentManager.class, "instance", null);
        // The first screen is built and destroyed to get a fresh manager instance and a
        // TelephonyManager to change the SIM state later.
        ActivityController<DialtactsActivity> first = Robolectric.buildActivity(DialtactsActivity.class).setup();
        TelephonyManager telephony = first.get().getSystemService(TelephonyManager.class);
        first.pause().stop().destroy();
        // A second main screen, built after the first is gone, is the reopened one whose tabs are
        // watched.
        TabLayout tabs = Robolectric.buildActivity(DialtactsActivity.class).setup().get().findViewById(R.id.lists_tabs);
        await(() -> tabs.getTabCount() == 4);

        // An absent SIM and a fresh service state must drop the voicemail tab, leaving three.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(telephony).setServiceState(new ServiceState());
        await(() -> tabs.getTabCount() == 3);
    }
}
