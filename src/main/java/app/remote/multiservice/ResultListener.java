/*
 * Callback type whose single method, onResult, receives a ZalviDorEntry.
 */
package app.remote.multiservice;

import app.picture.ZalviDorEntry;

public interface ResultListener {
     void onResult(ZalviDorEntry zalviDorEntry);
}
