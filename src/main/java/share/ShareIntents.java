package share;

import android.content.Context;
import android.content.Intent;

import com.orange.phone.R;

/**
 * "Share the app": a chooser over the apps that send text, with the app's store page.
 */
public final class ShareIntents {

    private ShareIntents() {
    }

    public static Intent createShareIntent(Context context) {
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, link));
        return Intent.createChooser(send, context.getString(R.string.share_app_title));
    }
}
