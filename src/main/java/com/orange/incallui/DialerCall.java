/*
 * Wraps one telecom Call and keeps in-call UI state for it, mirroring the call's details into
 * cached fields and telling a CallListener what changed. The telecom constructor runs
 * updateFromTelecomCall once and then registers telecomCallback on the call; onCallStateChanged
 * reruns the same update and then sends either onEmergencyChanged or onCallUpdated.
 * updateFromTelecomCall resolves the sphere (override, intent extras, status-hint extras, source),
 * the state through toDialerState, the disconnect cause, child ids through the listener, child
 * address, last forwarded number, call subject, handle with its emergency flag, and the account
 * capability. Other fields are set from outside through the setters. Ids come from a static
 * counter shared by all instances.
 */
package com.orange.incallui;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.GatewayInfo;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.StatusHints;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import caller.photo.ContactInfoCache;
import com.orange.phone.DialerApp;
import com.orange.phone.endcall.EndCallManager$RejectCause;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.UserUnlockUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Wraps a telecom {@link Call} together with the in-call UI state of that call.
 */
public class DialerCall {
    private static final String TAG = "u";

    /**
     * With the counter below, ids come out as "DialerCall_0", "DialerCall_1" and so on, one per
     * constructed object.
     */
    private static final String ID_PREFIX = DialerCall.class.getSimpleName() + "_";
    private static int sIdCounter = 0;
    /**
     * Stored state code; getState can report 11 instead while the telecom call has a parent.
     */
    private int state = 0;
    private final Call telecomCall;
    private final String id;
    private final long creationTimeMillis;

    /**
     * Null when built with the state-only constructor, and every notification is skipped then.
     */
    private CallListener listener;
    private String source;
    private Uri handle;
    private String lastForwardedNumber;
    private String childAddress;
    private String callSubject;
    private PhoneAccountHandle accountHandle;
    private boolean hasAccountCapability;
    private DisconnectCause disconnectCause;
    private boolean conferenceFlag = false;
    /**
     * Rebuilt from scratch on each updateFromTelecomCall, so ids of children that left the call
     * drop out.
     */
    private final List childIds = new ArrayList<>();
    private boolean isFlagged = false;
    /**
     * Null until setIncoming is called; isIncoming reads null as false.
     */
    private Boolean incoming;
    private boolean isUnmanaged = false;
    private boolean isOnHold = false;
    private TelecomManagerProvider phoneAccountRegistry;
    private String userFacingName;
    private boolean isEmergency;
    private String displayName;
    private String secondaryNumber;
    /**
     * When non-null it wins over the extras on the next update; see updateFromTelecomCall.
     */
    private String sphereOverride;
    private EndCallManager$RejectCause rejectCause
            = EndCallManager$RejectCause.NO_AUTOMATIC_REJECTION;

    private long startTimeMillis = 0;
    private long connectTimeMillis = 0;

    private boolean isActive = false;
    private boolean fromOrangeDialler;
    /**
     * Null until the first update; that first value is stored without any sphere-change
     * notification.
     */
    private String sphere;
    private Boolean crossBorder;
    private String networkOperator;
    private int userReportingAnswer;
    private boolean identified;
    private String lookupKey;
    /**
     * Listener for Telecom-specific call events
     */
    private Call.Callback telecomCallback = new ContactInfoCallback(this);

    /**
     * Builds a call with no telecom Call behind it. Getters that check telecomCall return
     * defaults, but hasCapability, getCallCapabilities and updateFromTelecomCall dereference it
     * and need the other constructor.
     */
    public DialerCall(final int state) {
        this.telecomCall = null;
        this.id = ID_PREFIX + (sIdCounter++);

        setState(state);

        // Time at which this object was created.
        creationTimeMillis = System.currentTimeMillis();
    }

    public DialerCall(final Call call, final CallListener listener,
            final TelecomManagerProvider phoneAccountRegistry, final String source) {
        this.telecomCall = call;
        this.id = ID_PREFIX + (sIdCounter++);

        this.listener = listener;
        this.source = source;
        this.phoneAccountRegistry = phoneAccountRegistry;

        // Must run after listener, source and registry are set, since the update reads all three
        // and may already notify the listener.
        updateFromTelecomCall(UserUnlockUtils.isUserUnlocked(DialerApp.getInstance().getContext()));

        // The callback field is initialised before the constructor body runs, so it is non-null
        // here.
        call.registerCallback(telecomCallback);

        // Time at which this object was created.
        creationTimeMillis = System.currentTimeMillis();
    }

