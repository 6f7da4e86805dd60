package com.orange.phone.settings.voicemail;

/**
 * A voicemail source: its name (the package of the voicemail app), whether it is active and
 * whether its voicemails are displayed.
 */
public class VoicemailAccount {

    public String name;
    public boolean active;
    public boolean displayed;

    public VoicemailAccount(String name, boolean active, boolean displayed) {
        this.name = name;
        this.active = active;
        this.displayed = displayed;
    }
}
