/*
 * Holds the view ids of the greeting chooser, each constant copying an id from the app's R class.
 */
package voicemailres;

/**
 * Views of the greeting chooser.
 */
public final class ViewIds {
    public static final int progressBar = com.orange.phone.R.id.greeting_progress;
    public static final int contentLayout = com.orange.phone.R.id.greeting_content;
    /**
     * The busy greeting has only a radio here, while the normal greeting and the voice signature
     * each have both a radio and a button.
     */
    public static final int busyRadio = com.orange.phone.R.id.greeting_busy_radio;
    public static final int normalRadio = com.orange.phone.R.id.greeting_normal_radio;
    public static final int normalButton = com.orange.phone.R.id.greeting_normal_button;
    public static final int voiceSignatureRadio = com.orange.phone.R.id.greeting_voice_signature_radio;
    public static final int voiceSignatureButton = com.orange.phone.R.id.greeting_voice_signature_button;
}