    /**
     * Takes the scheme-specific part of the address from getAddress, e.g. a handle "tel:123" gives
     * "123"; null when the call or its address is missing.
     */
    static String getNumber(final Call call) {
        final Uri address = getAddress(call);
        return address != null ? address.getSchemeSpecificPart() : null;
    }

    /**
     * Id of the parent call, or null when there is none.
     */
    private String getParentId() {
        // Resolves the parent through the listener so the returned id matches the DialerCall the
        // listener holds.
        final Call parent = this.telecomCall.getParent();

        if ((parent != null) && (this.listener != null)) {
            return this.listener.getDialerCall(parent).getId();
        }

        return null;
    }

    static String getSphere(final Call.Details details, final String sourceHint) {
        final Bundle intentExtras = details.getIntentExtras();
        // The key's presence decides the source, so a key present with a null value returns null
        // instead of falling back.
        if ((intentExtras != null) && intentExtras.containsKey("EXTRA_SPHERE")) {
            return intentExtras.getString("EXTRA_SPHERE");
        }

        final Bundle extras = getStatusHintsExtras(details);
        if ((extras != null) && extras.containsKey("EXTRA_SPHERE")) {
            return extras.getString("EXTRA_SPHERE");
        }
        // Only used when neither bundle carries the key, e.g. the source string passed to the
        // constructor.
        return sourceHint;
    }

    private boolean hasCallerChangedExtra(final Call.Details details) {
        final Bundle extras = getStatusHintsExtras(details);
        // Only the key's presence counts; its value is never read.
        return ((extras != null) && extras.containsKey("extra_caller_changed"));
    }

    void onCallStateChanged() {
        final int oldDialerState = getState();

        // Read once so the update and the listener callback both see the same unlocked value.
        final boolean unlocked = UserUnlockUtils.isUserUnlocked(DialerApp.getInstance().getContext());
        updateFromTelecomCall(unlocked);

        // Compared through getState, so a call with a parent reads 11 before and after and always
        // takes the onCallUpdated branch. A call already in state 10 also goes to onCallUpdated.
        if ((oldDialerState != getState()) && (getState() == 10)) {
            if (this.listener != null) {
                this.listener.onEmergencyChanged(this, unlocked);
            }
        } else {
            if (this.listener != null) {
                this.listener.onCallUpdated(this);
            }
        }
    }

    private void updateEmergencyFlag() {
        final Uri handle = this.telecomCall.getDetails().getHandle();
        // A missing handle is checked as the empty string.
        this.isEmergency
                = PhoneNumberUtils.isEmergencyNumber((handle != null)
                ? handle.getSchemeSpecificPart() : "");
    }

