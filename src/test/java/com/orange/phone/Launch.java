/*
 * Starts one manifest component the way the platform would and reports what ends up on screen. The
 * launch method sets up the phone stubs and can put the app in its after-first-use state. It then
 * builds the intent from system properties and branches on the type of the resolved class.
 * Activities go through start and show, job services and services are created and run, receivers
 * get onReceive, and providers are only created. After a job, service or receiver, follow picks up
 * any activity it started, and idle drains the main looper between steps so posted work runs
 * first.
 */
package com.orange.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as Android would. Run: mvn -q test -Dtest=Launch
 * With no properties it starts the MAIN/LAUNCHER activity. Another entry of the manifest is
 * started with -Dlaunch.component=class (activity, service, job service (-Dlaunch.jobId), receiver
 * or provider) and/or
 * -Dlaunch.action=..., -Dlaunch.data=uri, -Dlaunch.extras="key=value;key2=value2";
 * -Dlaunch.afterFirstUse=true starts the phone as the first-use flow leaves it.
 * It prints the activity shown and its visible views, and writes a screenshot (-Dlaunch.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Launch {
  @Test public void launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    stubs.Phone.setUp(app);
    if (Boolean.getBoolean("launch.afterFirstUse")) afterFirstUse(app);
    Intent intent = intent(app);
    // The component is loaded by reflection; a class name that is not on the test classpath throws
    // ClassNotFoundException.
    Class<?> cls = Class.forName(intent.getComponent().getClassName());
    if (Activity.class.isAssignableFrom(cls)) {
      show(start(cls, intent));
    } else if (JobService.class.isAssignableFrom(cls)) {
      @SuppressWarnings("unchecked")
      JobService s = Robolectric.buildService((Class<? extends JobService>) cls, intent).create().get();
      System.out.println("Started job " + cls.getName() + ": onStartJob returned " + s.onStartJob(jobParameters(intent)));
      idle();
      follow(app);
    } else if (Service.class.isAssignableFrom(cls)) {
      @SuppressWarnings("unchecked")
      Service s = Robolectric.buildService((Class<? extends Service>) cls, intent).create().startCommand(0, 1).get();
      System.out.println("Started service " + cls.getName());
      idle();
      follow(app);
    } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
      ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
      System.out.println("Delivered " + intent + " to " + cls.getName());
      idle();
      follow(app);
    } else if (ContentProvider.class.isAssignableFrom(cls)) {
      @SuppressWarnings("unchecked")
      ContentProvider p = Robolectric.setupContentProvider((Class<? extends ContentProvider>) cls);
      System.out.println("Created provider " + cls.getName() + " " + p);
    } else {
      throw new IllegalArgumentException(cls + " is no activity, service, receiver or provider");
    }
  }

  /** -Dlaunch.afterFirstUse=true: the phone as the first-use flow leaves it (permissions granted, first use and consent done). */
  private static void afterFirstUse(Application app) throws Exception {
    shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
        android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    com.orange.phone.settings.DialerPreferences.getInstance().setFirstUseDone(false);
    com.orange.phone.settings.DialerPreferences.getInstance().setTrackingUserConsent(true);
  }

  /**
   * Picks the intent in this order. With neither component nor action, it returns the launcher
   * intent and ignores data and extras. Otherwise it builds the intent from the action, data and
   * extras. An explicit component then wins; without one, the manifest is queried for activities,
   * then services, then receivers, and the first match is used.
   */
  private static Intent intent(Application app) {
    String pkg = app.getPackageName();
    String component = System.getProperty("launch.component", "");
    String action = System.getProperty("launch.action", "");
    String data = System.getProperty("launch.data", "");
    if (component.isEmpty() && action.isEmpty()) {
      Intent launcher = app.getPackageManager().getLaunchIntentForPackage(pkg);
      if (launcher == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in manifest");
      return launcher;
    }
    Intent intent = new Intent(action.isEmpty() ? null : action);
    if (!data.isEmpty()) intent.setData(Uri.parse(data));
    // Pairs are split on ";" and each pair on its first "=". Pairs with no "=" or an empty key (eq
    // <= 0) are dropped, and every value is stored as a string. Example: "a=1;b=x=y;=z" gives
    // a="1" and b="x=y".
    for (String pair : System.getProperty("launch.extras", "").split(";")) {
      int eq = pair.indexOf('=');
      if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
    }
    if (!component.isEmpty()) {
      // A leading dot is relative to the package: ".DialtactsActivity" in package p becomes
      // "p.DialtactsActivity".
      intent.setComponent(new ComponentName(pkg, component.startsWith(".") ? pkg + component : component));
      return intent;
    }
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
    if (found.isEmpty()) found = app.getPackageManager().queryIntentServices(intent, 0);
    if (found.isEmpty()) found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
    if (found.isEmpty()) throw new IllegalStateException("nothing in the manifest answers " + intent);
    ResolveInfo ri = found.get(0);
    // Service matches carry serviceInfo instead of activityInfo; activity and receiver matches
    // carry activityInfo.
    String name = ri.activityInfo != null ? ri.activityInfo.name : ri.serviceInfo.name;
    intent.setComponent(new ComponentName(pkg, name));
    return intent;
  }

  /** The scheduler's parameters for a job: -Dlaunch.jobId, and the intent's string extras. */
  private static JobParameters jobParameters(Intent intent) throws Exception {
    // Each extra is read with getStringExtra, so only string extras keep their value and others
    // are stored as null.
    PersistableBundle extras = new PersistableBundle();
    if (intent.getExtras() != null) {
      for (String key : intent.getExtras().keySet()) extras.putString(key, intent.getStringExtra(key));
    }
    // The constructor with the most parameters is chosen and filled by parameter type; on a tie
    // the first one found is kept.
    Constructor<?> widest = null;
    for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
      if (widest == null || c.getParameterCount() > widest.getParameterCount()) widest = c;
    }
    Object[] args = new Object[widest.getParameterCount()];
    Class<?>[] types = widest.getParameterTypes();
    boolean idSet = false;
    for (int i = 0; i < args.length; i++) {
      // The first int parameter receives launch.jobId (default 0) and later ints get 0; parameters
      // of types not listed here stay null.
      if (types[i] == int.class && !idSet) { args[i] = Integer.getInteger("launch.jobId", 0); idSet = true; }
      else if (types[i] == int.class) args[i] = 0;
      else if (types[i] == boolean.class) args[i] = false;
      else if (types[i] == PersistableBundle.class) args[i] = extras;
      else if (types[i] == Bundle.class) args[i] = new Bundle();
    }
    // setAccessible allows the constructor to be called even when it is not public.
    widest.setAccessible(true);
    return (JobParameters) widest.newInstance(args);
  }

  /** Starts the activity; where it hands over to another one and finishes, starts that one. */
  private static Activity start(Class<?> cls, Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Activity activity = run((Class<? extends Activity>) cls, intent);
    idle();
    // Follows at most five hand-overs, so activities that keep forwarding cannot loop forever. A
    // hop is taken only when the current activity is finishing and started an explicit component;
    // otherwise the current activity is the one shown.
    for (int hops = 0; hops < 5; hops++) {
      // Reading from the activity's own shadow counts only the starts made by that activity.
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next == null || !activity.isFinishing() || next.getComponent() == null) break;
      System.out.println(activity.getClass().getName() + " handed over to " + next.getComponent().getClassName());
      @SuppressWarnings("unchecked")
      Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
      activity = run(nextCls, next);
      idle();
    }
    return activity;
  }

  /** As Android: an activity that finishes in onCreate is not started nor resumed. */
  private static Activity run(Class<? extends Activity> cls, Intent intent) {
    org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
    // An activity already finishing after create is returned as is. The rest go through start,
    // postCreate, resume and visible so their views are attached for the dump and the screenshot.
    return c.get().isFinishing() ? c.get() : c.start().postCreate(null).resume().visible().get();
  }

  /** After a service or receiver: shows the activity that it started, if any. */
  private static void follow(Application app) throws Exception {
    // Reads from the application's record, where starts made with the application as context are
    // queued.
    Intent next = shadowOf(app).getNextStartedActivity();
    if (next != null && next.getComponent() != null) {
      System.out.println("It started " + next.getComponent().getClassName());
      show(start(Class.forName(next.getComponent().getClassName()), next));
    }
  }

  private static void idle() {
    // Runs the tasks due on the main looper, so work posted by lifecycle calls completes before
    // the next check.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void show(Activity activity) throws Exception {
    View root = activity.getWindow().getDecorView();
    System.out.println("Launched " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
    dump(root, "  ");
    // Math.max(1, ...) keeps the bitmap at least 1x1, because a view without layout reports zero
    // size and createBitmap rejects zero dimensions.
    Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File(System.getProperty("launch.png", "target/launch.png"));
    // The parent folders are created first so the default target/launch.png can be written in a
    // fresh tree.
    out.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); }
    System.out.println("Screenshot: " + out.getAbsolutePath());
  }

  private static void dump(View v, String indent) {
    // A view that is invisible or gone is skipped together with its whole subtree.
    if (v.getVisibility() != View.VISIBLE) return;
    String id = "";
    // An id that the resources cannot name throws, and the view is then printed without an id.
    try { if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId()); }
    catch (RuntimeException ignored) { }
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }
}
