package vvmconfig;

import com.android.voicemail.impl.VvmConfState;

/**
 * An account's visual voicemail configuration: its state, and the provisioning status that the
 * carrier gave ("unknown-user" ...).
 */
public class VvmConfiguration {

    public final VvmConfState state;
    public final String status;

    public VvmConfiguration(VvmConfState state, String status) {
        this.state = state;
        this.status = status;
    }
}
