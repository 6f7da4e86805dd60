/*
 * Builds the screen that lists new features. At creation it fills one header card. That card is
 * either the menu push entry from the notification store or, when no entry is stored and visual
 * voicemail is enabled, a fixed voicemail card. It then loads the version list through
 * WhatsNewLoader. For each version it inflates a heading, plus one bullet line for each item that
 * passes the SIM operator filter and has a displayed scope. Taps on the push card and on its
 * action button both call one handler, which logs through trackSurveyClick and then opens a link
 * or a share screen.
 */
package com.orange.phone.news.whatsnew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.push3.PushNotification;
import app.push3.PushNotificationStore;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.push.campaigns.PushMenuType;
import com.orange.phone.util.DateTimeUtils;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.VisualVoicemailUtil;

import share.ShareIntents;

import java.util.List;

public class WhatsNewActivity extends ODActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_version_features);
        setTitleResource(R.string.last_features_title);
        final View voicemailMessage = findViewById(R.id.whats_new_voicemail_message);
        final View pushMessage = findViewById(R.id.push_new_version_mesage);
        // The push card takes priority over the voicemail card. With no stored menu entry and
        // voicemail disabled, the voicemail card keeps whatever visibility the layout gives it.
        if (PushNotificationStore.getInstance(this).hasMenuNotification(this)) {
            voicemailMessage.setVisibility(View.GONE);
            pushMessage.setVisibility(View.VISIBLE);
            ImageView pushImage = findViewById(R.id.push_image);
            TextView pushTitle = findViewById(R.id.push_title);
            TextView pushText = findViewById(R.id.push_text);
            PushNotification pushNotification = PushNotificationStore.getInstance(this).getMenuNotification();
            String pushNotificationTitle = pushNotification.getTitle();
            String pushNotificationId = pushNotification.getId();
            pushTitle.setText(pushNotificationTitle);
            pushText.setText(pushNotification.getMessage());
            PushMenuType pushMenuType = pushNotification.getMenuType();
            String link = pushNotification.getLink();
            // Stays null when there is nothing to open. In that case no click listener is set, and
            // the action button keeps the visibility the layout defines.
            View.OnClickListener onActionClick = null;
            TextView action = findViewById(R.id.push_action);
            // A non-empty link always leads to the link handler, whatever the menu type. So a
            // share entry that carries a link opens the link instead of the share screen.
            if (!TextUtils.isEmpty(link)) {
                onActionClick = v -> onSurveyClick(pushNotificationTitle, pushNotificationId, link, v);
            }

            if (pushMenuType == PushMenuType.SURVEY) {
                pushImage.setImageResource(R.drawable.ic_survey);
                action.setText(R.string.on_boarding_star_a_survey);
            } else if (pushMenuType == PushMenuType.NEWS) {
                pushImage.setImageResource(R.drawable.ic_whats_new);
                action.setText(R.string.on_boarding_discover_news);
            } else if (pushMenuType == PushMenuType.SHARE_THE_APP) {
                pushImage.setImageResource(R.drawable.ic_like);
                action.setText(R.string.on_boarding_share_news);
                // Sharing is only the fallback for a share entry that has no link.
                if (TextUtils.isEmpty(link)) {
                    onActionClick = v -> onShareClick(pushNotificationTitle, pushNotificationId, v);
                }
            } else {
              // error, unknown push type for analytics
                new StringBuilder().append("Unknown menu type for follow analytics push, verify you mapped it correctly : ").append(pushMenuType.getValue());
                // An unmapped menu type hides the whole push card. A listener built from a link
                // above is still attached below.
                pushMessage.setVisibility(View.GONE);
            }

            if (onActionClick != null) {
                // The same handler goes on both the card and the action button, so tapping either
                // one logs the same event and opens the same target.
                pushMessage.setOnClickListener(onActionClick);
                action.setVisibility(View.VISIBLE);
                action.setOnClickListener(onActionClick);
            }
        } else {
            pushMessage.setVisibility(View.GONE);
            // Without a push entry, the voicemail card is filled in code only when visual
            // voicemail is enabled at this moment.
            if (VisualVoicemailUtil.isVisualVoicemailEnabledNow()) {
                voicemailMessage.setVisibility(View.VISIBLE);
                ImageView voicemailImage = findViewById(R.id.whats_new_voicemail_image);
                TextView voicemailTitle = findViewById(R.id.whats_new_voicemail_title);
                TextView voicemailText = findViewById(R.id.whats_new_voicemail_text);
                voicemailImage.setImageResource(R.drawable.ic_whats_new);
                voicemailTitle.setText(R.string.whats_new_visual_voicemail_title);
                voicemailText.setText(R.string.whats_new_visual_voicemail_text);
            }
        }

        LinearLayout features = findViewById(R.id.whats_new_features_list);

        // This is the loader's cached list. If parsing failed it is an empty list, and only the
        // header card remains on screen.
        List<WhatsNewVersion> versions = WhatsNewLoader.getFeatures(this, R.raw.whatsnew);
        LayoutInflater inflater = LayoutInflater.from(this);
        // An empty SIM code list makes every item that carries an operator list be skipped.
        List<Integer> mccMncInts = PhoneNumberCountryUtils.getSimMccMncInts(this);
        // True only until the first version is processed, so only the first version in the
        // resource gets the new-features text and the extra title view.
        boolean newFeatures = true;
        for (WhatsNewVersion version : versions) {
            // The heading is added before its bullets and gets its text after the item loop. It is
            // added even when every item of the version is filtered out.
            TextView versionText = (TextView) inflater.inflate(R.layout.feature_version_text, features, false);
            features.addView(versionText);
            for (WhatsNewItem item : version.getFeatures()) {
                final List<Integer> lMncInts = item.getMccMncList();
                // decide to display this feature based on source sim mcc + mnc
                if (lMncInts != null) {
                    boolean matching_mccMnc = false;
                    // if none of our sim cards match the mcc + mnc list, then continue with the next feature
                    // this allows us to only give access to those features for selected operators
                    // other operators will not see such features.
                    for (Integer mccMnc : mccMncInts) {
                        // Example: SIM codes [20801, 20810] checked against an item list [20801]
                        // match on the first code, so the item is kept. Checked against [22201],
                        // nothing matches and the item is skipped.
                        if (lMncInts.contains(mccMnc)) {
                            matching_mccMnc = true;
                            break;
                        }
                    }
                    if (!matching_mccMnc) {
                        new StringBuilder().append(item).append(" is filtered because sim mcc + mnc does match ").append(mccMncInts);
                        // Continues the inner loop, so only this item is skipped, not the whole
                        // version.
                        continue ;
                    }
                }
                WhatsNewFeature$Scope scope = item.getScope();

                // Items with HMS, MEA, PRIMEZONE or any unlisted scope hit the continue and move
                // to the next item. Each of the other four scopes adds one bullet.
                switch (scope) {
                    case ALL:
                        addBulletItem(inflater, features, item.getFeatureResId());
                        break;
                    case ORANGE_SA:
                        addBulletItem(inflater, features, item.getFeatureResId());
                        break;
                    case EUROPE:
                        addBulletItem(inflater, features, item.getFeatureResId());
                        break;
                    case NON_MEA:
                        addBulletItem(inflater, features, item.getFeatureResId());
                        break;
                    case HMS:
                    case MEA:
                    case PRIMEZONE:
                    default:
                        // other scopes are not displayed
                        continue;
                }
            }
            if (newFeatures) {
                newFeatures = false;
                // The title view is appended after the first version's bullets, not above its
                // heading.
                final TextView titleText = (TextView) inflater.inflate(R.layout.feature_title_text, features, false);
                features.addView(titleText);
                versionText.setText(getString(R.string.whats_new_new_features, version.getVersion()));
            } else {
                // Older versions show their version string together with the release date,
                // formatted from the stored timestamp.
                versionText.setText(getString(R.string.whats_new_old_features, version.getVersion(), DateTimeUtils.formatFullDateTime(this, version.getDate())));
            }
        }
    }

    /**
     * @param itemTextResId the text resource (id) to display in the UI
     */
    private void addBulletItem(LayoutInflater inflater, LinearLayout features, Integer itemTextResId) {
        // Inflated with the list as layout parent but attached only by addView, so lines appear in
        // call order. A resource id of 0, which the loader stores for an unknown name, makes
        // getString throw.
        TextView itemText = (TextView) inflater.inflate(R.layout.feature_text, features, false);
        String bullet = "• ";
        itemText.setText(bullet
                .concat(getString(itemTextResId)));
        features.addView(itemText);
    }

    /**
     * Logs the tap, then starts the intent built from the link through the UI helper.
     */
    private void  onSurveyClick(String surveyTitle, String surveyId, String surveyLink, View v) {
        trackSurveyClick(surveyTitle, surveyId);
        Intent intent = DialerIntents.createLinkIntent(this, surveyLink);
        UiUtil.startActivitySafely(this, intent);
    }

    /**
     * Logs under the same event as a link tap, then starts the share intent directly with
     * startActivity.
     */
    private void   onShareClick(String surveyTitle, String surveyId, View v) {
        trackSurveyClick(surveyTitle, surveyId);
        Intent startIntent = ShareIntents.createShareIntent(this);
        startActivity(startIntent);
    }

    /**
     * Track the survey information
     */
    private void trackSurveyClick(String surveyTitle, String surveyId) {
        // Title and id go under fixed keys, so every tap on the push card is recorded under one
        // event tag, whether it opened a link or the share screen.
        Bundle parametersBundle = new Bundle();
        parametersBundle.putString("FA_push_title", surveyTitle);
        parametersBundle.putString("push_campaign_id", surveyId);
        Analytics.getInstance().trackEvent(this, CoreEventTag.SETTINGS_WHATSNEW_SURVEY_NEW_CLICKED, parametersBundle);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.WHATS_NEW;
    }
}
