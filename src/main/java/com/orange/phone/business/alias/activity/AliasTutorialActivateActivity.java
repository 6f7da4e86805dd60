/*
 * Last activation step, which sends the user to the phone's calling-accounts settings. The
 * activate button first needs Wi-Fi calling; without it a retry dialog is shown, and its result
 * (request code 123) repeats the check. When the settings screen returns (request code 102), a
 * stored association plus an enabled phone account opens the congratulations screen and closes
 * this one. Both back actions pass through the subscription dialog before leaving.
 */
package com.orange.phone.business.alias.activity;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import app.alias.AliasAssociation;
import app.alias2.AliasEventTags;
import app.telecom.PhoneAccountUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.DialerApp;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.business.alias.AliasManager2;
import com.orange.phone.business.alias.provider.AliasSettings;
import com.orange.phone.business.theme.OdbActivity;
import com.orange.phone.business.theme.OdbSubscriptionActivity;
import com.orange.phone.contact.ContactId;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.NetworkUtils;
import app.alias2.AliasActivityTag;

@SuppressLint("MissingSuperCall")
public class AliasTutorialActivateActivity extends OdbSubscriptionActivity {
    private AliasManager aliasManager;
    private AliasSettings aliasProvider;

    /**
     * Trace la sortie du tutoriel puis ferme l'écran.
     *
     * @param fromOd {@code true} pour effectuer aussi le retour arrière de la classe parente, {@code false} sinon
     */
    private void finishSetup(boolean fromOd) {
        DialerApp.getInstance().getAnalytics().trackEvent(AliasEventTags.tutoCallingAccountsCancel);
        // super.onBackPressed bypasses this class's override, which would only reopen the
        // subscription dialog.
        if (fromOd) {
            super.onBackPressed();
        }
        finish();
    }

    /**
     * Vérification de l'état du service WIFI Calling et lancement des paramètres du téléphone.
     */
    private void checkPermissionsAndStart() {
        // Without active Wi-Fi calling, the retry dialog's result comes back to onActivityResult
        // under request code 123.
        if (NetworkUtils.isWifiCallingActive(this)) {
            startContactPicker();
        } else {
            OdbActivity.showRetryDialog(this, 123);
        }
    }

    /**
     * Ouvre les paramètres des comptes d'appel, après avoir réenregistré le compte si besoin.
     */
    private void startContactPicker() {
        // Aucun compte téléphonique trouvé
        if (PhoneAccountUtils.getPhoneAccount(this) == null) {
            // On redéclenche l'enregistrement du compte
            aliasManager.refreshPhoneAccount();
        }

        // Request code 102 is matched in onActivityResult when the user returns from the telecom
        // settings.
        startActivityForResult(AliasManager2.createTelecomSettingsIntent(), 102);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (102 == requestCode) {
            final AliasAssociation context = aliasProvider.getContext();
            // Unless both hold, nothing happens and the user stays here to try again.
            if (context != null && PhoneAccountUtils.isPhoneAccountEnabled(this)) {
                aliasProvider.setSubscriptionBanner(false);
                // Congratulations reads getNewUser before it is set to true just below, so it
                // receives the value from before activation.
                openCongratulations(context.getContactId());
                aliasProvider.setNewUser(true);
                finish();
            }
        } else if (123 == requestCode && NetworkUtils.isWifiCallingActive(this)) {
            startContactPicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called here; initSubscriptionLayout receives the saved state
        // instead, which is what the MissingSuperCall suppression covers.
        aliasManager = AliasManager.getInstance();
        aliasProvider = AliasSettings.getInstance(this);
        // Set here and cleared in onActivityResult once activation succeeds.
        aliasProvider.setSubscriptionBanner(true);
        // New users get step 3 and others step 1, passed for both step arguments.
        final int step = aliasProvider.getNewUser() ? 3 : 1;
        super.initSubscriptionLayout(
                savedInstanceState,
                LayoutIds.TUTORIAL_LAYOUT,
                LayoutIds.SUBSCRIPTION_LAYOUT,
                step,
                step);
        announceResource(StringIds.TUTORIAL_TITLE);
        findViewById(ViewIds.ACTIVATE_BUTTON).setOnClickListener(this::onActivateClicked);
    }

    private void onActivateClicked(View v) {
        checkPermissionsAndStart();
    }

    public static void start(Activity activity) {
        UiUtil.startActivityForResultQuietly(activity, new Intent(activity, AliasTutorialActivateActivity.class));
    }

    private void finishWithSuccess() {
        finishSetup(true);
    }

    private void finishWithCancel() {
        finishSetup(false);
    }

    @Override
    public void onBackNavigation() {
        // This back path tracks the cancel event and finishes without the parent's back handling.
        showSubscriptionDialog(this::finishWithCancel);
    }

    protected void openCongratulations(ContactId aliasContactId) {
        AliasCongratulationsActivity.startCongratulations(this, aliasContactId, aliasProvider.getNewUser());
    }

    @Override
    public void onBackPressed() {
        // This back path also runs the parent's onBackPressed through finishSetup(true) after
        // confirmation.
        showSubscriptionDialog(this::finishWithSuccess);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return AliasActivityTag.tutoCallingAccounts;
    }
}
