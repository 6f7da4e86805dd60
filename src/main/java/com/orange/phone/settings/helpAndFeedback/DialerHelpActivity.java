/*
 * Builds the help and feedback menu as four icon headers: FAQ, report a problem, trust badge and
 * about. Three headers carry an Intent to their screen. The report header has none; onItemClicked
 * handles it by id, logging an analytics event and opening ContactUsActivity.
 */
package com.orange.phone.settings.helpAndFeedback;

import preference.PreferenceItem;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.about.AboutActivity;
import com.orange.phone.settings.widget.IconHeader;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.trustBadge.TrustBadgeActivity;
import com.orange.phone.util.UiUtil;

import java.util.List;

public class DialerHelpActivity extends OD_HeaderPreferenceActivity {

    @Override
    public void populateItems(List<PreferenceItem> items) {
        // One variable is reused, but each header is a new IconHeader, so the list holds distinct
        // objects in the order added.
        IconHeader item;

        item = new IconHeader(R.drawable.od_ic_faq);
        item.titleRes = R.string.faq_title;
        item.intent = new Intent(this, FaqActivity.class);
        item.id = R.id.faq_item;
        items.add(item);

        // No intent is set, so this entry relies on onItemClicked matching R.id.support_item.
        item = new IconHeader(R.drawable.od_ic_report);
        item.titleRes = R.string.about_report;
        item.summaryRes = R.string.about_report_description;
        item.id = R.id.support_item;
        items.add(item);

        item = new IconHeader(R.drawable.od_ic_trust_badge);
        item.titleRes = R.string.trust_badge_title;
        item.summaryRes = R.string.trust_badge_description;
        item.intent = new Intent(this, TrustBadgeActivity.class);
        item.id = R.id.trust_badge_item;
        items.add(item);

        item = new IconHeader(R.drawable.od_ic_about);
        item.titleRes = R.string.about_preference_title;
        item.intent = new Intent(this, AboutActivity.class);
        item.id = R.id.about_item;
        items.add(item);
    }

    @Override
    protected void onItemClicked(long itemId) {
        // Only the support id is handled; clicks on any other id do nothing in this method.
        if (itemId == R.id.support_item) {
            Analytics.getInstance().trackEvent(getApplicationContext(), CoreEventTag.REPORT_A_PROBLEM_OR_SHARE_FEEDBACK);
            // Uses the same quiet start helper from UiUtil that ContactUsActivity uses for the
            // alias support intent.
            UiUtil.startActivityForResultQuietly(this, new Intent(this, ContactUsActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.getDefaultSharedPreferences(this);
        setTitleResource(R.string.about_category);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.HELP_AND_FEEDBACK;
    }
}
