package app.picture;

/**
 * Told the name that the user gave to a caller.
 */
public interface NameCallback {
    void onNameSaved(String name);
}
