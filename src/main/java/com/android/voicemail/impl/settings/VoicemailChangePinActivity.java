package com.android.voicemail.impl.settings;

import android.app.Activity;

/**
 * The voicemail PIN change screen that the voicemail settings name in an intent. Nothing starts
 * that intent, so the screen has no content of its own.
 */
public class VoicemailChangePinActivity extends Activity {
}
