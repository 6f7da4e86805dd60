package provider;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import vvm.ImapConfig;
import vvm.ProviderSupport;

/** The app's own visual voicemail source, when it runs, and what its client offers. */
public final class VoicemailProviderInfo {

    private final Client client = new Client();

    private VoicemailProviderInfo() {
    }

    /** Null when the app's own source does not run. */
    public static VoicemailProviderInfo get(Context context) {
        return ProviderSupport.isAvailable() ? new VoicemailProviderInfo() : null;
    }

    public Client getClient() {
        return client;
    }

    /** The source's client side. */
    public static final class Client {

        /** Transcription comes with OMTP 3 visual voicemail, on any account that has it. */
        public boolean isTranscriptionAvailable(Context context) {
            for (PhoneAccountHandle handle : ProviderSupport.getPhoneAccounts(context)) {
                if ("vvm_type_omtp3".equals(new ImapConfig(context, handle).getVvmType())) {
                    return true;
                }
            }
            return false;
        }
    }
}
