/*
 * Base for each Multiservice service configuration: it keeps one service's State in memory and
 * mirrors it into SharedPreferences as an int, stored under the service name. The constructor
 * reloads the saved state, and DISABLED is the default. setState writes the new state and notifies
 * the StateChangeListeners. updateState does the same but also tells the MultiServiceManager
 * singleton when this service stops or starts being available. refresh and setStateWithReason both
 * go through the overridable setState, so a subclass that sends setState to updateState gets the
 * manager bookkeeping on those paths too.
 */
package com.orange.phone.settings.multiservice;

import android.content.SharedPreferences;

import com.orange.phone.settings.multiservice.ServiceConfig.State;
import com.orange.phone.settings.multiservice.ServiceConfig.StateChangeReason;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract base class which contains generic code shared across Multiservice service configuration classes
 */
public abstract class AbstractServiceConfig {

    JSONObject parameters;

    /**
     * Observers called by setState and updateState, in insertion order, with the state that was
     * just stored.
     */
    private List listeners = new ArrayList();

    private final String serviceName;

    SharedPreferences prefs;

    /**
     * Current state, loaded once in the constructor and then changed only through setState or
     * updateState.
     */
    State state;

    /**
     * getPreferenceKey returns serviceName, so serviceName must be assigned before the preference
     * read below. If no value was saved, the default ordinal of DISABLED is read back and maps to
     * DISABLED.
     */
    AbstractServiceConfig(SharedPreferences sharedPrefs, String name) {
        this.serviceName = name;
        this.prefs = sharedPrefs;
        int defaultVal = stateToInt(defaultState());
        int stateOrd = sharedPrefs.getInt(getPreferenceKey(), defaultVal);
        this.state = stateFromOrdinal(stateOrd);
    }

    /**
     * Maps a stored int back to a State by comparing it with each known ordinal. Any value that
     * matches none of them, such as -1 or a number past the last constant, falls back to DISABLED
     * instead of failing.
     */
    public static State stateFromOrdinal(int ordinal) {
        State state = null;
        if (ordinal == State.ENABLED.ordinal()) {
            state = State.ENABLED;
        } else if (ordinal == State.AVAILABLE.ordinal()) {
            state = State.AVAILABLE;
        } else if (ordinal == State.USER_DEACTIVATED.ordinal()) {
            state = State.USER_DEACTIVATED;
        } else if (ordinal == State.CGU_DEACTIVATED.ordinal()) {
            state = State.CGU_DEACTIVATED;
        } else {
            state = State.DISABLED;
        }
        return state;
    }

    /**
     * Leaves an ENABLED service untouched. Otherwise the target depends on the manager: when
     * hasActiveService is true (forced, or some service is enabled or user-deactivated) this one
     * becomes ENABLED, else AVAILABLE. The manager singleton must already exist when this runs.
     */
    void refresh() {
        if (this.state != State.ENABLED) {
            MultiServiceManager instance = MultiServiceManager.getInstance();
            boolean hasActiveService = instance.hasActiveService();
            if (hasActiveService) {
                // Multiservice is already active: enable this service directly
                setStateWithReason(State.ENABLED, StateChangeReason.NETWORK_REQUEST);
            } else {
                setStateWithReason(State.AVAILABLE, StateChangeReason.NETWORK_REQUEST);
            }
        }
    }

    /**
     * Update the state of this service and broadcast new state to all
     * observers.
     */
    public void setState(State state) {
        this.state = state;
        SharedPreferences.Editor edit = prefs.edit();
        int intState = stateToInt(state);
        // apply writes asynchronously, while the in-memory field is already updated, so getState
        // reflects the change immediately.
        edit.putInt(getPreferenceKey(), intState).apply();
        Iterator itr = listeners.iterator();
        while (itr.hasNext()) {
            StateChangeListener listener = (StateChangeListener) itr.next();
            listener.onStateChanged(this.state);
        }
    }

    /**
     * Update the state of this service, let the manager know when an available
     * service gets disabled or a service becomes available, and broadcast the
     * new state to all observers.
     */
    public void updateState(State state) {
        boolean disabledLast = false;
        MultiServiceManager multiserviceManager = null;
        // The manager is only told "no service available" when this service leaves AVAILABLE for
        // DISABLED. A DISABLED to DISABLED call, or ENABLED to DISABLED, does not trigger it.
        if (state == State.DISABLED && this.state == State.AVAILABLE) {
            disabledLast = true;
        }
        // The field is assigned before onNoServiceAvailable runs. That check reads isAvailable on
        // every service, and it would still see this one as AVAILABLE if the order were reversed.
        this.state = state;
        prefs.edit().putInt(getPreferenceKey(), stateToInt(state)).apply();
        if (disabledLast) {
            multiserviceManager = MultiServiceManager.getInstance();
            multiserviceManager.onNoServiceAvailable();
        }
        // Each transition into AVAILABLE, including a repeated one, flags a new available service
        // and shows the banner again.
        if (this.state == State.AVAILABLE) {
            multiserviceManager = MultiServiceManager.getInstance();
            multiserviceManager.setHasNewAvailableService(true);
            multiserviceManager.setBannerDismissed(false);
        }
        Iterator itr = listeners.iterator();
        while (itr.hasNext()) {
            StateChangeListener listener = (StateChangeListener) itr.next();
            listener.onStateChanged(this.state);
        }
    }

    private State defaultState() {
        return State.DISABLED;
    }

    /**
     * States are persisted by ordinal, so reordering the State constants would change the meaning
     * of values already saved on devices.
     */
    private int stateToInt(State state) {
        return state.ordinal();
    }

    String getPreferenceKey() {
        return serviceName;
    }

    public State getState() {
        return state;
    }

    public boolean isAvailable() {
        return (state == State.AVAILABLE);
    }

    public boolean isCguDeactivated() {
        return (state == State.CGU_DEACTIVATED);
    }

    public boolean isDisabled() {
        return (state == State.DISABLED);
    }

    public boolean isEnabled() {
        return (state == State.ENABLED);
    }

    public boolean isUserDeactivated() {
        return (state == State.USER_DEACTIVATED);
    }

    public void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    /**
     * The reason is not used here. The call goes through setState, so a subclass's setState
     * override still applies.
     */
    void setStateWithReason(State state, StateChangeReason reason) {
        setState(state);
    }
}
