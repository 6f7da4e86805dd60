package com.orange.phone.calllog;

/**
 * DeleteVoicemailsTask calls this on the main thread after the background work, even when that
 * work did nothing.
 */
interface OnCompleteListener {
    /**
     * Called when some work has been done.
     */
    void onComplete();
}
