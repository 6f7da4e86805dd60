/*
 * Builds, once per instance, the term list and the ordered element list that the data and
 * permission screen shows. Each element's status and description come from runtime permissions,
 * device capabilities, analytics settings and the correspondent-number setting, read at build
 * time, so later changes are not reflected in an already-built list. The improvement-program and
 * other-group elements are kept in fields so the activity can change their status after the lists
 * are handed out.
 */
package com.orange.phone.trustBadge;

import device.DeviceCapabilities;

import android.content.Context;

import com.orange.essentials.otb.model.Term;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.ElementType;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.TermType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.AnalyticsSettings;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import companion.plugin.CompanionPluginRegistry;

import badge.TrustBadgeElementFactory;

class TrustBadgeModel {

    // attributes
    private final transient Context context;
    /**
     * Built on the first getTerms call and reused afterwards.
     */
    private List terms = null;
    /**
     * Stays null until getElements runs with a non-null context.
     */
    private List elements;
    /**
     * Both element fields are set only inside getElements, and improvementProgramElement stays
     * null when Analytics.isStub() is true.
     */
    private TrustBadgeElement improvementProgramElement;
    private TrustBadgeElement otherElement;

    // constructor
    TrustBadgeModel(Context context) {
        this.context = context;
    }

    public List getTerms() {
        if (terms == null) {
            terms = new ArrayList<>();
            // Two terms in all: a text header and a custom privacy-policy term.
            terms.add(new Term(TermType.TEXT, R.string.sphone_trustbadge_header_title, R.string.sphone_trustbadge_description));

            Term privacyPolicyTerm = new Term(TermType.CUSTOM, R.string.sphone_trustbadge_privacypolicy_link, R.string.sphone_trustbadge_privacypolicy_description);
            // The first address depends on the default locale: language fr selects a different
            // first address than any other language; the second address is fixed.
            privacyPolicyTerm.f(
                    "fr".equals(Locale.getDefault().getLanguage()) ? "https://phone-app.example/fr/privacy-protection/" : "https://phone-app.example/privacy-protection/",
                    "https://phone-app.example/privacy-protection/"
            );
            terms.add(privacyPolicyTerm);
        }

        return terms;
    }