    private void updateFromTelecomCall(final boolean unlocked) {
        final Call.Details details = this.telecomCall.getDetails();
        // First check the overridden sphere value, then the one in the call's extra.
        final String sphereRes = (this.sphereOverride != null)
                ? this.sphereOverride
                : getSphere(details, this.source);

        // Runs before setState and the child rebuild, so an onSphereChanged listener still sees
        // the previous state and child ids.
        if (this.sphere == null) {
            this.sphere = sphereRes;
        } else if (!this.sphere.equals(sphereRes)) {
            final String oldSphere = this.sphere;
            this.sphere = sphereRes;

            final boolean callerChanged = hasCallerChangedExtra(details);
            final boolean clickToCall = isClickToCall();
            // Cache entry is dropped before the listener runs, so a lookup it starts cannot reuse
            // the entry for the old caller.
            if (callerChanged || clickToCall) {
                ContactInfoCache.peekInstance().removeCache(this);
            }

            if (this.listener != null) {
                this.listener.onSphereChanged(this, oldSphere, sphereRes,
                        callerChanged, clickToCall, unlocked);
            }
        }

        this.fromOrangeDialler = isFromOrangeDialler(details);

        new StringBuilder().append("updateFromTelecommCall: Id=").append(getId())
                .append(" number=").append(getNumber())
                .append(" state=").append(getState())
                .append(" sphere=").append(this.sphere)
                .append(" inner=").append(this.fromOrangeDialler);

        // The telecom state is translated, e.g. STATE_RINGING becomes 4 and STATE_DISCONNECTED
        // becomes 10.
        setState(toDialerState(this.telecomCall.getState()));

        setDisconnectCause(details.getDisconnectCause());

        this.childIds.clear();
        if (this.listener != null) {
            // Without a listener the list stays empty, since children can only be resolved through
            // it.
            for (Call call : this.telecomCall.getChildren()) {
                if (call != null) {
                    final DialerCall dialerCall = this.listener.getDialerCall(call);
                    if (dialerCall != null) {
                        this.childIds.add(dialerCall.getId());
                    }
                }
            }
        }

        final Bundle extras = details.getExtras();
        if (extras != null) {
            // Only a present key updates the value, so if the key later disappears the previous
            // child address is kept.
            if (extras.containsKey("android.telecom.extra.CHILD_ADDRESS")) {
                final String childAddress = extras.getString("android.telecom.extra.CHILD_ADDRESS");
                if (!Objects.equals(childAddress, this.childAddress)) {
                    this.childAddress = childAddress;

                    if (this.listener != null) {
                        this.listener.onChildAddressChanged(this, unlocked);
                    }
                }
            }

            if (extras.containsKey("android.telecom.extra.LAST_FORWARDED_NUMBER")) {
                final ArrayList<String> lastForwardedNumbers
                        = extras.getStringArrayList("android.telecom.extra.LAST_FORWARDED_NUMBER");
                if (lastForwardedNumbers != null) {
                    // The last entry is taken, e.g. ["111", "222"] gives "222"; an empty list
                    // gives null, and that counts as a change from a stored number.
                    final String lastForwardedNumber =
                            lastForwardedNumbers.isEmpty() ? null
                                    : lastForwardedNumbers.get(lastForwardedNumbers.size() - 1);

                    if (!Objects.equals(lastForwardedNumber, this.lastForwardedNumber)) {
                        this.lastForwardedNumber = lastForwardedNumber;

                        if (this.listener != null) {
                            this.listener.onLastForwardedChanged(this, unlocked);
                        }
                    }
                }
            }

            // Stored silently; unlike child address and forwarded number, no listener is told.
            if (extras.containsKey("android.telecom.extra.CALL_SUBJECT")) {
                final String callSubject = extras.getString("android.telecom.extra.CALL_SUBJECT");
                if (!Objects.equals(this.callSubject, callSubject)) {
                    this.callSubject = callSubject;
                }
            }
        }

        final Uri handle = details.getHandle();
        // The emergency flag is recomputed only when the handle changes, not on every update.
        if (!Objects.equals(this.handle, handle)) {
            this.handle = handle;
            updateEmergencyFlag();
        }

        final PhoneAccountHandle accountHandle = details.getAccountHandle();
        if (!Objects.equals(this.accountHandle, accountHandle)) {
            this.accountHandle = accountHandle;

            // The capability flag changes only when the new handle is non-null and the registry
            // knows the account; otherwise the previous value is kept.
            if (this.accountHandle != null) {
                final PhoneAccount account
                        = this.phoneAccountRegistry.getTelecomManager().getPhoneAccount(
                        accountHandle);

                if (account != null) {
                    this.hasAccountCapability = account.hasCapabilities(
                            PhoneAccount.CAPABILITY_CALL_SUBJECT);
                }
            }
        }

    }

    /**
     * 判断是否来自内部拨号
     */
    private boolean isFromOrangeDialler(final Call.Details details) {
        // Only the key's presence matters, and the result is refreshed on every update.
        final Bundle extras = details.getIntentExtras();
        return ((extras != null)
                && extras.containsKey("call_origin_from_orange_dialler"));
    }

    private static Bundle getStatusHintsExtras(final Call.Details details) {
        final StatusHints hints = details.getStatusHints();
        return (hints == null) ? null : hints.getExtras();
    }

    private static Uri getAddress(final Call call) {
        if (call == null) {
            return null;
        } else if ((call.getDetails().getGatewayInfo() != null)) {
            return call.getDetails().getGatewayInfo().getOriginalAddress();
        } else if ((call.getDetails().getHandle() != null)) {
            return call.getDetails().getHandle();
        }
        return null;
    }

    /*************************** APIs ****************************/

    /**
     * Returns 11 while the telecom call has a parent, otherwise the stored state.
     */
    public int getState() {
        // A parent forces 11 regardless of the stored state, so setState has no visible effect
        // while the call is a child.
        if ((this.telecomCall != null) && (this.telecomCall.getParent() != null)) {
            return 11;
        } else {
            return this.state;
        }
    }

    public boolean hasProperty2(final int property) {
        // False when there is no telecom call instead of throwing.
        return ((this.telecomCall != null) && (this.telecomCall.getDetails() != null))
                ? this.telecomCall.getDetails().hasProperty(property)
                : false;
    }

