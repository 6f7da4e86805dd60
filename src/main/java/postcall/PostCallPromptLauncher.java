/*
 * Shows the share prompt once the checker allows it. The flag is set first, then a dialog opens:
 * its share button tracks a continue event and starts the share intent, and its later button only
 * tracks a cancel event.
 */
package postcall;

import android.app.Activity;

import app.dialog2.AlertDialogBuilder;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.util.UiUtil;

import share.ShareIntents;

/**
 * Shows the prompt to share the app after a call.
 */
public final class PostCallPromptLauncher {

    private PostCallPromptLauncher() {
    }

    public static void show(Activity activity) {
        // Stored before the dialog opens, so leaving it by back or an outside tap also counts as
        // shown.
        PostCallPromptChecker.getInstance(activity).setShown();
        new AlertDialogBuilder(activity)
                .setTitle(R.string.share_app_title)
                .setMessage(R.string.post_call_share_prompt)
                .setPositiveButton(R.string.post_call_share_prompt_share, () -> share(activity))
                .setNegativeButton(R.string.post_call_share_prompt_later, () -> Analytics.getInstance()
                        .trackEvent(activity, CoreEventTag.SHARE_THE_APP_FROM_POPUP_CLICK_CANCEL))
                .create()
                .show();
    }

    private static void share(Activity activity) {
        // The event is tracked even if no activity can then take the intent.
        Analytics.getInstance().trackEvent(activity, CoreEventTag.SHARE_THE_APP_FROM_POPUP_CLICK_CONTINUE);
        UiUtil.startActivitySafely(activity, ShareIntents.createShareIntent(activity));
    }
}
