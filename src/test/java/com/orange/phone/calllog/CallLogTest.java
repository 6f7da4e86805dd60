package com.orange.phone.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.R;
import com.orange.phone.settings.DialerPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Phone;

/** The call log tab of the main screen over the phone's call log. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Phone.setUp(app);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        DialerPreferences.getInstance().setFirstUseDone(false);
        DialerPreferences.getInstance().setTrackingUserConsent(true);
    }

    private void call(String number, int type, long ago) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - ago);
        values.put(CallLog.Calls.DURATION, 30);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId()); }
        catch (RuntimeException ignored) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void recentTabListsTheCalls() throws Exception {
        call("0612345678", CallLog.Calls.INCOMING_TYPE, 60_000);
        call("0698765432", CallLog.Calls.MISSED_TYPE, 30_000);
        DialtactsActivity activity = Robolectric.buildActivity(DialtactsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        dump(activity.getWindow().getDecorView(), "");
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