    boolean isClickToCall() {
        if (this.telecomCall != null) {
            final Bundle extras = DialerCall.getStatusHintsExtras(this.telecomCall.getDetails());

            // Presence of the key in status-hint extras is all that is checked.
            return ((extras != null) && extras.containsKey("extra_click_to_call"));
        }
        return false;
    }

    /**
     * Returns true if the call supports the given set of capabilities. The given set of
     * capabilities is a bit-mask of the bits that are specified in {@link
     * android.telecom.Call.Details}.
     * CAPABILITY_HOLD  =  0x00000001;
     * CAPABILITY_SUPPORT_HOLD =  0x00000002;
     * CAPABILITY_MERGE_CONFERENCE = 0x00000004;
     * CAPABILITY_SWAP_CONFERENCE  = 0x00000008;
     */
    public boolean hasCapability(int capabilities) {
        // Example: asking for 0x5 (merge plus hold) on a call reporting 0x1 with conferenceable
        // calls present drops 0x4, then checks 0x1 & 0x1 == 0x1, giving true. Asking for 0 always
        // gives true.
        int mergedCapabilities = this.telecomCall.getDetails().getCallCapabilities();
        int supportedCapabilities = capabilities;
        // A requested CAPABILITY_MERGE_CONFERENCE is satisfied when there are conferenceable
        // calls or the call reports it itself; it is then left out of the final check.
        if ((capabilities & android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE) != 0) {
            final List conferenceable = this.telecomCall.getConferenceableCalls();
            if (conferenceable.isEmpty()
                    && ((mergedCapabilities & android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE) == 0)) {
                return false;
            }
            supportedCapabilities &= ~android.telecom.Call.Details.CAPABILITY_MERGE_CONFERENCE;
        }

        final int currentCapabilities
                = this.telecomCall.getDetails().getCallCapabilities() & supportedCapabilities;
        return currentCapabilities == supportedCapabilities;
    }

    void setRejectCause(final EndCallManager$RejectCause cause) {
        // The cause must be non-null, since name() is called on it.
        new StringBuilder().append("Setting reject cause to ").append(cause.name());
        this.rejectCause = cause;
    }

    public int getCallerNamePresentation() {
        // Without a telecom call this falls back to PRESENTATION_UNKNOWN.
        return (this.telecomCall == null) ? TelecomManager.PRESENTATION_UNKNOWN :
                this.telecomCall.getDetails().getCallerDisplayNamePresentation();
    }

    public long getStartTimeMillis() {
        // Zero marks "not yet stamped": the first call fixes the time and later calls return that
        // same value.
        if (this.startTimeMillis == 0) {
            this.startTimeMillis = System.currentTimeMillis();
        }

        return this.startTimeMillis;
    }

    @Override
    public String toString() {
        // A state-only call prints just its id, since the full form reads telecom details.
        if (this.telecomCall == null) {
            return String.valueOf(this.id);
        }
        // Locale.US keeps the formatting independent of the device locale.
        return String.format(Locale.US, "[%s, %s, %s, children:%s, parent:%s, "
                        + "conferenceable:%s, videoState:%s, sphere:%s, incoming=%b]",
                id,
                CallStateNames.getName(getState()),
                android.telecom.Call.Details.capabilitiesToString(telecomCall.getDetails().getCallCapabilities()),
                childIds,
                getParentId(),
                telecomCall.getConferenceableCalls(),
                VideoProfile.videoStateToString(telecomCall.getDetails().getVideoState()),
                sphere,
                isIncoming());
    }

    DisconnectCause getDisconnectCause() {
        // Reads the stored state field, not getState, so a parent's 11 does not hide the cause.
        // toDialerState never yields 2, so that state only arrives through setState.
        if ((this.state == 10)
                || (this.state == 2)) {
            if (this.disconnectCause != null) {
                return this.disconnectCause;
            }
        }
        // A fresh UNKNOWN cause is built on each call, never null.
        return new DisconnectCause(DisconnectCause.UNKNOWN);
    }

    /*package*/ Call getTelecomCall() {
        return this.telecomCall;
    }

    /*package*/ boolean isOnHoldFlag() {
        return this.isOnHold;
    }

    /*package*/ boolean hasVoicemailCapability() {
        return this.hasAccountCapability;
    }

    public boolean isEmergencyCall() {
        // False for a state-only call; isEmergencyNumber skips this check but the flag is never
        // set without a telecom call anyway.
        if (this.telecomCall != null) {
            return this.isEmergency;
        }
        return false;
    }