    List getElements() {
        // With a null context nothing is built and null is returned; once built, the same list is
        // returned on every call.
        if (elements == null && context != null) {
            elements = new ArrayList<>();

            final boolean hasLocationPerm = PermissionUtils.hasLocationPermission(context);
            // Granted location permission selects the granted text, otherwise the not-granted
            // description; the element status follows the same check.
            String locationType = context.getString(
                    hasLocationPerm ? R.string.phone_trustbadge_location_granted : R.string.sphone_trustbadge_location_description_not_granted);
            TrustBadgeElement locationElement = TrustBadgeElementFactory.create(context, GroupType.LOCATION, ElementType.MAIN, context.getString(R.string.phone_trustbadge_location_description), locationType, false);
            locationElement.m(hasLocationPerm ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
            elements.add(locationElement);

            final boolean hasStoragePerm = PermissionUtils.hasStoragePermission(context);

            final boolean hasWebcamEnabled = DeviceCapabilities.getInstance().isWebcamEnabled();
            final boolean hasCompanionEnabled = CompanionPluginRegistry.isCompanionServiceAllowed(context, "CRD");

            final String storageStatus;
            // Storage text is chosen from the webcam and companion flags plus storage permission,
            // eight strings in all. For example webcam on, companion off and storage granted take
            // the first branch and yield the with-webcam-without-companion in-use text; companion
            // on with webcam off reaches the !hasWebcamEnabled branch.
            if (hasWebcamEnabled || hasCompanionEnabled) {
                if (hasWebcamEnabled && !hasCompanionEnabled)
                    storageStatus = hasStoragePerm ? context.getString(R.string.trustbadge_status_with_webcam_without_companion_in_use) : context.getString(R.string.trustbadge_status_with_webcam_without_companion_not_in_use);
                else if (!hasWebcamEnabled)
                    storageStatus = hasStoragePerm ? context.getString(R.string.trustbadge_status_with_companion_without_webcam_in_use) : context.getString(R.string.trustbadge_status_with_companion_without_webcam_not_in_use);
                else
                    storageStatus = hasStoragePerm ? context.getString(R.string.trustbadge_status_with_webcam_with_companion_in_use) : context.getString(R.string.trustbadge_status_with_webcam_with_companion_not_in_use);
            } else {
                storageStatus = hasStoragePerm ? context.getString(R.string.trustbadge_status_without_webcam_without_companion_in_use) : context.getString(R.string.trustbadge_status_without_webcam_without_companion_not_in_use);
            }

            TrustBadgeElement storageElement = TrustBadgeElementFactory.create(
                    context,
                    GroupType.STORAGE,
                    ElementType.MAIN,
                    context.getString(R.string.phone_trustbadge_storage_description),
                    storageStatus,
                    false
            );
            storageElement.m(PermissionUtils.hasStoragePermission(context) ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
            elements.add(storageElement);

            // Contacts and the later billing, advertise, social-info and phone elements use
            // factory defaults with no status set here.
            elements.add(TrustBadgeElementFactory.createDefault(context, GroupType.CONTACTS, ElementType.MAIN));

            // The improvement-program element exists only when analytics is not a stub, leaving
            // the field null otherwise.
            if (!Analytics.getInstance().isStub()) {
                // analytics element
                final boolean isAnalyticsAvailable = MultiServiceManager.getInstance().analyticsService.isAvailable();
                // Granted requires both an available analytics service and the user setting; an
                // unavailable service gives not granted even if the user enabled analytics.
                final boolean hasAnalyticsPerm = isAnalyticsAvailable && AnalyticsSettings.getInstance().isAnalyticsEnabledByUser();
                String improvementPerm = context.getString(
                        hasAnalyticsPerm ? R.string.phone_trustbadge_improvementprogram_description : R.string.phone_trustbadge_improvementprogram_description_not_granted);
                improvementProgramElement = TrustBadgeElementFactory.create(context,
                        GroupType.IMPROVEMENT_PROGRAM,
                        ElementType.MAIN,
                        context.getString(R.string.phone_trustbadge_improvementprogram_title),
                        improvementPerm,
                        false);
                // The availability flag is passed to l separately from the status set below.
                improvementProgramElement.l(isAnalyticsAvailable);
                improvementProgramElement.m(hasAnalyticsPerm ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
                elements.add(improvementProgramElement);
            }

            // The other-group status mirrors whether sending correspondent numbers is permitted;
            // unlike the other elements it is created with true as the last factory argument.
            final boolean hasOtherPerm = SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted();
            String otherPerm = context.getString(hasOtherPerm ? R.string.phone_trustbadge_othergroup_description : R.string.phone_trustbadge_othergroup_description_not_granted);
            otherElement = TrustBadgeElementFactory.create(context, GroupType.OTHER, ElementType.MAIN, context.getString(R.string.phone_trustbadge_othergroup_title), otherPerm, true);
            otherElement.m(hasOtherPerm ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
            elements.add(otherElement);

            elements.add(TrustBadgeElementFactory.createDefault(context, GroupType.BILLING, ElementType.USAGE));
            elements.add(TrustBadgeElementFactory.createDefault(context, GroupType.ADVERTISE, ElementType.USAGE));
            elements.add(TrustBadgeElementFactory.createDefault(context, GroupType.SOCIAL_INFO, ElementType.USAGE));

            final boolean hasSmsPerm = PermissionUtils.hasSendSmsPermission(context);
            // The SMS element sits in the OTHERS element type, with its text and status taken from
            // the send-SMS permission.
            TrustBadgeElement smsElement = TrustBadgeElementFactory.create(
                    context, GroupType.SMS, ElementType.OTHERS,
                    context.getString(R.string.phone_trustbadge_sms_title),
                    context.getString(hasSmsPerm ? R.string.phone_trustbadge_sms_granted : R.string.phone_trustbadge_sms_not_granted),
                    false);
            smsElement.m(hasSmsPerm ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
            elements.add(smsElement);

            elements.add(TrustBadgeElementFactory.createDefault(context, GroupType.PHONE, ElementType.OTHERS));

            // A microphone element is added only when the webcam capability is on, and a camera
            // element only when the companion service check passed; each status follows the
            // matching runtime permission.
            if (hasWebcamEnabled) {
                final boolean hasMicrophonePerm = PermissionUtils.hasRecordAudioPermission(context);
                TrustBadgeElement microphoneElement = TrustBadgeElementFactory.create(context,
                        GroupType.MICROPHONE, ElementType.OTHERS,
                        context.getString(R.string.phone_trustbadge_microphone_title),
                        context.getString(R.string.phone_trustbadge_microphone_description_not_granted),
                        false);
                microphoneElement.m(hasMicrophonePerm ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
                elements.add(microphoneElement);
            }

            if (hasCompanionEnabled) {
                final boolean hasCameraPerm = PermissionUtils.hasCameraPermission(context);
                TrustBadgeElement cameraElement = TrustBadgeElementFactory.create(
                        context, GroupType.CAMERA,
                        ElementType.OTHERS,
                        context.getString(R.string.phone_trustbadge_camera_title),
                        context.getString(R.string.phone_trustbadge_camera_description_not_granted),
                        false);
                cameraElement.m(hasCameraPerm ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
                elements.add(cameraElement);
            }
        }

        return elements;
    }

    /**
     * Returns the same instance held in the element list, so status changes made through it show
     * in that list.
     */
    TrustBadgeElement getImprovementProgramElement() {
        return improvementProgramElement;
    }

    TrustBadgeElement getOtherElement() {
        return otherElement;
    }

    /**
     * Both setters dereference the cached elements, so getElements must have built them first; the
     * activity relies on onCreate having called it.
     */
    void setImprovementProgramStatus(UserPermissionStatus status) {
        improvementProgramElement.m(status);
    }

    void setOtherStatus(UserPermissionStatus status) {
        otherElement.m(status);
    }
}
