package app.extra;

import com.orange.phone.extra.ExtraInfo;

/**
 * Receives the extra info fetched for a number (null when there is none).
 */
public interface InfoCallback {

    void onResult(ExtraInfo result);
}
