/*
 * Holds the string ids of the greeting chooser, each constant copying an id from the app's R class
 * under a shorter name.
 */
package voicemailres;

/**
 * Texts of the greeting chooser.
 */
public final class StringIds {
    public static final int chooseGreetingTitle = com.orange.phone.R.string.voicemail_choose_greeting_title;
    public static final int loadGreetingsError = com.orange.phone.R.string.voicemail_load_greetings_error;
    /**
     * Field names drop the voicemail_ prefix of the resource names; genericError maps to
     * voicemail_greeting_generic_error.
     */
    public static final int genericError = com.orange.phone.R.string.voicemail_greeting_generic_error;
    public static final int recordNormalGreeting = com.orange.phone.R.string.voicemail_record_normal_greeting;
    public static final int recordVoiceSignature = com.orange.phone.R.string.voicemail_record_voice_signature;
    public static final int modifyGreeting = com.orange.phone.R.string.voicemail_modify_greeting;
}
