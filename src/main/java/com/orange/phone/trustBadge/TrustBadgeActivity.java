/*
 * Screen listing the app's data and permission elements, built from TrustBadgeModel and handed to
 * TrustBadgeManager in onCreate. Toggling the improvement-program element turns analytics
 * collection and tracking consent on or off, sending the user to the consent screen first when
 * consent was never accepted. Toggling the element whose g() value matches the other-group string
 * switches the sending of correspondent numbers. Each toggle updates the model element's status
 * and description through the model, then N() is called. On creation, elements passing j() take
 * their status from default SharedPreferences, except the improvement-program and other groups.
 */
package com.orange.phone.trustBadge;

import app.dialog2.AlertDialogBuilder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.essentials.otb.OtbActivity;
import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.AnalyticsSettings;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.contact.ContactCheckerJob;
import com.orange.phone.firstuse.TrackingUserConsentActivity;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.sphere.SphereManager;
import com.orange.phone.util.ThemeUtils;

import java.util.List;

public class TrustBadgeActivity extends OtbActivity {


    /**
     * Created in onCreate; the state setters below use its improvement-program element, which the
     * model leaves null when analytics is a stub.
     */
    private TrustBadgeModel model;

    /**
     * disabling states
     */
    private void setNotGrantedState() {
        model.setImprovementProgramStatus(UserPermissionStatus.NOT_GRANTED);

        model.getImprovementProgramElement().k(getApplicationContext().getString(R.string.phone_trustbadge_improvementprogram_description_not_granted));
    }


    /**
     * enabling states
     */
    private void setGrantedState() {
        model.setImprovementProgramStatus(UserPermissionStatus.GRANTED);

        model.getImprovementProgramElement().k(getApplicationContext().getString(R.string.phone_trustbadge_improvementprogram_description));
    }

    @Override
    public void m(TrustBadgeElement element, boolean isChecked, AppCompatActivity activity) {
        if (element.f() == GroupType.IMPROVEMENT_PROGRAM) {
            if (!isChecked) {
                // On disable the event is tracked before the user setting is cleared, and on
                // enable after it is set, so both events are tracked while the user setting is on.
                Analytics.getInstance().trackEvent(this, CoreEventTag.DEACTIVATE_ANALYTICS);
                AnalyticsSettings.getInstance().setAnalyticsEnabledByUser(false);
                DialerPreferences.getInstance().setTrackingUserConsent(false);
                MultiServiceManager.getInstance().analyticsService.applyDataCollectionState();
                setNotGrantedState();
                ThemeUtils.restartMainActivityFrom(this, this);
            } else {
                if (DialerPreferences.getInstance().isTrackingConsentNotAccepted()) {
                    // tracking consent has to be collected first
                    element.m(UserPermissionStatus.NOT_GRANTED);
                    TrackingUserConsentActivity.start(this, false);
                    return;
                }
                AnalyticsSettings.getInstance().setAnalyticsEnabledByUser(true);
                DialerPreferences.getInstance().setTrackingUserConsent(true);
                MultiServiceManager.getInstance().analyticsService.applyDataCollectionState();
                Analytics.getInstance().trackEvent(this, CoreEventTag.ACTIVATE_ANALYTICS);
                setGrantedState();
            }
        } else {
            if (element.g().equals(getApplicationContext().getString(R.string.sphone_trustbadge_othergroup_title))) {
                if (!isChecked) {
                    Analytics.getInstance().trackEvent(this, CoreEventTag.TRUSTBADGE_DEACTIVATE_CORRESPONDENT_PHONE_NUMBER_PERMISSION);
                    model.setOtherStatus(UserPermissionStatus.NOT_GRANTED);
                    model.getOtherElement().k(getApplicationContext().getString(R.string.phone_trustbadge_othergroup_description_not_granted));
                    // The dialog has no button listener, so the permission is turned off right
                    // after show() without waiting for the user.
                    new AlertDialogBuilder(this)
                            .setMessage(R.string.trustbadge_data_communication_fullscreen)
                            .setPositiveButton(R.string.ok, null)
                            .create().show();
                    SendCorrespondentNumberManager.getInstance(this).setSendPhoneNumbersPermitted(false);
                } else {
                    Analytics.getInstance().trackEvent(this, CoreEventTag.TRUSTBADGE_ACTIVATE_CORRESPONDENT_PHONE_NUMBER_PERMISSION);
                    model.setOtherStatus(UserPermissionStatus.GRANTED);
                    model.getOtherElement().k(getApplicationContext().getString(R.string.phone_trustbadge_othergroup_description));
                    SendCorrespondentNumberManager.getInstance(this).setSendPhoneNumbersPermitted(true);
                    ContactCheckerJob.scheduleNow(this);
                }
            }
        }
        // refresh Model
        N();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 43 is handled: RESULT_OK marks the improvement program granted, and
        // any other result, cancellation included, marks it not granted; analytics settings are
        // not changed here.
        if (requestCode == 43) {
            if (resultCode == Activity.RESULT_OK) {
                setGrantedState();
            } else {
                setNotGrantedState();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // init model
        model = new TrustBadgeModel(getApplicationContext());

        TrustBadgeManager trustBadgeManager = TrustBadgeManager.INSTANCE;
        // The model builds its element and term lists on these first calls, and they are given to
        // the manager before its t() list is read in the loop below.
        trustBadgeManager.y(getApplicationContext(), model.getElements(), model.getTerms());
        trustBadgeManager.g();

        trustBadgeManager.a(this);

        // retrieve stored status
        for (TrustBadgeElement trustBadgeElement : (List<TrustBadgeElement>) trustBadgeManager.t()) {
            // Only elements with j() true, outside the improvement-program and other groups, take
            // their status from default SharedPreferences keyed by the element's g() value; a
            // missing key counts as granted. Those two groups keep the status the model derived
            // from their own settings.
            if (trustBadgeElement.j() &&
                    trustBadgeElement.f() != GroupType.IMPROVEMENT_PROGRAM &&
                    trustBadgeElement.f() != GroupType.OTHER) {
                trustBadgeElement.m(sharedPreferences.getBoolean(trustBadgeElement.g(), true) ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle data = new Bundle();
        // The current sphere id is attached to the screen-view event under the sphere key.
        data.putString("sphere", SphereManager.getInstance().getCurrentSphere().getSphereId());
        Analytics.getInstance().trackUserActivityIn(getApplicationContext(), this, CoreActivityTag.TRUST_BADGE, data);
    }
}
