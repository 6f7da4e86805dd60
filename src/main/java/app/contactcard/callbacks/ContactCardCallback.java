/*
 * Single no-argument callback whose onDone returns nothing.
 */
package app.contactcard.callbacks;

public interface ContactCardCallback {
    void onDone();
}
