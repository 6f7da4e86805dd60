package app.inapp2;

/**
 * The in-app message service, one for the process; MessageProvider hands it out.
 */
public class MessageService {

    private static final MessageService SHARED = new MessageService();

    public static MessageService shared() {
        return SHARED;
    }
}
