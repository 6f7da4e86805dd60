/*
 * Checks off the main thread whether the voicemail transcription banner should appear. If it
 * should, the DialtactsActivity passed in reloads its favorites on the main thread; a null result
 * means no banner.
 */
package app.playback;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.DialtactsActivity;
import com.orange.phone.voicemail.BannerStatus;

class BannerShowTask extends AsyncTask {
    protected Context findBannerContext(Context... contextArray) {
        Context context = contextArray[0];

        VoicemailBannerManager manager = VoicemailBannerManager.getInstance();
        if (VoicemailBannerManager.getStatusOf(manager) != BannerStatus.NOT_SHOWN) {
            return null;
        }
        // Set before shouldShowBanner, which returns false for any other status; it stays set even
        // when later checks fail, so repeat runs exit above.
        manager.setBannerStatus(BannerStatus.TO_BE_SHOWN);
        if (!VoicemailBannerManager.shouldShowBanner(context) || !(context instanceof DialtactsActivity)) {
            return null;
        }
        return context;
    }

    protected void showBanner(Context context) {
        if (context != null) {
            ((DialtactsActivity) context).reloadFavorites();
        }
    }

    @Override
    protected Object doInBackground(Object[] objArray) {
        return findBannerContext((Context[]) objArray);
    }

    @Override
    protected void onPostExecute(Object context) {
        showBanner((Context) context);
    }
}
