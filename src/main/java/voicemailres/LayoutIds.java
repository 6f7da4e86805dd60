package voicemailres;

/**
 * Layouts of the greeting chooser.
 */
public final class LayoutIds {
    public static final int greetingChooser = com.orange.phone.R.layout.greeting_chooser;
}
