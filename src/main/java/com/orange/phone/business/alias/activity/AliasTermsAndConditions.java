/*
 * Shows a titled screen whose WebView loads the terms page.
 */
package com.orange.phone.business.alias.activity;

import res.StringIds;
import res.LayoutIds;
import res.ViewIds;

import app.alias2.AliasActivityTag;

import android.os.Bundle;
import android.webkit.WebView;

import com.orange.phone.ODActivity;
import com.orange.phone.analytics.tag.ActivityTag;

/**
 * Affiche les CGU en webview.
 */
public class AliasTermsAndConditions extends ODActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.TERMS_LAYOUT);
        setTitleResource(StringIds.TERMS_TITLE);
        WebView webView = findViewById(ViewIds.TERMS_WEB_VIEW);
        String urlPart1 = getString(StringIds.TERMS_URL_PART1);
        String urlPart2 = getString(StringIds.TERMS_URL_PART2);
        // The two string resources are joined with no separator, so together they must form the
        // full URL.
        webView.loadUrl(urlPart1 + urlPart2);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.termsAndConditions;
    }
}
