/*
 * Mirrors WebView loading progress, from 0 to 100, on the FAQ progress bar, hiding the bar at 100
 * and showing it for any lower value.
 */
package com.orange.phone.settings.helpAndFeedback;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class FaqProgressChromeClient extends WebChromeClient {

    final FaqActivity activity;
    final ProgressBar progressBar;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // A new load reporting below 100, for example after a retry, shows the bar again.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    FaqProgressChromeClient(FaqActivity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }
}
