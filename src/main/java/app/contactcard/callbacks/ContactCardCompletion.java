/*
 * Single no-argument callback, shaped like ContactCardCallback but a separate type.
 */
package app.contactcard.callbacks;

public interface ContactCardCompletion {
    void onDone();
}
