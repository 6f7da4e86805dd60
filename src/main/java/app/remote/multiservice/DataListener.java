/*
 * Callback type whose single method, onData, receives a SpamStatus.
 */
package app.remote.multiservice;

import spam.SpamStatus;

public interface DataListener {
    void onData(SpamStatus spamStatus);
}
