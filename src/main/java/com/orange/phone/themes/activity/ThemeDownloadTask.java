/*
 * Runs as an AsyncTask. doInBackground fetches the zip at the given URL over HTTPS into the
 * theme's zip file, publishes progress as float percentages, unzips into the theme's directory and
 * returns an integer code. onProgressUpdate and onPostExecute run on the UI thread. They pass
 * progress to onAlphaChanged and the code to onColorChanged of whichever listener is current, and
 * setListener can replace that listener while the task runs.
 */
package com.orange.phone.themes.activity;

import android.content.Context;
import android.os.AsyncTask;

import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.themes.ThemeManager;
import com.orange.phone.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import themes.manager.ThemeProgressCallback;

/** Download a theme from internet. */
public class ThemeDownloadTask extends AsyncTask<Context, Float, Integer>{

    private String url;
    private int themeId;
    private ThemeProgressCallback listener;

    private static final String TAG = ThemeDownloadTask.class.getSimpleName();

    ThemeDownloadTask(String url, int themeId, ThemeProgressCallback statusListener) {
        this.url = url;
        this.themeId = themeId;
        this.listener = statusListener;
    }

    @Override
    protected Integer doInBackground(Context... params) { return downloadTheme(params);  }

    protected Integer downloadTheme(Context... params) {

        final Context context = params[0];

        // With no network connection it returns 3 before anything is created on disk.
        if (!NetworkUtils.isNetworkConnected(context)) {
            return 3;
        }

        String filesRoot = ThemeManager.getThemesRoot(context);
        File themesDir = new File(filesRoot + themeId);
        // The theme directory under the themes root is created if missing; the task returns 1 if
        // that fails.
        if (!themesDir.exists() && !themesDir.mkdirs()) {
            return 1;
        }
        File zip = ThemeManager.getZipFile(context, themeId);
        if (!zip.isDirectory()) {
            zip.getParentFile().mkdirs();
        }

        InputStream input = null;
        FileOutputStream output = null;
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(DiallerTimers.getInstance().getServerTimeout());
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            input = new BufferedInputStream(connection.getInputStream());
            // The content length is kept as a float, so total / fileLength yields a fractional
            // percentage.
            float fileLength = connection.getContentLength();
            output = new FileOutputStream(zip);

            float total = 0.0f;
            int count;
            byte[] data = new byte[512];
            float percentage = 0.0f;
            float newProgressValue;
            while (-1 != (count = input.read(data))) {
                output.write(data, 0, count);
                total += count;
                newProgressValue = (total / fileLength * 100);

                // For a 100000-byte file, each 512-byte read adds 0.512%. Read 1 gives 0.512 and
                // is not published. Read 2 gives 1.024, which is published and remembered. Read 4
                // gives 2.048 and is published. The read that reaches 100 is always published.
                if ((newProgressValue - percentage >= 1.0f) || (newProgressValue >= 100.0f)) { //Update progress bar only when increase is at least 1% or when complete
                    publishProgress(newProgressValue);
                    percentage = newProgressValue;
                }
            }

            output.flush();
            input.close();

        } catch (IOException e) {
            // Any I/O error while connecting, reading or writing returns 4. The finally block
            // still closes the output, disconnects and tidies the directory.
            return 4;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException io) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            // The theme directory is deleted only if it exists and has no entries; listFiles
            // returns null when the directory is missing or unreadable.
            if ((themesDir.listFiles() != null) && (themesDir.listFiles().length == 0)) {
                themesDir.delete();
            }
        }

        //Unzip downloaded zip file
        boolean ret = ThemeManager.unzipFile(ThemeManager.getZipFile(context, themeId), filesRoot + themeId);

        // The unzip result maps to 0 on success and 1 on failure, and this is the code passed to
        // onColorChanged.
        int iRet = 0;
        if (!ret) {
            iRet = 1;
        }

        return iRet;
    }

    /**
     * With a null listener, the result and progress are dropped. Progress forwards only the first
     * value.
     */
    protected void notifyResult(Integer result) {
        if (listener != null) {
            listener.onColorChanged(result);
        }
    }

    protected void notifyProgress(Float... values) {
        if (listener != null) {
            listener.onAlphaChanged(values[0]);
        }
    }

    public int getThemeId() {
        return themeId;
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        notifyProgress(values);
    }

    public void setListener(ThemeProgressCallback statusListener) {
        this.listener = statusListener;
    }
}
