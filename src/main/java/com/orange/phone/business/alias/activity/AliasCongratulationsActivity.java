/*
 * Shows the confirmation screen at the end of an alias subscription, then sends the app back to
 * its main activity, with the switch tutorial opened the first time only. startCongratulations
 * passes the contact and a new-user flag as extras. onCreate reads those extras and shows the
 * trial banner, tutorial button and settings button according to AliasManager's trial and admin
 * state. It also resets the stored subscription step and calls onSphereEnabled. The next button
 * and back both call finish, which runs goToTutorialIfNeeded before the activity closes.
 */
package com.orange.phone.business.alias.activity;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.alias2.AliasActivityTag;

import com.orange.phone.ODActivity;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasManager2;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.util.ThemeUtils;
import com.orange.phone.util.UiUtil;

public class AliasCongratulationsActivity extends ODActivity {
    /**
     * The tutorial flag is read and, when unset, set to true before the restart, so
     * AliasTutorialSwitchActivity is passed only on the first call; later calls pass null as the
     * class to restartMainActivityWithClass.
     */
    public static void goToTutorialIfNeeded(Activity owner) {
        AliasSettings settings = AliasSettings.getInstance(owner);
        Class<AliasTutorialSwitchActivity> cls = null;
        if (!settings.getTutorial()) {
            settings.setTutorial(true);
            cls = AliasTutorialSwitchActivity.class;
        }
        ThemeUtils.restartMainActivityWithClass(owner.getApplicationContext(), cls);
    }

    /**
     * The extra keys "contact" and "new_user" must match the keys that onCreate reads back.
     */
    public static void startCongratulations(Activity owner, ContactId contact, boolean is_new_user) {
        Intent intent = new Intent(owner, AliasCongratulationsActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("new_user", is_new_user);
        UiUtil.startActivityForResultQuietly(owner, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.congratulations);
        Intent intent = getIntent();
        ContactId contact = (ContactId) intent.getParcelableExtra("contact");
        String displayNumber =
                ContactRepository.getInstance(this).getDisplayNumber(contact, true);
        AliasManager2 alias = AliasManager.getInstance();
        final boolean isInTrial = alias.isInTrial();
        findViewById(ViewIds.trialBanner).setVisibility(isInTrial ? View.VISIBLE : View.GONE);

        ((TextView) findViewById(ViewIds.congratsMessage))
                .setText(getString(StringIds.congratsTitle, displayNumber));
        findViewById(ViewIds.settingsButton).setVisibility(alias.isAdmin() ? View.VISIBLE : View.GONE);
        findViewById(ViewIds.tutorialButton).setVisibility(isInTrial ? View.VISIBLE : View.GONE);
        // Resets the step to UNDEFINED, so a step stored by earlier screens, such as AUTH_ALIAS
        // from the landline screen, no longer applies.
        AliasSettings.getInstance(this).setSubscriptionStep(AliasSubscriptionStep.UNDEFINED);
        announceResource(StringIds.congratsAnnouncement);
        findViewById(ViewIds.nextButton).setOnClickListener(this::onCloseClick);
        // getBooleanExtra defaults to false, so the new-user message is set only when the caller
        // passed true; otherwise the view keeps its layout text.
        if (intent.getBooleanExtra("new_user", false)) {
            ((TextView) findViewById(ViewIds.newUserMessageView)).setText(StringIds.newUserMessage);
        }
        alias.onSphereEnabled();
    }

    private void onCloseClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // Every finish call, whether from the next button, back, or elsewhere, triggers the
        // tutorial check and main-activity restart before this activity closes.
        AliasCongratulationsActivity.goToTutorialIfNeeded(this);
        super.finish();
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.congrats;
    }
}
