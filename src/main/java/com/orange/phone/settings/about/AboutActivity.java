/*
 * Shows the About screen: it styles the top bar and toolbar by orientation, fills in a version
 * line, and wires entries that each open another screen through
 * UiUtil.startActivityForResultQuietly. All setup happens once in onCreate, and the click handlers
 * only build an Intent for their target activity. The action bar's home item goes back just as the
 * back key does.
 */
package com.orange.phone.settings.about;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.settings.AppVersionHelper;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.termsandconditions.TermsAndConditionsActivity;
import com.orange.phone.util.AppHelper;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.util.UiUtil;

public class AboutActivity extends ODActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setTitleResource(R.string.about_screen_name);

        RelativeLayout topBar = findViewById(R.id.about_top_bar);
        final ImageView logoImage = findViewById(R.id.logo);
        final ImageView secondaryImage = findViewById(R.id.secondaryLogo);

        // The flag is true only in portrait orientation. In portrait the top bar and toolbar take
        // the tablet blue colour and both logos show. Otherwise the bar is transparent, the
        // toolbar uses the themed action bar colours, and the logos are GONE, so they take no
        // space.
        boolean isLandScapePanel = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

        topBar.setBackgroundColor(
                isLandScapePanel ? ThemedContextUtils.getContextThemedColor(this,
                        R.color.tablet_blue_01) : Color.TRANSPARENT);

        setToolbarBackground(isLandScapePanel ? ThemedContextUtils.getContextThemedColor(this,
                R.color.tablet_blue_01) : ThemedContextUtils
                .getThemedColor(R.color.color_phone_actionbar_bg_default));
        setToolbarTextColor(isLandScapePanel ? ThemedContextUtils.getContextThemedColor(this,
                R.color.tablet_white) : ThemedContextUtils.getThemedColor(R.color
                .color_phone_accent));

        logoImage.setVisibility(isLandScapePanel ? View.VISIBLE : View.GONE);
        secondaryImage.setVisibility(isLandScapePanel ? View.VISIBLE : View.GONE);

        View toolBarChild = findViewById(R.id.toolbar);
        toolBarChild.setElevation(0);


        // The version line joins three parts with " - ": the formatted version label, the store
        // name and the build date, each read with the application context.
        String version = getString(R.string.about_screen_version, AppVersionHelper.getVersionLabel(getApplicationContext()))
                + " - " + AppHelper.getStoreName(getApplicationContext())
                + " - " + AppHelper.getBuildDate(getApplicationContext());

        ((TextView)findViewById(R.id.about_app_version)).setText(version);

        findViewById(R.id.licenseInformation).setOnClickListener(this::openLegalNotices);
        findViewById(R.id.termsAndConditionsInformation).setOnClickListener(this::openTermsAndConditions);
        // The terms entry keeps its click listener but is hidden when the multi-service build is
        // not enabled, so it can't be tapped.
        if (!MultiServiceManager.getInstance().isBuildEnabled()) {
            findViewById(R.id.termsAndConditionsInformation).setVisibility(View.GONE);
        }
        final TextView accessibilityStatement = findViewById(R.id.accessibility_statement);
        // The accessibility entry is made visible here, whatever its layout default is.
        accessibilityStatement.setVisibility(View.VISIBLE);
        accessibilityStatement.setOnClickListener(this::openAccessibilityStatement);
        // AliasManager sets up the privacy policy view by its id; this class does nothing else
        // with that view.
        AliasManager.getInstance().initView(this, R.id.aboutPrivacyPolicy);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled here, as a back press; every other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Each open handler ignores the clicked view and launches its screen through UiUtil. The View
     * parameter lets the method serve as a setOnClickListener method reference.
     */
    private void openLegalNotices(View unused) {
        Intent intent = new Intent(getApplicationContext(), LegalNoticesActivity.class);
        UiUtil.startActivityForResultQuietly(this, intent);
    }

    private void openTermsAndConditions(View unused) {
        Intent intent = new Intent(getApplicationContext(), TermsAndConditionsActivity.class);
        UiUtil.startActivityForResultQuietly(this, intent);
    }

    private void openAccessibilityStatement(View unused) {
        Intent intent = new Intent(getApplicationContext(), AccessibilityStatementActivity.class);
        UiUtil.startActivityForResultQuietly(this, intent);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.ABOUT;
    }
}
