package app.block;

import com.orange.phone.database.BlockedHelper;

/**
 * Told when a block or unblock request is done: whether it went through, and the cause stored
 * with the number (null when nothing changed).
 */
public interface BlockedCauseCallback {
    void onComplete(boolean blocked, BlockedHelper.BlockedCause cause);
}
