package com.dorbevex.android.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dorbevex.android.internal.object.campaigns.Campaign;

/**
 * The page's "CurrentCampaign" object: the campaign shown, and closing it from the page.
 */
public class CurrentCampaignJsInterface {

    private final CurrentCampaignAdapter adapter;

    /** The page may be a push's image; it is then shown the same way. */
    public CurrentCampaignJsInterface(CurrentCampaignAdapter adapter, boolean pushImage) {
        this.adapter = adapter;
    }

    public Campaign.CampaignType getCampaignType() {
        return adapter.getCampaignInAppType();
    }

    /** Called on the page's thread; the screen closes on the main thread. */
    @JavascriptInterface
    public void close() {
        new Handler(Looper.getMainLooper()).post(adapter::onClose);
    }
}
