/*
 * Shows the online FAQ page in a WebView with a progress bar, or an offline message with a retry
 * button when there is no network. The URL comes from a string resource formatted with
 * DiallerSettings' URL prefix and version name. Retry runs loadFaqPage again, which rechecks the
 * network and hides the offline views once it loads. Progress updates come from
 * FaqProgressChromeClient.
 */
package com.orange.phone.settings.helpAndFeedback;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.orange.phone.ODNoThemedActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.widget.EmptyContentView;

import app.remote.multiservice.DiallerSettings;

public class FaqActivity extends ODNoThemedActivity {

    /**
     * Set only in the offline branch of onCreate, so it stays null when the page loads on the
     * first try.
     */
    private EmptyContentView emptyContentView;
    private Button retryButton;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setToolbarTitle(getString(R.string.faq_title));

        ProgressBar progressBar = findViewById(R.id.progress_bar);

        webView = findViewById(R.id.faq_web_view);
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the page; setting a plain WebViewClient
        // above keeps link navigation inside this WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new FaqProgressChromeClient(this, progressBar));

        // The network is checked here and again in loadFaqPage; only the offline path hides the
        // progress bar and shows the empty view.
        if (NetworkUtils.isNetworkConnected(this)) {
            loadFaqPage();
        } else {
            progressBar.setVisibility(View.GONE);
            emptyContentView = findViewById(R.id.empty_content_view);
            emptyContentView.showMessage(R.string.contact_support_network_state_disconnected);
            emptyContentView.setImageResId(R.drawable.od_ic_offline);
            emptyContentView.setVisibility(View.VISIBLE);
            retryButton = findViewById(R.id.retry_button);
            retryButton.setOnClickListener(this::onRetryClicked);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    private void loadFaqPage() {
        // If the device is still offline, a retry does nothing and the offline views stay shown.
        if (NetworkUtils.isNetworkConnected(this)) {
            final DiallerSettings diallerSettings = DiallerSettings.getInstance();
            // The format argument is the prefix and version name joined with no separator; the
            // resource decides where it goes in the URL.
            final String faqUrl = getString(R.string.faq_url, diallerSettings.getUrlPrefix() + diallerSettings.getVersionName());
            webView.loadUrl(faqUrl);
            // The null checks are needed because these views are only looked up when the first
            // load found no network.
            if (emptyContentView != null) {
                emptyContentView.setVisibility(View.GONE);
            }
            if (retryButton != null) {
                retryButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onRetryClicked(View retryButton) {
        loadFaqPage();
    }

    /**
     * All resources are read from the application context rather than from the activity's own
     * context.
     */
    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.FAQ;
    }
}
