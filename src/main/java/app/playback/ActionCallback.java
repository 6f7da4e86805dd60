/*
 * Single no-argument completion callback carrying no result or error value.
 */
package app.playback;

public interface ActionCallback {
    void onComplete();
}
