package com.orange.phone.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.VoicemailContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.list.CallLogHost;
import com.google.android.material.tabs.TabLayout;
import com.orange.phone.settings.DialerPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.Phone;

import java.util.function.BooleanSupplier;

/** The voicemail tab: the phone's visual voicemail source's messages, listed and played. */
@RunWith(RobolectricTestRunner.class)
public class VoicemailListTest {

    private static final String SOURCE = "com.android.phone";
    private Application app;
    private Uri voicemail;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        DialerPreferences.getInstance().setFirstUseDone(false);
        DialerPreferences.getInstance().setTrackingUserConsent(true);
        PackageInfo source = new PackageInfo();
        source.packageName = SOURCE;
        shadowOf(app.getPackageManager()).installPackage(source);

        ContentValues status = new ContentValues();
        status.put(VoicemailContract.Status.CONFIGURATION_STATE, VoicemailContract.Status.CONFIGURATION_STATE_OK);
        app.getContentResolver().insert(VoicemailContract.Status.buildSourceUri(SOURCE), status);
        ContentValues message = new ContentValues();
        message.put(VoicemailContract.Voicemails.NUMBER, "0611223344");
        message.put(VoicemailContract.Voicemails.DATE, System.currentTimeMillis() - 60_000);
        message.put(VoicemailContract.Voicemails.DURATION, 12);
        message.put(VoicemailContract.Voicemails.HAS_CONTENT, 1);
        voicemail = app.getContentResolver().insert(VoicemailContract.Voicemails.buildSourceUri(SOURCE), message);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, voicemail), new ShadowMediaPlayer.MediaInfo(12_000, 0));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static RecyclerView voicemails(CallLogHost host) {
        RecyclerView list = ((VoicemailFragment) host.getVoicemailFragment()).getView().findViewById(R.id.recyclerView);
        list.measure(1080, 2000);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private boolean isRead() {
        try (Cursor c = app.getContentResolver().query(voicemail, new String[]{VoicemailContract.Voicemails.IS_READ}, null, null, null)) {
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    @Test
    public void voicemailTabListsAndPlaysAMessage() throws Exception {
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.lists_tabs);
        await(() -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        CallLogHost host = (CallLogHost) activity.getSupportFragmentManager().findFragmentByTag("favorites");
        await(() -> host.getVoicemailFragment() != null && voicemails(host).getChildCount() == 1);
        View row = voicemails(host).getChildAt(0);
        assertEquals("0611223344", ((TextView) row.findViewById(R.id.phoneNumber)).getText().toString());

        row.findViewById(R.id.call_log_item_content_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        voicemails(host).getChildAt(0).findViewById(R.id.play_button).performClick();
        // Playing it marks it read.
        await(this::isRead);
    }
}
