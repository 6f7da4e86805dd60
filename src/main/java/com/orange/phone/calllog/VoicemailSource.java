/*
 * Contract for a component that supplies a list of voicemail entries.
 */
package com.orange.phone.calllog;

import java.util.List;

public interface VoicemailSource {
    List loadVoicemails();
}
