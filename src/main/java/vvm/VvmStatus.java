package vvm;

import com.android.voicemail.impl.VvmConfState;

/** The visual voicemail status of one account, as its voicemail source reports it. */
public class VvmStatus {

    public final VvmConfState confState;

    public VvmStatus(VvmConfState confState) {
        this.confState = confState;
    }
}
