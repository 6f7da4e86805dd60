/*
 * Sends voicemail errors to the application's analytics, each method choosing its own error tag
 * from VoicemailErrorTags. Every method trims the reason text to at most 99 characters before
 * putting it in the bundle under "vvm_error_reason". The IMAP and activation methods also add an
 * error code under "vvm_error_code".
 */
package voicemail;

import android.os.Bundle;

import com.orange.phone.DialerApp;

public final class VoicemailErrorReporter {

    /**
     * Example: a 150-character reason keeps its first 99 characters, while a 40-character reason
     * is sent unchanged.
     */
    private static final int MAX_ERROR_CHARACTERS = 99;

    /**
     * A null errorComplement throws NullPointerException at the length call, before anything is
     * tracked.
     */
    public static void reportImapError(String imapErrorCode, String errorComplement) {
        Bundle bundle = new Bundle();
        bundle.putString("vvm_error_code", imapErrorCode);
        errorComplement = errorComplement.substring(0, Math.min(MAX_ERROR_CHARACTERS, errorComplement.length()));
        bundle.putString("vvm_error_reason", errorComplement);
        DialerApp.getInstance().getAnalytics().trackError(VoicemailErrorTags.imapError, bundle);
    }

    public static void reportActivationError(String activationErrorCode, String errorComplement) {
        Bundle bundle = new Bundle();
        bundle.putString("vvm_error_code", activationErrorCode);
        errorComplement = errorComplement.substring(0, Math.min(MAX_ERROR_CHARACTERS, errorComplement.length()));
        bundle.putString("vvm_error_reason", errorComplement);
        DialerApp.getInstance().getAnalytics().trackError(VoicemailErrorTags.activationError, bundle);
    }

    /**
     * No error code key is set, so the bundle carries only the trimmed reason.
     */
    public static void reportAudioDownloadError(String errorReason) {
        Bundle bundle = new Bundle();
        errorReason = errorReason.substring(0, Math.min(MAX_ERROR_CHARACTERS, errorReason.length()));
        bundle.putString("vvm_error_reason", errorReason);
        DialerApp.getInstance().getAnalytics().trackError(VoicemailErrorTags.audioDownloadError, bundle);
    }

    /**
     * Trims the playback reason like the other methods and reports it under the audio playback
     * tag.
     */
    public static void reportAudioPlaybackError(String errorReason) {
        Bundle bundle = new Bundle();
        errorReason = errorReason.substring(0, Math.min(MAX_ERROR_CHARACTERS, errorReason.length()));
        bundle.putString("vvm_error_reason", errorReason);
        DialerApp.getInstance().getAnalytics().trackError(VoicemailErrorTags.audioPlaybackError, bundle);
    }

    /**
     * A null errorReason throws NullPointerException before the analytics call.
     */
    public static void reportTranscriptionDownloadError(String errorReason) {
        Bundle bundle = new Bundle();
        errorReason = errorReason.substring(0, Math.min(MAX_ERROR_CHARACTERS, errorReason.length()));
        bundle.putString("vvm_error_reason", errorReason);
        DialerApp.getInstance().getAnalytics().trackError(VoicemailErrorTags.transcriptionDownloadError, bundle);
    }

    /**
     * Technical SMS failures use the same trim-and-track path with their own tag.
     */
    public static void reportTechnicalSmsError(String errorReason) {
        Bundle bundle = new Bundle();
        errorReason = errorReason.substring(0, Math.min(MAX_ERROR_CHARACTERS, errorReason.length()));
        bundle.putString("vvm_error_reason", errorReason);
        DialerApp.getInstance().getAnalytics().trackError(VoicemailErrorTags.technicalSmsError, bundle);
    }

}
