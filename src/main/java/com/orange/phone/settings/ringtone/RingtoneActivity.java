/*
 * Shows four bundled ringtones beside a row that opens the system ringtone picker and a row that
 * restores a remembered choice. It keeps the system default ringtone, the list selection and a
 * speaker icon in step. A picker result (request code 1) becomes the default ringtone, and the
 * resulting title is remembered in this activity's private preferences. Bundled ringtones are
 * applied through SetRingtoneTask with a RingtoneSaveCallback, started either by a request-2
 * result naming a ringtone or by a granted storage permission whose request code equals a
 * ringtone's id. A single MediaPlayer serves all previews, and static accessors let the helper
 * classes reach this activity's private state.
 */
package com.orange.phone.settings.ringtone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.firstuse.FirstUsePermissionExplanationActivity;
import com.orange.phone.settings.RingtoneUtils;
import com.orange.phone.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RingtoneActivity extends ODActivity {

    private static final String TAG = RingtoneActivity.class.getSimpleName();

    /**
     * Storage permissions, handed out through getPermissions.
     */
    private final static String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Keyed by ringtone title with RingtoneItem values, so callers cast on lookup. A bundled
     * ringtone counts as current only when the system's title for the default ringtone equals one
     * of these keys exactly.
     */
    private static final Map RINGTONES = new HashMap();

    static {
        final RingtoneItem ringtoneSunset = new RingtoneItem("Orange Sunset", R.raw.orange_sunset);
        RINGTONES.put(ringtoneSunset.getName(), ringtoneSunset);

        final RingtoneItem ringtonePromise = new RingtoneItem("Orange Promise", R.raw.orange_promise);
        RINGTONES.put(ringtonePromise.getName(), ringtonePromise);

        final RingtoneItem ringtoneForeword = new RingtoneItem("Orange Foreword", R.raw.orange_forward);
        RINGTONES.put(ringtoneForeword.getName(), ringtoneForeword);

        final RingtoneItem ringtoneGarden = new RingtoneItem("Orange Garden", R.raw.orange_garden);
        RINGTONES.put(ringtoneGarden.getName(), ringtoneGarden);

    }

    /**
     * The adapter reports item events to this callback, which holds this activity.
     */
    private final RingtoneItemCallback callback = new RingtonePickerCallback(this);
    /**
     * -1 until a preview has been prepared; playRingtone then stores the raw resource id, not a
     * list index.
     */
    private int playingPosition = -1;
    /**
     * Created in onCreate, reset before each preview and released in onDestroy.
     */
    private MediaPlayer player;
    private RingtoneAdapter adapter;
    private ImageView iconView;
    private final View.OnClickListener pickListener = (v) -> launchRingtonePicker(v);
    private final View.OnClickListener defaultListener = (v) -> saveDefaultRingtone(v);
    /**
     * Assigned in onCreate, so saveLastRingtoneTitle works only after onCreate has run.
     */
    private SharedPreferences prefs;

    /**
     * The "ringtone_name" key is the one onActivityResult reads back for request code 2.
     */
    private static Bundle createRingtoneBundle(RingtoneItem ringtone) {
        Bundle bundle = new Bundle();
        bundle.putString("ringtone_name", ringtone.getName());
        return bundle;
    }

    /**
     * Copies the resource to path/fileName in 8192-byte chunks. IOExceptions are swallowed and the
     * File is returned in every case, so it may name a missing or partly written file.
     */
    private static File copyRawResourceToFile(Context ctx, String path, String fileName, int resourceId) {
        File newfile = new File(path, fileName);

        InputStream rawResourceInputStream = null;
        OutputStream outStream = null;

        try {
            rawResourceInputStream = ctx.getResources().openRawResource(resourceId);
            outStream = new FileOutputStream(newfile);

            byte[] buff = new byte[8192];
            int len;
            while ((len = rawResourceInputStream.read(buff)) != -1) {
                outStream.write(buff, 0, len);
            }
        } catch (IOException e) {
        } finally {
            // The output is closed before the input, and a failure closing either is ignored so
            // the other still gets closed.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    ;
                }
            }
            if (rawResourceInputStream != null) {
                try {
                    rawResourceInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return newfile;
    }

    /**
     * Returns "" instead of null when no Ringtone can be built, so callers can compare and store
     * the value directly; "" matches no key in RINGTONES.
     */
    private static String currentRingtoneTitle(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneUtils.getDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        if (ringtone == null) {
            return "";
        }
        return ringtone.getTitle(context);
    }

    private void launchRingtonePicker(View view) {
        // EXISTING_URI preselects the current default in the picker, and request code 1 routes the
        // answer to onActivityResult.
        Intent intentPick = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intentPick.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, RingtoneUtils.getDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));
        startActivityForResult(intentPick, 1);
    }

    // Restores the last saved ringtone title as the default ringtone
    private void saveDefaultRingtone(View view) {
        Context context = getApplicationContext();
        RingtoneManager manager = new RingtoneManager(context);
        try (Cursor cursor = manager.getCursor()) {
            cursor.moveToFirst();
            final String lastTitle = getSavedRingtoneTitle();

            // With no saved title nothing can match, and the loop just runs to the end.
            while (!cursor.isAfterLast()) {
                if (!TextUtils.isEmpty(lastTitle) && lastTitle.equals(cursor.getString(1))) {
                    Uri currentUri = ContentUris.withAppendedId(Uri.parse(cursor.getString(2)), cursor.getLong(0));
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, currentUri);
                    } catch (NullPointerException e) {
                    }
                    break;
                }
                cursor.moveToNext();
            }

            // Runs even when nothing matched, and reflects the saved title rather than reading the
            // system setting back.
            updateSelection(lastTitle);
        }
    }

    /**
     * Called from the prepared listener once the data source is ready, so the label says "playing"
     * only when playback has actually started.
     */
    private void playRingtone(int rawId, TextView view, MediaPlayer currentPlayer) {
        currentPlayer.start();
        playingPosition = rawId;
        view.setText(getResources().getString(R.string.playing_ringtone));
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_RINGTONE_LIST;
    }

    private static void onPreviewComplete(TextView view, MediaPlayer mp) {
        view.setText(R.string.play_ringtone);
    }

    private String getSavedRingtoneTitle() {
        return getPreferences(Activity.MODE_PRIVATE).getString("last_ringtone_title", null);
    }

    private void saveLastRingtoneTitle(String title) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("last_ringtone_title", title);
        // commit writes synchronously, so the title is stored before the method returns.
        editor.commit();
    }

    private void applyRingtone(Context context, RingtoneItem ringtone) {
        // The callback receives the target context and the item, and the task runs against this
        // activity.
        RingtoneSaveCallback saveCallback = new RingtoneSaveCallback(this, context, ringtone);
        SetRingtoneTask setRingtoneTask = new SetRingtoneTask(ringtone, saveCallback);
        setRingtoneTask.execute(this);
    }

    /**
     * Sets the height of the list view to the sum of the heights of its items.
     *
     * @param listView the listView whose height should be measured
     */
    private void setListViewHeight(ListView listView) {
        // Sizes a list inside a scrolling layout so it shows every row. For example, four 48 px
        // rows with a 1 px divider give 192 + 3 = 195 px.
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous view is passed back as convertView, and each view is measured before
            // the next call reuses it.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                // The first view is given explicit layout params so measure has params to read.
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * A bundled title turns the icon on and selects its row. Any other title, including "" or
     * null, turns the icon off and passes an empty name to the adapter.
     */
    private void updateSelection(String currentRingtoneTitle) {
        if (RINGTONES.containsKey(currentRingtoneTitle)) {
            iconView.setImageDrawable(getDrawable(R.drawable.ic_volume_on));
            iconView.setContentDescription(getString(R.string.on));
            if (adapter != null) {
                adapter.selectByName(currentRingtoneTitle);
            }
        } else {
            iconView.setImageDrawable(getDrawable(R.drawable.ic_volume_off));
            iconView.setContentDescription(getString(R.string.off));
            if (adapter != null) {
                adapter.selectByName("");
            }
        }
    }

    private void previewRingtone(int rawId, TextView view) {
        final Uri rawUri;
        try {
            rawUri = Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + rawId);
            // reset returns the shared player to its idle state, which setDataSource requires even
            // while an earlier preview is playing.
            player.reset();

            player.setDataSource(getApplicationContext(), rawUri);
            player.setOnPreparedListener((mp) -> playRingtone(rawId, view, mp));
            player.setOnCompletionListener((mp) -> onPreviewComplete( view, mp));
            // Playback starts in the prepared listener, not here; an IOException from
            // setDataSource leaves the player idle and silent.
            player.prepareAsync();
        } catch (final IOException e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent onActivityIntent) {
        super.onActivityResult(requestCode, resultCode, onActivityIntent);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The picker may return no URI, for example for its silent choice, and that null
                // is passed on unchanged as the new default.
                Uri uri = null;
                if (onActivityIntent != null) {
                    uri = onActivityIntent.getParcelableExtra(
                            RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                }
                Application application = getApplication();
                setDefaultRingtone(application, uri);
                // The title is read back from the system after it is set, so the stored and
                // displayed title is the one the system resolves.
                String currentRingtoneTitle = currentRingtoneTitle(application);
                saveLastRingtoneTitle(currentRingtoneTitle);
                updateSelection(currentRingtoneTitle);
                if (adapter != null) {
                    adapter.selectByName(currentRingtoneTitle);
                }
            }
        } else if (requestCode == 2) {
            // Request code 2 carries the name stored by createRingtoneBundle, and a name not in
            // RINGTONES is ignored.
            if (resultCode == RESULT_OK &&
                    onActivityIntent != null) {
                String ringtoneName = onActivityIntent.getStringExtra("ringtone_name");
                RingtoneItem ringtone = null;
                if (ringtoneName != null) {
                    ringtone = (RingtoneItem) RINGTONES.get(ringtoneName);
                }
                if (ringtone != null) {
                    applyRingtone(getApplication(), ringtone);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player must exist before any preview or before onPause and onDestroy touch it.
        player = new MediaPlayer();
        Context context = getApplicationContext();
        AccessibilityManager accessibilityManager = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Announces the screen title to accessibility services when they are enabled.
        if (accessibilityManager != null) {
            if (accessibilityManager.isEnabled()) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);

                event.getText().add(getString(R.string.ringtone));
                accessibilityManager.sendAccessibilityEvent(event);
            }
        }

        prefs = getPreferences(Activity.MODE_PRIVATE);
        setContentView(R.layout.ringtone_list);
        View mToolBar = findViewById(R.id.toolbar);
        mToolBar.setElevation(0.0F);

        setToolbarTitle(getResources().getString(R.string.ringtone));
        TextView info = findViewById(R.id.info);
        String infoText = getString(R.string.ringtone_info, getString(R.string.app_name));
        info.setText(infoText);
        info.setVisibility(View.VISIBLE);

        // Rows follow HashMap iteration order, not the order of the static block.
        adapter = new RingtoneAdapter(this, new ArrayList<>(RINGTONES.values()), callback);
        ListView listView = findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        // Must run after setAdapter, because it measures the adapter's views.
        setListViewHeight(listView);

        View divider = findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);

        iconView = (ImageView) findViewById(R.id.volume_icon);

        View showPickHeader = findViewById(R.id.row);
        showPickHeader.setOnClickListener(pickListener);

        View defaultRingtone = findViewById(R.id.default_ringtone_row);
        defaultRingtone.setOnClickListener(defaultListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any preview and drops the list selection.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Context context = getApplicationContext();
        // The ringtone to apply is found by comparing the permission request code with each item's
        // getId, so the request must be made with a ringtone's id as its code.
        if (PermissionUtils.hasStoragePermission(context)) {
            Collection<RingtoneItem> ringtones = RINGTONES.values();
            RingtoneItem ringtone = null;
            for (RingtoneItem currentRingtone : ringtones) {
                if (currentRingtone.getId() == requestCode) {
                    ringtone = currentRingtone;
                    break;
                }

            }
            if (ringtone != null) {
                applyRingtone(context, ringtone);
            }
        } else {
            // On denial the selection is cleared. An explanation dialog is shown only when the
            // denial is permanent, and it is kept in the inherited dialog field.
            if (adapter != null) {
                adapter.selectByName(null);
            }
            if (PermissionUtils.isPermissionPermanentlyDenied(this, permissions, grantResults)) {
                SpannableString args = new SpannableString(getString(R.string.ok_deny_permanent_explanation, getString(R.string.app_name)));
                dialog = FirstUsePermissionExplanationActivity.showPermissionDialog(this, args);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = getApplicationContext();
        // Setting the default ringtone requires permission to write system settings, so without it
        // the screen closes before any view is refreshed.
        if (!Settings.System.canWrite(context)) {
            finish();
            return;
        }
        String currentRingtoneTitle = currentRingtoneTitle(context);
        // Only titles that are not bundled are remembered, so the restore row brings back the last
        // system ringtone chosen rather than a bundled one.
        if (!RINGTONES.containsKey(currentRingtoneTitle)) {
            saveLastRingtoneTitle(currentRingtoneTitle);
        }
        showCurrentTitle(currentRingtoneTitle);
        updateSelection(currentRingtoneTitle);
    }

    private void showCurrentTitle(String title) {
        TextView currentTitleView = findViewById(R.id.ringtone_title);
        currentTitleView.setText(title);
    }

    private void setDefaultRingtone(Context context, Uri uri) {
        // A null uri is passed through as the new default value.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);

    }

    /**
     * Static accessors let the callbacks and the task beside this class reach its private state.
     */
    static String getTag() {
        return TAG;
    }

    static String[] getPermissions() {
        return PERMISSIONS;
    }

    static String getCurrentRingtoneTitle(Context context) {
        return currentRingtoneTitle(context);
    }

    static Bundle createBundle(RingtoneItem ringtone) {
        return createRingtoneBundle(ringtone);
    }

    static File copyRawResource(Context ctx, String path, String fileName, int resourceId) {
        return copyRawResourceToFile(ctx, path, fileName, resourceId);
    }

    static MediaPlayer getPlayer(RingtoneActivity activity) {
        return activity.player;
    }

    /**
     * Holds the raw resource id of the last prepared preview, or -1.
     */
    static int getPlayingPosition(RingtoneActivity activity) {
        return activity.playingPosition;
    }

    static void setPlayingPosition(RingtoneActivity activity, int position) {
        activity.playingPosition = position;
    }

    static void previewRingtoneFor(RingtoneActivity activity, int rawId, TextView view) {
        activity.previewRingtone(rawId, view);
    }

    static void applyRingtoneFor(RingtoneActivity activity, Context context, RingtoneItem ringtone) {
        activity.applyRingtone(context, ringtone);
    }

    static void showCurrentTitleFor(RingtoneActivity activity, String title) {
        activity.showCurrentTitle(title);
    }

    static void saveLastTitle(RingtoneActivity activity, String title) {
        activity.saveLastRingtoneTitle(title);
    }

    static void updateSelectionFor(RingtoneActivity activity, String title) {
        activity.updateSelection(title);
    }
}
