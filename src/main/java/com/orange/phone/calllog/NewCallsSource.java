/*
 * Declares a source that supplies new voicemail calls as VoicemailCallData arrays.
 */
package com.orange.phone.calllog;

public interface NewCallsSource {
    VoicemailCallData[] getNewVoicemailCalls();
}
