/*
 * Screens the incoming call registered through setListener and reports to its BlockCallback
 * through allowCall, rejectCall or cannotRespond. onIncomingCall runs its checks in a fixed order
 * (favorites-only, address-book-only, anonymous, block list or range, country, Do Not Disturb) and
 * returns at the first rule that rejects. If none rejects, it either allows the call at once or
 * starts an anti-spam lookup raced against a delayed Handler message. Shared state is the
 * singleton and its single listener/details pair, and results are delivered only while that pair
 * still has the same number, so setListener must come first.
 */
package com.orange.incallui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.util.Pair;

import java.util.Objects;

import app.block.BlockHelper;
import app.block.BlockedCallNotifier;
import app.block.BlockedCauseCallback;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.EventTag;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.database.RejectedCallsDao;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.endcall.EndCallManager$RejectCause;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.DiallerTimers;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.SimInfo;
import app.picture.PictureLoader;
import app.remote.multiservice.DataListener;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import spam.SpamStatus;
import spam.SpamTypeNames;
import tracking.AnalyticsExtras;

class IncomingCallBlocker {
    /**
     * Created lazily by getInstance on first use and never reset in this class.
     */
    private static IncomingCallBlocker sInstance;

    /**
     * Pair of BlockCallback object and the Call.Details of the call.
     */
    private Pair listenerAndDetails;

    /**
     * The region of the default SIM's operator, e.g. "FR" for MCC 208, is the home region.
     */
    static boolean isHomeRegion(Context context, String regionCode) {
        // The comparison ignores case, so a lower-case region code still counts as home.
        // regionCode must be non-null, which onIncomingCall guarantees by checking it before
        // calling.
        return regionCode.equalsIgnoreCase(PhoneNumberCountryUtils.getRegionForMcc(PhoneNumberCountryUtils.getMccFromOperator(context)));
    }

    /**
     * A block that came from reports stops applying when blocking from that kind of report is
     * turned off; other causes are never waived here.
     */
    private static boolean isAutoBlockDisabled(BlockedHelper.BlockedCause cause, CallBlockingManager callBlockingManager) {
        // A true result means the stored block is waived, and onIncomingCall then treats the
        // caller as authorized and moves on to the later checks. For example, MALICIOUS_USER with
        // blocking from the user's own malicious reports turned off returns true, while any cause
        // outside the four report causes returns false.
        switch (cause) {
            case MALICIOUS_COMMUNITY:
                return !callBlockingManager.isBlockingCommunityMaliciousReports();
            case TELEMARKETING_COMMUNITY:
                return !callBlockingManager.isBlockingCommunityTelemarketingReports();
            case MALICIOUS_USER:
                return !callBlockingManager.isBlockingMyMaliciousReports();
            case TELEMARKETING_USER:
                return !callBlockingManager.isBlockingMyTelemarketingReports();
            default:
                return false;
        }
    }

    /**
     * Treats the SIM as the default account when its MCC/MNC string equals the one reported by a
     * SimInfo built from the context alone.
     */
    private boolean isDefaultAccount(Context context, SimInfo simInfo) {
        return simInfo.getMccMnc().equals(new SimInfo(context).getMccMnc());
    }

    /**
     * Computes the flag that callers pass as showInNotifications. It is false unless voicemail
     * prevention is on and the call arrived on the default account. In that case, the per-cause
     * voicemail setting decides for the PRIVATE, DND, address-book, country, range and favorites
     * causes. NO_AUTOMATIC_REJECTION, MANUAL and the report-based causes return true. For example,
     * a COUNTRY rejection on the default SIM, with prevention on but the blocked-country option
     * off, yields false.
     */
    private boolean isRejectCauseEnabled(Context context, SimInfo simInfo, CallBlockingManager callBlockingManager, EndCallManager$RejectCause rejectCause) {
        if (callBlockingManager.isPreventingVoicemailReception()) {
            if (isDefaultAccount(context, simInfo)) {
                switch (rejectCause) {
                    case PRIVATE:
                        return callBlockingManager.isPreventingVoicemailForAnonymousCalls();
                    case DND:
                        return callBlockingManager.isPreventingVoicemailWhenDndEnabled();
                    case NOT_IN_ADDRESS_BOOK:
                        return callBlockingManager.isPreventingVoicemailWhenContactNotInAddressBook();
                    case COUNTRY:
                        return callBlockingManager.isPreventingVoicemailForBlockedCountry();
                    case RANGE_OF_NUMBER:
                        return callBlockingManager.isPreventingVoicemailForBlockedRange();
                    case NOT_FAVORITE_CONTACT:
                        return callBlockingManager.isPreventingVoicemailWhenContactNotInFavorites();
                    case NO_AUTOMATIC_REJECTION:
                    case MANUAL:
                    case MALICIOUS_COMMUNITY:
                    case TELEMARKETING_COMMUNITY:
                    case MALICIOUS_USER:
                    case TELEMARKETING_USER:
                        return true;
                }
            }
        }
        return false;
    }

