/*
 * Tutorial screen that plays a bundled video on how to replace the launch icon, and offers a
 * home-screen shortcut to DialtactsActivity. onCreate picks the shortcut path from the platform.
 * On Android O and later with pin support, it uses a pinned shortcut through ShortcutManager. On O
 * and later without pin support, the shortcut button is dropped and the close button is swapped
 * for a finish button. Below O, it uses the legacy install-shortcut broadcast. The video position
 * is saved in onPause and restored in onResume, and tapping the video zone replays the video when
 * it is stopped.
 */
package com.orange.phone.firstuse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.ODNoThemedActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.widget.FlatButton;

import tracking.AnalyticsExtras;

public class LaunchIconTutorialActivity extends ODNoThemedActivity {

    private VideoView videoView;
    /**
     * Playback position in milliseconds, captured in onPause. It is 0 until the first pause, so
     * the first onResume seeks to the start.
     */
    private int savedPosition;

    /**
     * NewApi is suppressed because the pinned-shortcut branch is reached only from
     * onPinShortcutClick, which onCreate registers only on Android O and later.
     */
    @SuppressLint("NewApi")
    private void createShortcut(boolean isPinRequest) {
        Analytics.getInstance().trackEvent(this, CoreEventTag.CREATE_SHORTCUT_CLICK);
        if (isPinRequest) {
            final ShortcutManager sm = getSystemService(ShortcutManager.class);
            // The info built below uses a fixed id, so repeated requests target the same shortcut.
            if (sm != null) {
                // We first create the shortcutInfo
                ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(this, "shortcut name");
                shortcutBuilder.setShortLabel(getString(R.string.app_shortcut_label));
                shortcutBuilder.setLongLabel(getString(R.string.app_shortcut_label));
                shortcutBuilder.setIcon(Icon.createWithResource(this, R.drawable.ic_launcher_shortcut));

                Intent shortcutIntent = new Intent(getApplicationContext(), DialtactsActivity.class);
                // An action is set because ShortcutInfo rejects shortcut intents that have none.
                shortcutIntent.setAction(Intent.ACTION_VIEW);

                shortcutBuilder.setIntent(shortcutIntent);

                // Now, we launch it via the ShortcutManager
                sm.requestPinShortcut(shortcutBuilder.build(), null);
            }
        }
        else {
            // Legacy launchers: ask for the shortcut through a broadcast
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

            // The legacy broadcast carries the name, icon resource and launch intent as extras.
            // The receiving launcher creates the shortcut, and nothing here learns whether it did.
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_shortcut_label));
            Intent.ShortcutIconResource iconResource =
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher_shortcut);

            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

            Intent intent = new Intent(getApplicationContext(), DialtactsActivity.class);

            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            sendBroadcast(shortcutIntent);
        }
    }

    /**
     * Pads only the bottom, by the system window bottom inset: a 126 px navigation bar gives 126
     * px of bottom padding and zero elsewhere. The insets are then consumed so child views do not
     * apply them again.
     */
    private static WindowInsets applyWindowInsets(View v, WindowInsets insets) {
        v.setPadding(0, 0, 0, insets.getSystemWindowInsetBottom());
        //noinspection deprecation
        return insets.consumeSystemWindowInsets();
    }

    private void playVideo() {
        // Starts and logs only when the video is stopped, so taps during playback neither restart
        // it nor add events.
        if (!videoView.isPlaying()) {
            videoView.start();
            Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.VIDEO_REPLACE_LAUNCH_ICON_CLICK
                    , AnalyticsExtras.create());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_icon_tutorial);

        final RelativeLayout root = findViewById(R.id.launch_icon_root);
        root.setFitsSystemWindows(true);

        root.setOnApplyWindowInsetsListener((v, insets) -> applyWindowInsets(v, insets));

        TextView instructions = findViewById(R.id.txt_instruction);
        instructions.setText(getString(R.string.replace_launch_instruction, getString(R.string.app_name)));

        LinearLayout playVideoZone = findViewById(R.id.zone_to_click);
        playVideoZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick(v);
            }
        });

        videoView = findViewById(R.id.video_replace_launch_icon);
        // Raw resource, addressed by an android.resource URI built from the package name and the
        // resource id.
        String preLaunchVideo = "android.resource://" + getPackageName() + "/" + R.raw.launch_icon_video;

        Button createShortcutBtn = findViewById(R.id.create_shortcut);
        Button finishAndCreateShortcutBtn = findViewById(R.id.finish_create_shortcut);

        FlatButton closeButton = findViewById(R.id.close_button);

        closeButton.setOnClickListener(this::onCloseClick);

        // Offer shortcut only if the system is capable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final ShortcutManager sm = getSystemService(ShortcutManager.class);
            if (sm != null && sm.isRequestPinShortcutSupported()) {
                createShortcutBtn.setOnClickListener(this::onPinShortcutClick);
            }
            else {
                // The default launcher cannot handle pinned shortcuts.
                createShortcutBtn.setVisibility(View.GONE);
                // INVISIBLE keeps the button's space in the layout, and disabling click and focus
                // makes it unreachable by touch and by keyboard as well.
                closeButton.setVisibility(View.INVISIBLE);
                closeButton.setClickable(false);
                closeButton.setFocusable(false);

                finishAndCreateShortcutBtn.setVisibility(View.VISIBLE);
                finishAndCreateShortcutBtn.setOnClickListener(this::onFinishClick);
            }
        } else {
            // Below O, the button sends the legacy broadcast instead of a pin request.
            createShortcutBtn.setOnClickListener(this::onLegacyShortcutClick);
        }

        videoView.setVideoURI(Uri.parse(preLaunchVideo));
        // Playback starts here and again in onResume, which seeks to savedPosition first.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // We need a savedPosition, otherwise the video restart after the activity resume
        savedPosition = videoView.getCurrentPosition();
        // we stop the video
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // To restart the video at the point where it has been paused
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    private void onVideoClick(View v) {
        playVideo();
    }

    private void onCloseClick(View v) {
        // Ends the whole task and also removes it from recents, unlike the finish button, which
        // closes only this activity.
        finishAndRemoveTask();
    }

    private void onPinShortcutClick(View v) {
        createShortcut(true);
    }

    private void onFinishClick(View v) {
        finish();
    }

    private void onLegacyShortcutClick(View v) {
        createShortcut(false);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.LAUNCH_ICON_TUTORIAL;
    }
}
