/*
 * Forwards audio-route events from the AccessibilityPreference callbacks to the listener held by
 * the owning SpeakerStateController. Each forwarding callback first checks that the owner has a
 * listener, then passes either the owner's current speaker state or a fixed false. SCO disconnect,
 * audio disconnect and audio stop report false. Bluetooth off, the headset check, headset and
 * wired disconnects and onReceive report isSpeakerOn. Four connection-progress callbacks only log.
 */
package app.playback;

import com.orange.phone.util.AccessibilityPreference;

class BluetoothSpeakerListener implements AccessibilityPreference {
    /**
     * Controller whose listener and speaker state each forwarding callback reads; set once in the
     * constructor.
     */
    final SpeakerStateController owner;

    /**
     * Passes the owner's current speaker state, unlike the SCO and audio callbacks, which report
     * false.
     */
    @Override
    public void onBtOff() {
        if (SpeakerStateController.getListener(owner) != null) {
            SpeakerStateController.logState();
            new StringBuilder("onBtOff(): speaker state = ")
                    .append(SpeakerStateController.isSpeakerOn(owner));
            SpeakerStateController.getListener(owner)
                    .onSpeakerStateChanged(SpeakerStateController.isSpeakerOn(owner));
        }
    }

    /**
     * Reports the speaker as off outright instead of reading isSpeakerOn, as do the
     * audio-disconnected and audio-stopped callbacks below.
     */
    @Override
    public void onBtScoDisconnected() {
        SpeakerStateController.logState();
        if (SpeakerStateController.getListener(owner) != null) {
            SpeakerStateController.getListener(owner).onSpeakerStateChanged(false);
        }
    }

    @Override
    public void onBtAudioDisconnected() {
        SpeakerStateController.logState();
        if (SpeakerStateController.getListener(owner) != null) {
            SpeakerStateController.getListener(owner).onSpeakerStateChanged(false);
        }
    }

    @Override
    public void onBtAudioStopped() {
        SpeakerStateController.logState();
        if (SpeakerStateController.getListener(owner) != null) {
            SpeakerStateController.getListener(owner).onSpeakerStateChanged(false);
        }
    }

    /**
     * Same reporting as onBtOff, but logging also happens when the owner has no listener.
     */
    @Override
    public void checkBtHeadSetState() {
        SpeakerStateController.logState();
        if (SpeakerStateController.getListener(owner) != null) {
            SpeakerStateController.logState();
            new StringBuilder("checkBtHeadSetState(): speaker state = ")
                    .append(SpeakerStateController.isSpeakerOn(owner));
            SpeakerStateController.getListener(owner)
                    .onSpeakerStateChanged(SpeakerStateController.isSpeakerOn(owner));
        }
    }

    /**
     * Unlike the audio disconnect callbacks, a headset disconnect reports the owner's current
     * state rather than a fixed false.
     */
    @Override
    public void onBtHeadsetDisconnected() {
        if (SpeakerStateController.getListener(owner) != null) {
            SpeakerStateController.logState();
            new StringBuilder("onBtHeadsetDisconnected(): speaker state = ")
                    .append(SpeakerStateController.isSpeakerOn(owner));
            SpeakerStateController.getListener(owner)
                    .onSpeakerStateChanged(SpeakerStateController.isSpeakerOn(owner));
        }
    }

    @Override
    public void onWiredHeadsetUnplugged() {
        SpeakerStateController.logState();
        if (SpeakerStateController.getListener(owner) != null) {
            SpeakerStateController.logState();
            new StringBuilder("onWiredHeadsetUnplugged(): speaker state = ")
                    .append(SpeakerStateController.isSpeakerOn(owner));
            SpeakerStateController.getListener(owner)
                    .onSpeakerStateChanged(SpeakerStateController.isSpeakerOn(owner));
        }
    }

    /**
     * Same reporting as the headset callbacks: the owner's current speaker state.
     */
    @Override
    public void onReceive() {
        SpeakerStateController.logState();
        if (SpeakerStateController.getListener(owner) != null) {
            SpeakerStateController.logState();
            new StringBuilder("onReceive(): speaker state = ")
                    .append(SpeakerStateController.isSpeakerOn(owner));
            SpeakerStateController.getListener(owner)
                    .onSpeakerStateChanged(SpeakerStateController.isSpeakerOn(owner));
        }
    }

    BluetoothSpeakerListener(SpeakerStateController owner) {
        this.owner = owner;
    }

    /**
     * This and the three callbacks after it only log and never notify the listener, so connecting
     * or device-change events send it no speaker state.
     */
    @Override
    public void onBtStateChanged() {
        SpeakerStateController.logState();
    }

    @Override
    public void onBtConnecting() {
        SpeakerStateController.logState();
    }

    @Override
    public void onBtDeviceChanged() {
        SpeakerStateController.logState();
    }

    @Override
    public void onBtAudioConnecting() {
        SpeakerStateController.logState();
    }

}
