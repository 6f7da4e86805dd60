package spam;

/**
 * An action run later on the spam protection screen, once the overlay permission is granted.
 */
public interface SpamAction {
    void perform();
}