    /*package*/ boolean isEmergencyNumber() {
        return this.isEmergency;
    }

    public boolean isActiveCall() {
        return this.isActive;
    }

    /*package*/ boolean isConference() {
        return this.conferenceFlag;
    }

    boolean isUnmanagedCall() {
        return this.isUnmanaged;
    }

    /*package*/ boolean isFromInnerCall() {
        return this.fromOrangeDialler;
    }

    public boolean isFlaggedCall() {
        return this.isFlagged;
    }

    long getDurationMillis() {
        // Measures connect time minus creation time, e.g. created at 1000 and connected at 4000
        // gives 3000; zero while inactive, on hold, or when connect time is not after creation.
        if (this.isActive && !isOnHoldFlag()
                && (this.connectTimeMillis > this.creationTimeMillis)) {
            return this.connectTimeMillis - this.creationTimeMillis;
        }
        return 0;
    }

    public String getSphere() {
        return this.sphere;
    }

    /*package*/ StatusHints getStatusHints() {
        return (this.telecomCall == null) ? null : this.telecomCall.getDetails().getStatusHints();
    }

    /*************************** Setters ****************************/

    void setIncoming(final boolean incoming) {
        // Boxed so that "never set" (null) stays apart from an explicit false.
        this.incoming = Boolean.valueOf(incoming);
    }

    void setFlagged(final boolean isFlagged) {
        this.isFlagged = isFlagged;
    }

    void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    void setSecondaryNumber(final String number) {
        this.secondaryNumber = number;
    }

    void setDisconnectCause(final DisconnectCause disconnectCause) {
        this.disconnectCause = disconnectCause;
    }

    void setConnectTimeMillis(long connectTimeMillis) {
        this.connectTimeMillis = connectTimeMillis;
    }

    public void markActive() {
        this.isActive = true;
    }

    void setOnHold(final boolean isOnHold) {
        this.isOnHold = isOnHold;
    }

    void setConferenceFlag(final boolean conferenceFlag) {
        this.conferenceFlag = conferenceFlag;
    }

    void setUnmanaged(final boolean isUnmanaged) {
        this.isUnmanaged = isUnmanaged;
    }

    public PhoneAccountHandle getAccountHandle2() {
        return (this.telecomCall == null) ? null : this.telecomCall.getDetails().getAccountHandle();
    }

    /*package*/ void setUserFacingName(final String userFacingName) {
        this.userFacingName = userFacingName;
    }

    /*************************** Helpers ****************************/

    /*package*/ static boolean isSameId(final DialerCall call1, final DialerCall call2) {
        // Two nulls count as the same call; one null never matches.
        if ((call1 == null) && (call2 == null)) {
            return true;
        } else if ((call1 != null) && (call2 != null)) {
            return call1.getId().equals(call2.getId());
        }
        return false;
    }

    /*package*/ static boolean isSameNumber(final DialerCall call1, final DialerCall call2) {
        if ((call1 == null) && (call2 == null)) {
            return true;
        } else if ((call1 != null) && (call2 != null)) {
            // TextUtils.equals treats two null numbers as equal, so two calls without addresses
            // match.
            return TextUtils.equals(call1.getNumber(), call2.getNumber());
        }
        return false;
    }

    /**
     * Maps a telecom {@link Call} state to the state code kept by this class.
     */
    /*package*/ static int toDialerState(final int state) {

        // NEW and CONNECTING share 13; any telecom state not listed maps to 0.
        switch (state) {
            case android.telecom.Call.STATE_NEW:
            case android.telecom.Call.STATE_CONNECTING:
                return 13;
            case android.telecom.Call.STATE_DIALING:
                return 6;
            case android.telecom.Call.STATE_RINGING:
                return 4;
            case android.telecom.Call.STATE_HOLDING:
                return 8;
            case android.telecom.Call.STATE_ACTIVE:
                return 3;
            case android.telecom.Call.STATE_DISCONNECTED:
                return 10;
            case android.telecom.Call.STATE_SELECT_PHONE_ACCOUNT:
                return 12;
            case android.telecom.Call.STATE_DISCONNECTING:
                return 9;

            default:
                return 0;
        }
    }

    /*package*/ String getLastForwardedNumber() {
        return this.lastForwardedNumber;
    }

    /*package*/ String getUserFacingName() {
        return this.userFacingName;
    }

    public String getNumber() {
        // Goes through getAddress, so a gateway's original address is preferred over the handle.
        return (this.telecomCall == null) ? null : DialerCall.getNumber(this.telecomCall);
    }