    // Message 123 is the pending spam check timeout.
    private static boolean noPendingTimeout(Handler handler) {
        return !handler.hasMessages(123);
    }

    /**
     * Runs on the Handler when message 123 fires, meaning the fresh spam lookup did not finish in
     * time. It falls back to the cached top spam list and returns true, so the message counts as
     * handled.
     */
    private boolean onSpamTimeout(Context context, String number, Message msg) {
        return checkTopSpamList(context, number);
    }

    /**
     * Callback for the fresh spam lookup, which races the timeout. The timeout state is sampled
     * first. A spam status goes to handleSpamCheck and finishes in onSpamResolved. A non-spam or
     * null status with the timeout still pending cancels the timeout and allows the call. A
     * non-spam status after the timeout has fired does nothing, because the timeout path has
     * already reported through the top spam list.
     */
    private void onSpamStatusReceived(Handler handler, String number, Context context, SpamStatus spamStatus) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("manageIncomingCall getSpamListener spamStatus=");
        stringBuilder.append(spamStatus);
        boolean noPendingTimeout = noPendingTimeout(handler);
        if (spamStatus != null && spamStatus.isSpam) {
            handleSpamCheck(context, number, spamStatus,
                    (blocked, blockedCause) -> onSpamResolved(handler, context, number, blocked, blockedCause));
        } else if (!noPendingTimeout) {
            handler.removeCallbacksAndMessages(null);
            allowCall(number);
        }
    }

    /**
     * The pending state is read before removeCallbacksAndMessages clears it, because afterwards
     * the timeout would always look fired. A block always goes through, even after the timeout. A
     * non-block allows the call only if the timeout had not fired yet, so the answer the timeout
     * path already gave is not repeated.
     */
    private void onSpamResolved(Handler handler, Context context, String number, boolean blocked, BlockedHelper.BlockedCause blockedCause) {
        boolean terminateRequest = !noPendingTimeout(handler);
        handler.removeCallbacksAndMessages(null);
        if (blocked) {
            blockCall(context, number, blockedCause.getRejectCause());
        } else if (terminateRequest) {
            allowCall(number);
        }
    }

    /**
     * A status carrying the user's own choice goes through autoBlockFromReports, and other spam
     * goes through autoBlockFromCommunity, both using the parsed main spam type. A non-spam status
     * answers the callback at once with not blocked and a null cause. Both callers here pass only
     * statuses already known to be spam.
     */
    private void handleSpamCheck(Context context, String number, SpamStatus spamStatus, BlockedCauseCallback blockedCauseCallback) {
        SpamTypeEnum stype = SpamTypeNames.fromTypeName(spamStatus.mainSpamType);
        if (spamStatus.userChoice) {
            BlockHelper.autoBlockFromReports(context, stype, number, blockedCauseCallback);
        } else if (spamStatus.isSpam) {
            BlockHelper.autoBlockFromCommunity(context, stype, number, blockedCauseCallback);
        } else if (blockedCauseCallback != null) {
            blockedCauseCallback.onComplete(false, null);
        }
    }

    /**
     * Accepts top-list entries up to the given age. A spam entry goes through handleSpamCheck and
     * ends in onTopSpamResult. A missing or non-spam entry leaves no decision in time, so the
     * listener is told cannotRespond. The method returns true on every path.
     */
    private boolean checkTopSpamList(Context ctx, String number) {
        NumberInfoCache cache = NumberInfoCache.getInstance(ctx);
        // 48 hours
        SpamStatus spamStatus = cache.tryGetSpamStatusFromTopList(cache.parseNumber(number), 172800000L);
        if (spamStatus != null && spamStatus.isSpam) {
            handleSpamCheck(ctx, number, spamStatus,
                    (blocked, blockedCause) -> onTopSpamResult(number, ctx, blocked, blockedCause));
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" --> No spam information for ");
            stringBuilder.append(number);
            stringBuilder.append(" from TopSpamList, cannotRespondToCall");
            notifyCannotRespond(number);
        }
        return true;
    }

    /**
     * A block uses the reject cause mapped from the helper's blocked cause. Every other result
     * allows the call, and the cause is not touched then, so a null cause with blocked false is
     * fine.
     */
    private void onTopSpamResult(String number, Context context, boolean blocked, BlockedHelper.BlockedCause blockedCause) {
        if (blocked) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(" --> The call is automatically blocked because of spam information from TopSpamList for ");
            stringBuilder.append(number);
            blockCall(context, number, blockedCause.getRejectCause());
            return;
        }
        allowCall(number);
    }

    /**
     * Called from applyDnd only. It requests the anti-spam status refresh for the number, then
     * hands the optional text to the listener, where a null message means a rejection without
     * text.
     */
    private void rejectCall(Context context, String number, String message, SimInfo simInfo, PhoneAccountHandle phoneAccountHandle, String sphereId, boolean showInNotifications, EndCallManager$RejectCause rejectCause) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("reject incomingCall from ");
        stringBuilder.append(number);
        stringBuilder.append(" with message=");
        stringBuilder.append(message);
        sendRejectMessage(context, number, simInfo);
        notifyListenerReject(message, number, phoneAccountHandle, sphereId, showInNotifications, rejectCause);
    }

    /**
     * Runs only when the anti-spam service exists and is enabled and the number normalizes to a
     * non-empty value. It requests a fresh spam status with a null listener, passing the
     * isSendPhoneNumbersPermitted flag, so no result is consumed here.
     */
    private static void sendRejectMessage(Context context, String number, SimInfo simInfo) {
        AbstractServiceConfig antispamService = MultiServiceManager.getInstance().antispamService;
        if (antispamService != null && antispamService.isEnabled()) {
            NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
            PhoneNumber phoneNumber = numberInfoCache.parseNumber(number);
            if (!TextUtils.isEmpty(phoneNumber.getNormalizedNumber())) {
                numberInfoCache.getFreshSpamStatusAsynchronously(SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted(), phoneNumber, null, simInfo, true, true);
            }
        }
    }

    /**
     * The rejection reaches the listener only if the registered call still has this number;
     * otherwise it is dropped silently.
     */
    private void notifyListenerReject(String text, String number, PhoneAccountHandle phoneAccountHandle, String sphereId, boolean showInNotifications, EndCallManager$RejectCause rejectCause) {
        BlockCallback callback = getCallbackForNumber(number);
        if (callback != null) {
            callback.rejectCall(getCurrentDetails(), text, number, phoneAccountHandle, sphereId, showInNotifications, rejectCause);
        }
    }

    private void notifyCannotRespond(String number) {
        BlockCallback callback = getCallbackForNumber(number);
        if (callback != null) {
            callback.cannotRespond(number);
        }
    }

    /**
     * Allowing needs a phone account. When the registered details carry no account handle, the
     * listener gets cannotRespond instead. A mismatched or cleared registration drops the result.
     */
    private void allowCall(String number) {
        BlockCallback callback = getCallbackForNumber(number);
        if (callback != null) {
            Call.Details callDetails = getCurrentDetails();
            if (callDetails.getAccountHandle() == null) {
                callback.cannotRespond(number);
            } else {
                callback.allowCall(callDetails, number);
            }
        }
    }

    /**
     * Rejects because Do Not Disturb is on for the sphere, adding a text reply only if every
     * condition holds. canReject starts from the sphere's setting. It is turned off for a private
     * number, for a sphere without a DND message, for a cached SCAM spam type, and when
     * isNumberMatchingSim matches the number to the call's account. showInNotifications carries
     * the DND flag from isRejectCauseEnabled.
     */
    private void applyDnd(Context context, String number, boolean canReject, Bundle logExtra, PhoneAccountHandle phoneAccountHandle, SimInfo simInfo, String sphereId, boolean showInNotifications) {
        DoNotDisturbManager dndm = DoNotDisturbManager.getInstance(context);
        if (canReject && (TextUtils.isEmpty(number) || dndm.hasNoMessage(sphereId))) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Will not reject by message because caller is a private number or we did not put any message for ");
            stringBuilder.append(sphereId);
            canReject = false;
        }
        if (canReject) {
            NumberInfoCache cache = NumberInfoCache.getInstance(context);
            SpamStatus spamStatus = cache.getSpamStatusFromCache(cache.parseNumber(number));
            if (spamStatus != null) {
                canReject = spamStatus.getSpamType() != SpamTypeEnum.SCAM;
            }
        }
        // A missing account handle aborts only while a text reply is still planned: the listener
        // gets cannotRespond and no DND preference is recorded. Without a planned text, the call
        // is rejected even with a null handle.
        if (canReject) {
            if (phoneAccountHandle == null) {
                notifyCannotRespond(number);
                return;
            } else if (PhoneNumberCountryUtils.isNumberMatchingSim(context, number, phoneAccountHandle)) {
                canReject = false;
            }
        }
        // The DND preference and notification are updated before the rejection is sent, whether or
        // not a text goes with it.
        dndm.setPreference(number, sphereId);
        dndm.updateNotification(context);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("applyDnd(");
        stringBuilder.append(sphereId);
        stringBuilder.append(", ");
        stringBuilder.append(number);
        stringBuilder.append("): Do not Disturb activated, reject with message : ");
        stringBuilder.append(canReject);
        stringBuilder.append(", phoneAccountHandle : ");
        stringBuilder.append(phoneAccountHandle);
        Analytics.getInstance().trackEvent(context, CoreEventTag.REJECT_CALL_VIA_SPHERE_DND, logExtra);
        rejectCall(context, number, canReject ? dndm.getSelectedSms(sphereId) : null, simInfo, phoneAccountHandle, sphereId, showInNotifications, EndCallManager$RejectCause.DND);
    }

    /**
     * Rejects without text using values onIncomingCall has already worked out. It shows the
     * blocked-call notification first when the user setting is on, and passes showInNotifications
     * through unchanged.
     */
    void blockCallWithParams(Context context, String number, SimInfo simInfo, PhoneAccountHandle phoneAccountHandle, String sphereId, boolean showInNotifications, EndCallManager$RejectCause rejectCause) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("block incoming call number=");
        stringBuilder.append(number);
        if (UserSettings.getInstance().isCallBlockingNotificationEnabled()) {
            BlockedCallNotifier.getInstance(context).showNotification(sphereId);
        }
        sendRejectMessage(context, number, simInfo);
        notifyListenerReject(null, number, phoneAccountHandle, sphereId, showInNotifications, rejectCause);
    }

    /**
     * Spam-path block that rebuilds account, sphere and SIM from the stored details and computes
     * the notification flag itself. Unlike onIncomingCall, it does not fall back to the current
     * sphere when the account gives none. It does nothing when no call is registered.
     */
    void blockCall(Context context, String number, EndCallManager$RejectCause rejectCause) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("block incoming call number=");
        stringBuilder.append(number);
        Call.Details details = listenerAndDetails != null ? (Call.Details) listenerAndDetails.second : null;
        if (details != null) {
            String sphereId;
            PhoneAccountHandle phoneAccountHandle = details.getAccountHandle();
            if (phoneAccountHandle != null) {
                sphereId = DialerCall.getSphere(details, SphereManager2.getInstance().getSphereNameForAccount(phoneAccountHandle));
            } else {
                sphereId = null;
            }
            SimInfo simInfo = SimInfo.fromHandle(context, phoneAccountHandle);
            if (UserSettings.getInstance().isCallBlockingNotificationEnabled()) {
                BlockedCallNotifier.getInstance(context).showNotification(sphereId);
            }
            sendRejectMessage(context, number, simInfo);
            notifyListenerReject(null, number, phoneAccountHandle, sphereId, isRejectCauseEnabled(context, simInfo, CallBlockingManager.getInstance(), rejectCause), rejectCause);
        }
    }

    /**
     * Returns the scheme-specific part of the handle, so tel:555 yields 555. A call without a
     * handle yields an empty string, which onIncomingCall treats as a private number.
     */
    static String getNumber(Call.Details details) {
        return details.getHandle() == null ? "" : details.getHandle().getSchemeSpecificPart();
    }

    /**
     * Dereferences the pair without a check. Callers reach it only after requireNonNull or a
     * non-null getCallbackForNumber result.
     */
    private Call.Details getCurrentDetails() {
        return (Call.Details) listenerAndDetails.second;
    }

    /**
     * Must run after setListener. When the spam lookup starts, it must also run on a thread with a
     * Looper, because the timeout Handler binds to the current thread's Looper. Each branch either
     * reports synchronously or starts the asynchronous spam race. The first rule that rejects sets
     * the reject cause, the RejectedCallsDao record and the analytics event.
     */
    void onIncomingCall(Context context) {
        Objects.requireNonNull(listenerAndDetails);
        Call.Details details = getCurrentDetails();
        String number = getNumber(details);
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        PhoneNumber phoneNumber = numberInfoCache.parseNumber(number);
        PhoneAccountHandle phoneAccountHandle = details.getAccountHandle();
        SphereManager2 sphereManager2 = SphereManager2.getInstance();
        String sphereId = null;
        if (phoneAccountHandle != null) {
            sphereId = DialerCall.getSphere(details, sphereManager2.getSphereNameForAccount(phoneAccountHandle));
        }
        // The current sphere is only a fallback when there is a single sphere. With several
        // spheres and no account sphere, sphereId stays null, which skips the DND check and uses
        // an empty analytics bundle.
        if (sphereId == null && !sphereManager2.hasMultipleSpheres()) {
            sphereId = sphereManager2.getCurrentSphere().getSphereId();
        }
        SimInfo simInfo = SimInfo.fromHandle(context, phoneAccountHandle);
        Bundle extra = sphereId == null ? new Bundle() : AnalyticsExtras.withSphere(sphereId);
        boolean private_number = TextUtils.isEmpty(number);
        Sphere sphere = sphereManager2.getSphereOrDefault(sphereId);
        boolean canRejectWithMessage = sphere != null && sphere.canRejectWithMessage();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Can reject with message : ");
        stringBuilder.append(canRejectWithMessage);
        stringBuilder.append(" ");
        stringBuilder.append("phoneAccountHandle=");
        stringBuilder.append(phoneAccountHandle);
        stringBuilder.append(" ");
        stringBuilder.append("sphereId=");
        stringBuilder.append(sphereId);
        CallBlockingManager callBlockingManager = CallBlockingManager.getInstance();
        boolean isInContact = CallInfoProvider.isKnownNumber(context, number);
        EndCallManager$RejectCause rejectCause;
        // Favorites-only blocking is checked first, so it takes precedence over every later rule.
        if (callBlockingManager.isBlockingNumbersNotInFavoritesForIncomingCalls() && !CallInfoProvider.isFavorite(context, number)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("onIncomingCall(): block incoming call from number ");
            stringBuilder.append(number);
            stringBuilder.append(" which was not in favorites");
            rejectCause = EndCallManager$RejectCause.NOT_FAVORITE_CONTACT;
            blockCallWithParams(context, number, simInfo, phoneAccountHandle, sphereId, isRejectCauseEnabled(context, simInfo, callBlockingManager, rejectCause), rejectCause);
            RejectedCallsDao.getInstance().addNotInFavorite(number);
            Analytics.getInstance().trackEvent(context, CoreEventTag.INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_FAVORITES_WHILE_SETTINGS_TOGGLE_ON);
            return;
        }
        if (!isInContact && callBlockingManager.isBlockingNumbersNotInAddressBookForIncomingCalls()) {
            rejectCause = EndCallManager$RejectCause.NOT_IN_ADDRESS_BOOK;
            blockCallWithParams(context, number, simInfo, phoneAccountHandle, sphereId, isRejectCauseEnabled(context, simInfo, callBlockingManager, rejectCause), rejectCause);
            RejectedCallsDao.getInstance().addNotInAb(number);
            Analytics.getInstance().trackEvent(context, CoreEventTag.INCOMING_CALL_BLOCKED_BECAUSE_NUMBER_NOT_IN_ADDRESS_BOOK_WHILE_SETTINGS_TOGGLE_ON);
            return;
        }
        // An anonymous call is either rejected here or goes on to the country, DND and allow
        // steps. It never reaches the block-list lookup or the anti-spam race.
        if (private_number) {
            if (callBlockingManager.isBlockingAnonymous()) {
                rejectCause = EndCallManager$RejectCause.PRIVATE;
                Analytics.getInstance().trackEvent(context, CoreEventTag.CALL_BLOCKED_PRIVATE_NUMBER, extra);
                blockCallWithParams(context, number, simInfo, phoneAccountHandle, sphereId, isRejectCauseEnabled(context, simInfo, callBlockingManager, rejectCause), rejectCause);
                RejectedCallsDao.getInstance().addPrivate(number);
                return;
            }
        } else if (blockedNumberCache.isBlockedOrInRange(phoneNumber, isInContact)) {
            BlockedHelper.BlockedCause blockedCause = blockedNumberCache.getBlockedCause(phoneNumber);
            stringBuilder = new StringBuilder();
            stringBuilder.append("Current blocked cause : ");
            stringBuilder.append(blockedCause.name());
            // An ELAPSED cause lifts the block and removes the stored spam review, then falls
            // through to the country and later checks instead of rejecting.
            if (blockedCause == BlockedHelper.BlockedCause.ELAPSED) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(number);
                stringBuilder.append(" should not be blocked any more, the info we used to block it is now too old");
                blockedNumberCache.setNumberBlocked(phoneNumber, false, BlockedHelper.BlockedCause.NOT_BLOCKED);
                numberInfoCache.removeSpamReview(phoneNumber);
            } else {
                stringBuilder = new StringBuilder();
                stringBuilder.append("onIncomingCall(");
                stringBuilder.append(number);
                stringBuilder.append("): number is blocked because of ");
                stringBuilder.append(blockedCause.name());
                // authorized means the block is waived. Either the user turned off that kind of
                // report-based blocking, or, for community causes with the multi-service
                // subscription, getCachedZalviDorInfo returns a value for the number. An
                // authorized caller falls through to the later checks.
                boolean authorized = isAutoBlockDisabled(blockedCause, callBlockingManager);
                if (!authorized && PictureLoader.isMultiServiceSubscribed() && (blockedCause == BlockedHelper.BlockedCause.MALICIOUS_COMMUNITY || blockedCause == BlockedHelper.BlockedCause.TELEMARKETING_COMMUNITY)) {
                    authorized = numberInfoCache.getCachedZalviDorInfo(phoneNumber) != null;
                }
                if (!authorized) {
                    // An explicit block-list entry keeps its own cause. A match that comes only
                    // from a blocked range is reported as RANGE_OF_NUMBER, which also selects the
                    // range analytics tag.
                    boolean fromBlockList = blockedNumberCache.isNumberBlocked(phoneNumber);
                    if (fromBlockList) {
                        rejectCause = blockedCause.getRejectCause();
                    } else {
                        rejectCause = EndCallManager$RejectCause.RANGE_OF_NUMBER;
                    }
                    blockCallWithParams(context, number, simInfo, phoneAccountHandle, sphereId, isRejectCauseEnabled(context, simInfo, callBlockingManager, rejectCause), rejectCause);
                    RejectedCallsDao.getInstance().addBlockedList(number);
                    EventTag tag = rejectCause == EndCallManager$RejectCause.RANGE_OF_NUMBER
                            ? CoreEventTag.CALL_BLOCKED_BLOCK_RANGE : CoreEventTag.CALL_BLOCKED_BLOCK_LIST;
                    Analytics.getInstance().trackEvent(context, tag, extra);
                    return;
                }
            }
        }
        String countryCode = PhoneNumberCountryUtils.getCountryCode(number);
        String regionCode = PhoneNumberCountryUtils.getCountryCode(number);
        // True when the number's code is known and differs from the home region of the SIM
        // operator.
        boolean pertinentRegion = regionCode != null && !isHomeRegion(context, regionCode);
        // Applies when the code is on the blocked-country list, or when other countries are
        // blocked and the region is not home; contacts and emergency numbers are never blocked
        // here. For example, with home region FR, a number from BE, blocking of other countries on
        // and an unknown caller, the call is rejected with COUNTRY.
        if ((blockedNumberCache.isCountryBlocked(countryCode) || (callBlockingManager.isBlockingOtherCountries() && pertinentRegion)) && !isInContact && !EmergencyNumbers.isEmergencyNumber(context, number)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("onIncomingCall(");
            stringBuilder.append(number);
            stringBuilder.append("): this country is blocked (detected number country code: ");
            stringBuilder.append(countryCode);
            stringBuilder.append(")");
            rejectCause = EndCallManager$RejectCause.COUNTRY;
            blockCallWithParams(context, number, simInfo, phoneAccountHandle, sphereId, isRejectCauseEnabled(context, simInfo, callBlockingManager, rejectCause), rejectCause);
            RejectedCallsDao.getInstance().addCountry(number);
            extra.putString("country_code", countryCode);
            Analytics.getInstance().trackEvent(context, CoreEventTag.CALL_BLOCKED_COUNTRY_BLOCK_LIST, extra);
            return;
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append("onIncomingCall(");
        stringBuilder.append(number);
        stringBuilder.append("): not a blocked number (country code: ");
        stringBuilder.append(countryCode);
        stringBuilder.append("), ");
        stringBuilder.append("isLocalContact");
        stringBuilder.append(" ? ");
        stringBuilder.append(isInContact);
        DoNotDisturbManager doNotDisturbManager = DoNotDisturbManager.getInstance(context);
        // DND needs a known sphere. A caller passes only if it is a contact, favorites are allowed
        // through DND, and the number is a favorite; if any of these fails, applyDnd runs.
        if (sphereId != null && doNotDisturbManager.isDndActive(sphereId)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("onIncomingCall(");
            stringBuilder.append(number);
            stringBuilder.append("): DnD activated for sphere : ");
            stringBuilder.append(sphereId);
            if (!isInContact || !doNotDisturbManager.isAllowFavorites() || !CallInfoProvider.isFavorite(context, number)) {
                applyDnd(context, number, canRejectWithMessage, extra, phoneAccountHandle, simInfo, sphereId, isRejectCauseEnabled(context, simInfo, callBlockingManager, EndCallManager$RejectCause.DND));
                return;
            }
        }
        AbstractServiceConfig antiSpamService = MultiServiceManager.getInstance().antispamService;
        // The anti-spam race runs only for unknown, non-private numbers while the service is
        // enabled. Every other call reaching this point is allowed at once.
        if (!isInContact && !private_number && antiSpamService != null && antiSpamService.isEnabled()) {
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return onSpamTimeout(context, number, msg);
                }
            });
            // Fires after the configured pre-call query timeout and hands control to
            // onSpamTimeout, unless a spam result removes the message first.
            handler.sendEmptyMessageDelayed(123, DiallerTimers.getInstance().getQueryTaskBeforeCallTimeout());
            numberInfoCache.getFreshSpamStatusAsynchronously(SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted(), phoneNumber, new DataListener() {
                @Override
                public void onData(SpamStatus data) {
                    onSpamStatusReceived(handler, number, context, data);
                }
            }, simInfo, true, true);
        } else {
            allowCall(number);
        }
    }

    private IncomingCallBlocker() {
    }

    /**
     * Replaces any earlier pair. Late results for a previous call with a different number are then
     * dropped by getCallbackForNumber.
     */
    public void setListener(BlockCallback blockCallback, Call.Details details) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setListener, callback :");
        stringBuilder.append(blockCallback);
        stringBuilder.append(", callDetails :");
        stringBuilder.append(details);
        listenerAndDetails = new Pair(blockCallback, details);
    }

    /**
     * After clearing, late spam or timeout results find no callback and are discarded; blockCall
     * also stops at the null pair.
     */
    public void clearListener() {
        listenerAndDetails = null;
    }

    /**
     * Gate for every listener notification: the callback is returned only when a call is
     * registered and its number equals the given one. For example, with a call from 555
     * registered, a late result for 777 gets null.
     */
    private BlockCallback getCallbackForNumber(String incomingNumber) {
        if (listenerAndDetails == null || !getNumber((Call.Details) listenerAndDetails.second).equals(incomingNumber)) {
            return null;
        }
        return (BlockCallback) listenerAndDetails.first;
    }

    public static IncomingCallBlocker getInstance() {
        if (sInstance == null) {
            sInstance = new IncomingCallBlocker();
        }
        return sInstance;
    }
}
