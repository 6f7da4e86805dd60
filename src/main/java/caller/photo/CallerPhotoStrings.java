package caller.photo;

/**
 * String resource ids of the caller photo code.
 */
public final class CallerPhotoStrings {
    public static final int voicemailLabel = com.orange.phone.R.string.voicemail;

    private CallerPhotoStrings() {
    }
}
