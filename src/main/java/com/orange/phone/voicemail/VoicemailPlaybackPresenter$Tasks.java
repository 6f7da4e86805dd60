package com.orange.phone.voicemail;

/**
 * Names of the voicemail player's background tasks, as handed to its task executor.
 */
public enum VoicemailPlaybackPresenter$Tasks {
    CHECK_FOR_CONTENT,
    CHECK_CONTENT_AFTER_CHANGE
}
