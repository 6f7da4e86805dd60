package request;

import android.telecom.PhoneAccountHandle;

import com.android.voicemail.impl.sync.VvmNetworkRequestCallback;

import imapstore.ImapStore;

import vvm.ImapConfig;

/**
 * A voicemail server request that its screen can cancel: the network request is given back, so
 * the request reports nothing more.
 */
public abstract class Cancelable extends VvmNetworkRequestCallback {

    protected final ImapStore store;

    protected Cancelable(ImapConfig config, PhoneAccountHandle phoneAccountHandle, ImapStore store) {
        super(config, phoneAccountHandle);
        this.store = store;
    }

    public void cancel() {
        finish();
    }
}