    public int getHandlePresentation() {
        // PRESENTATION_UNKNOWN when there is no telecom call.
        return (this.telecomCall == null) ? TelecomManager.PRESENTATION_UNKNOWN : this.telecomCall
                .getDetails()
                .getHandlePresentation();
    }

    EndCallManager$RejectCause getRejectCause() {
        return rejectCause;
    }

    public void setState(final int state) {
        // Overwritten by the next updateFromTelecomCall, which derives state from the telecom
        // call.
        this.state = state;
    }

    public int getCallCapabilities() {
        return this.telecomCall.getDetails().getCallCapabilities();
    }

    /*package*/ Boolean getIncoming() {
        return this.incoming;
    }

    public List getChildIds() {
        // Returns the live list, which the next update clears and refills.
        return this.childIds;
    }

    void setSphereOverride(final String sphere) {
        // Takes effect on the next update; a value that differs from the current sphere triggers
        // onSphereChanged, and null returns to the extras lookup.
        this.sphereOverride = sphere;
    }

    /*package*/ String getChildAddress() {
        return this.childAddress;
    }

    /*package*/ String getCallSubject() {
        return this.callSubject;
    }

    /*package*/ String getCallerDisplayName() {
        return (this.telecomCall == null) ? null :
                this.telecomCall.getDetails().getCallerDisplayName();
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /*package*/ String getSecondaryNumber() {
        return this.secondaryNumber;
    }

    /*package*/ GatewayInfo getGatewayInfo2() {
        return (this.telecomCall == null) ? null : this.telecomCall.getDetails().getGatewayInfo();
    }

    public Uri getHandle() {
        return (this.telecomCall == null) ? null : this.telecomCall.getDetails().getHandle();
    }

    public Uri getAddress() {
        return getAddress(this.telecomCall);
    }

    public String getId() {
        return this.id;
    }

    /*package*/ Bundle getIntentExtras() {
        return this.telecomCall == null ? null : this.telecomCall.getDetails().getIntentExtras();
    }

    /*************************** Other names ****************************/

    public PhoneAccountHandle getAccountHandle() {
        // Aliases in this section only delegate, so both names always agree.
        return getAccountHandle2();
    }

    public String getSphereId() {
        return getSphere();
    }

    public boolean can(int capabilities) {
        return hasCapability(capabilities);
    }

    public boolean hasProperty(int property) {
        return hasProperty2(property);
    }

    GatewayInfo getGatewayInfo() {
        return getGatewayInfo2();
    }

    String getChildNumber() {
        return getChildAddress();
    }

    String getForwardedNumber() {
        return getLastForwardedNumber();
    }

    String getCallerPrompt() {
        return getCallSubject();
    }

    public boolean isIncoming() {
        // A null incoming value counts as not incoming.
        return Boolean.TRUE.equals(getIncoming());
    }

    public boolean isConferenceCall() {
        // Read from the telecom property, independently of the flag set through setConferenceFlag.
        return hasProperty2(Call.Details.PROPERTY_CONFERENCE);
    }

    /*************************** Call card state ****************************/

    long getConnectTimeMillis() {
        return this.connectTimeMillis;
    }

    /**
     * Differs for each DialerCall object, even for the same number.
     */
    int getInstanceId() {
        return System.identityHashCode(this);
    }

    boolean isBlocked() {
        // Account handle and number may both be null when there is no telecom call.
        return BlockedNumberCache.getInstance().isBlockedByPhoneAccount(getAccountHandle2(), getNumber());
    }

    boolean isVoicemailCall() {
        PhoneAccountHandle handle = getAccountHandle2();
        // False without an account handle or a registry, so a state-only call is never voicemail.
        return handle != null && this.phoneAccountRegistry != null
                && this.phoneAccountRegistry.getTelecomManager().isVoiceMailNumber(handle, getNumber());
    }

    /**
     * Null until computed from the SIM and the network operator.
     */
    Boolean isCrossBorder() {
        return this.crossBorder;
    }

    void setCrossBorder(Boolean crossBorder) {
        this.crossBorder = crossBorder;
    }

    String getNetworkOperator() {
        return this.networkOperator;
    }

    void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    int getUserReportingAnswer() {
        return this.userReportingAnswer;
    }

    void setIdentified(boolean identified) {
        this.identified = identified;
    }

    void setLookupKey(String lookupKey) {
        this.lookupKey = lookupKey;
    }
}
