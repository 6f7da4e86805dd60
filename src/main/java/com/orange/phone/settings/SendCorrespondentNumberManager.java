/*
 * Stores two boolean flags in a preferences store of its own: whether phone numbers may be sent
 * and whether the related dialog has been displayed. Both read false when never written.
 */
package com.orange.phone.settings;

import android.content.Context;

public class SendCorrespondentNumberManager extends PreferencesStore {

    private static SendCorrespondentNumberManager instance;

    /**
     * Lazily creates one shared instance; only the context passed on the first call is used.
     */
    public static SendCorrespondentNumberManager getInstance(final Context pContext) {
        if (instance == null) {
            instance = new SendCorrespondentNumberManager(pContext);
        }
        return instance;
    }

    private SendCorrespondentNumberManager(final Context pContext) {
        super(pContext);
    }

    public boolean isSendPhoneNumbersPermitted() {
        return readBoolean(SharedPrefKeys.HAS_PERMISSION_TO_SEND_PHONE_NUMBERS, false);
    }

    public boolean isDialogAlreadyDisplayed() {
        return readBoolean(SharedPrefKeys.HAS_BEEN_DIALOG_ALREADY_DISPLAYED, false);
    }

    public boolean hasPermissionSetting() {
        // Checks the key itself, because readBoolean returns false both for a stored false and for
        // a missing key.
        return mPreferences.contains(SharedPrefKeys.HAS_PERMISSION_TO_SEND_PHONE_NUMBERS);
    }

    public void setSendPhoneNumbersPermitted(final boolean pIsSendPhoneNumbersPermitted) {
        writeBoolean(SharedPrefKeys.HAS_PERMISSION_TO_SEND_PHONE_NUMBERS, pIsSendPhoneNumbersPermitted);
    }

    public void setDialogAlreadyDisplayed(final boolean isDialogAlreadyDisplayed) {
        writeBoolean(SharedPrefKeys.HAS_BEEN_DIALOG_ALREADY_DISPLAYED, isDialogAlreadyDisplayed);
    }

    @Override
    protected String getPrefsName() {
        // Name of the preferences file that holds both flags.
        return SharedPrefKeys.SEND_CORRESPONDENT_NUMBER_MANAGER;
    }

    private static final class SharedPrefKeys {
        private static final String HAS_PERMISSION_TO_SEND_PHONE_NUMBERS = "HAS_PERMISSION_TO_SEND_PHONE_NUMBERS";
        private static final String HAS_BEEN_DIALOG_ALREADY_DISPLAYED = "HasBeenDialogAlreadyDisplayed";
        private static final String SEND_CORRESPONDENT_NUMBER_MANAGER = "SendCorrespondentNumberManager";
    }
}
