/*
 * Holds six analytics error tags, one for each VoicemailErrorReporter method. Each pairs an event
 * name with a code numbered from vvm_error_001 to vvm_error_006.
 */
package voicemail;

import com.orange.phone.analytics.tag.ErrorTag;

public final class VoicemailErrorTags {
    public final static ErrorTag imapError = new ErrorTag("vvm_imap_error", "vvm_error_001");
    public final static ErrorTag activationError = new ErrorTag("vvm_activation_error", "vvm_error_002");
    public final static ErrorTag audioDownloadError = new ErrorTag("vvm_audio_download_error", "vvm_error_003");
    public final static ErrorTag audioPlaybackError = new ErrorTag("vvm_audio_playback_error", "vvm_error_004");
    public final static ErrorTag transcriptionDownloadError = new ErrorTag("vvm_transcription_download_error", "vvm_error_005");
    public final static ErrorTag technicalSmsError = new ErrorTag("vvm_technical_sms_error", "vvm_error_006");
}
