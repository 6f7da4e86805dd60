/*
 * Static helpers for call blocking: they check whether blocking can run, build the confirm and
 * picker dialogs, and turn user choices into block and unblock requests. Single numbers go through
 * BlockNumberTask via runBlockTask, number and country lists through BlockCountriesTask via
 * updateLists, and ranges through their own tasks; each may report back to an optional
 * BlockedCauseCallback. Current state is read from the BlockedNumberCache and NumberInfoCache
 * singletons and from the CallBlockingManager settings. showSpamConfirmDialog and
 * showRangeBlockDialog call show() themselves, while the other dialogs built here are returned
 * without this code showing them.
 */
package app.block;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ChoiceItem;
import app.dialog2.ClickCallback;
import app.dialog2.ConfirmDialog;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import spam.SpamStatus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.incallui.CallInfoProvider;
import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.database.BlockedHelper.BlockedCause;
import com.orange.phone.database.RejectedCallsDao;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.settings.CallBlockingSettingsActivity;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.block.CountryCodeEntry;
import com.orange.phone.settings.dnd.DoNotDisturbManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.CountryUtils;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.UiUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BlockHelper {
    private static final String TAG = "n";

    /**
     * Maps who reported a number and its spam type to a block cause. SCAM gives a malicious cause
     * and any other type a telemarketing one, with the user or community variant chosen by isUser.
     * updateBlockedWith compares this cause with the stored one before it unblocks anything.
     */
    private static BlockedCause causeFor(boolean isUser, @NonNull SpamTypeEnum type) {
        if (isUser) {
            return (type == SpamTypeEnum.SCAM)
                    ? BlockedCause.MALICIOUS_USER
                    : BlockedCause.TELEMARKETING_USER;
        } else {
            return (type == SpamTypeEnum.SCAM)
                    ? BlockedCause.MALICIOUS_COMMUNITY
                    : BlockedCause.TELEMARKETING_COMMUNITY;
        }
    }

    public static BlockedCause getBlockCause(@NonNull PhoneNumber number) {
        return BlockedNumberCache.getInstance().getBlockedCause(number);
    }

    /**
     * True on Android R and later whatever the model. On older versions it is true only when
     * DeviceUtils does not list the device model as excluded.
     */
    public static boolean isBlockingSupported(@NonNull Context context) {
        return DeviceUtils.isAtLeastR()
                || !DeviceUtils.isExcludedModel(context);
    }

    /**
     * Counts as unavailable only when Wi-Fi calling is inactive and the special permission is also
     * missing; either one alone is enough to allow blocking.
     */
    public static boolean isBlockingUnavailable(@NonNull Context appContext) {
        return !NetworkUtils.isWifiCallingActive(appContext) &&
                !PermissionUtils.isSpecialPermissionGranted(appContext);
    }

    public static boolean isBlockingRestricted(@NonNull Context appContext) {
        // Wider than isBlockingUnavailable: it also holds whenever SendCorrespondentNumberManager
        // does not permit sending phone numbers.
        return !SendCorrespondentNumberManager.getInstance(appContext)
                .isSendPhoneNumbersPermitted() || isBlockingUnavailable(appContext);
    }

    /**
     * Reads whether the number is a known contact and passes it on: a contact is blocked only by
     * an explicit number block. Callers that already hold that flag can call isNumberBlockedWith
     * and skip this lookup.
     */
    public static boolean isNumberBlocked(@NonNull Context context, @NonNull String numberString) {
        boolean isInCallBlocked = CallInfoProvider.isKnownNumber(context, numberString);
        return isNumberBlockedWith(context, numberString, isInCallBlocked);
    }

    public static boolean isNumberBlockedWith(@NonNull Context context, @NonNull String numberString, boolean isInCallBlocked) {
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        PhoneNumber number = numberInfoCache.parseNumber(numberString);
        CallBlockingManager callBlockingManager = CallBlockingManager.getInstance();
        boolean blockOtherCountries = callBlockingManager.isBlockingOtherCountries();
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        // The cache decides using the parsed number, the caller's flag and the
        // block-other-countries setting, which is read fresh on each call.
        return blockedNumberCache.isNumberBlockedForAnyReason(number, isInCallBlocked, blockOtherCountries);
    }

    /**
     * The Settings button opens CallBlockingSettingsActivity and Cancel has no listener. The
     * dialog is built with cancelable off and is returned unshown.
     */
    public static ConfirmDialog showSettingsDialog(@NonNull Activity activity) {
        return new AlertDialogBuilder(activity)
                .setMessageRes(R.string.autoblock_nothing_selected)
                .setPositiveButton(R.string.settings, () -> openBlockSettings(activity))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .build();
    }

    private static void openBlockSettings(@NonNull Activity activity) {
        UiUtil.startActivityForResultQuietly(
                activity,
                CallBlockingSettingsActivity.newIntent(activity)
        );
    }

    /**
     * Runs after the user reports a number. It returns null with no action when the number is
     * already blocked or blocking is unavailable. For a type other than SCAM or TELEMARKETING it
     * tells the presenter false and returns null. If the matching "block my reports" setting is
     * on, the number is blocked with a user cause, the event is tracked and the number is recorded
     * in RejectedCallsDao. Otherwise an Activity context gets the confirm dialog, which is
     * returned, and any other context gets null.
     */
    public static ConfirmDialog autoBlockFromReports(@NonNull final Context context,
                                                     SpamTypeEnum type,
                                                     @NonNull final String incomingNumber,
                                                     @Nullable BlockedCauseCallback presenter) {
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        PhoneNumber number = numberInfoCache.parseNumber(incomingNumber);
        // An already blocked number returns here without calling the presenter.
        // autoBlockFromCommunity skips the availability check made here.
        if (blockedNumberCache.isNumberBlocked(number) || isBlockingUnavailable(context)) {
            return null;
        }

        boolean scam = type == SpamTypeEnum.SCAM;
        boolean telemarketing = type == SpamTypeEnum.TELEMARKETING;
        if (!scam && !telemarketing) {
            if (presenter != null) presenter.onComplete(false, null);
            return null;
        }

        CallBlockingManager manager = CallBlockingManager.getInstance();
        if (scam && manager.isBlockingMyMaliciousReports()) {
            blockNumber(context, incomingNumber, BlockedCause.MALICIOUS_USER, presenter);
            Analytics.getInstance().trackEvent(context, CoreEventTag.BLOCK_MALICIOUS_NUMBER_AUTO_AFTER_REPORT);
            RejectedCallsDao.getInstance().addMaliciousUser(incomingNumber);

        } else if (telemarketing && manager.isBlockingMyTelemarketingReports()) {
            blockNumber(context, incomingNumber, BlockedCause.TELEMARKETING_USER, presenter);
            Analytics.getInstance().trackEvent(context, CoreEventTag.BLOCK_TELEMARKETING_NUMBER_AUTO_AFTER_REPORT);
            RejectedCallsDao.getInstance().addTelemarketingUser(incomingNumber);
        } else if (context instanceof Activity) {
            return showSpamConfirmDialog((Activity) context, type, incomingNumber, presenter);
        }
        return null;
    }

    /**
     * Builds a one-entry choice list whose label matches the type and shows the dialog at once.
     * Yes goes to blockAfterReport with the same list, so it can read whether the user ticked the
     * entry. No only tells the presenter false. It returns null while the activity is finishing,
     * so no dialog is shown over an activity that is going away.
     */
    private static ConfirmDialog showSpamConfirmDialog(@NonNull final Activity activity,
                                                       @NonNull SpamTypeEnum spamType,
                                                       @NonNull final String number,
                                                       @Nullable BlockedCauseCallback presenter) {
        if (activity.isFinishing()) return null;
        List<ChoiceItem> items = new ArrayList<>();
        boolean isMalicious = spamType == SpamTypeEnum.SCAM;
        BlockedCause cause;
        // Any type other than SCAM takes the telemarketing text and cause. autoBlockFromReports
        // only reaches this method with SCAM or TELEMARKETING.
        if (isMalicious) {
            String text = activity.getString(R.string.spam_notification_config_malicious);
            ChoiceItem item = new ChoiceItem(text,
                    null, false);
            items.add(item);
            cause = BlockedCause.MALICIOUS_USER;
        } else {
            String text = activity.getString(R.string.spam_notification_config_telemarketing);
            ChoiceItem item = new ChoiceItem(text,
                    null, false);
            items.add(item);
            cause = BlockedCause.TELEMARKETING_USER;
        }

        ConfirmDialog dialog = new AlertDialogBuilder(activity)
                .setTitle(R.string.spam_notification_confirm)
                .setChoiceItems(items, null)
                .setPositiveButton(R.string.yes, () ->
                        BlockHelper.blockAfterReport(items, isMalicious, activity, number, cause, presenter))
                .setNegativeButton(R.string.no, () ->
                        BlockHelper.cancelAlwaysApply(items, presenter))
                .build();
        dialog.show();
        return dialog;
    }

    /**
     * Runs on Yes. If the single entry is selected, the "always" choice is saved in
     * CallBlockingManager, and blockByType(true, ...) then blocks every user-reported number of
     * that type found in NumberInfoCache. In either case this number is blocked with the given
     * cause and the event is tracked.
     */
    private static void blockAfterReport(@NonNull final List<ChoiceItem> items,
                                         boolean isMalicious,
                                         @NonNull final Activity activity,
                                         @NonNull final String incomingNumber,
                                         BlockedCause cause,
                                         @Nullable BlockedCauseCallback presenter) {
        // The list is the one built in showSpamConfirmDialog, which holds exactly one entry, so
        // index 0 is that entry.
        ChoiceItem item = items.get(0);
        boolean alwaysApply = (item != null) && item.selected;
        if (alwaysApply) {
            if (isMalicious) {
                CallBlockingManager.getInstance().setBlockMyMaliciousReports(true);
                blockByType(true, SpamTypeEnum.SCAM);
            } else {
                CallBlockingManager.getInstance().setBlockMyTelemarketingReports(true);
                blockByType(true, SpamTypeEnum.TELEMARKETING);
            }
        }
        blockNumber(activity, incomingNumber, cause, presenter);
        Analytics.getInstance().trackEvent(activity, CoreEventTag.BLOCK_NUMBER_USER_AFTER_REPORT);
    }

    /**
     * Runs on No. Settings stay as they were, and the presenter, if any, receives false with no
     * cause.
     */
    private static void cancelAlwaysApply(@NonNull final List<ChoiceItem> items,
                                          @Nullable BlockedCauseCallback presenter) {
        ChoiceItem item = items.get(0);
        boolean alwaysApply = (item != null) && item.selected;
        if (presenter != null) presenter.onComplete(false, null);
    }

    /**
     * Number-entry dialog with phone-type input. The input callback passes the text to
     * blockTypedNumber, while OK and Cancel carry no listeners of their own. The dialog is
     * returned unshown.
     */
    public static ConfirmDialog showAddNumberDialog(@NonNull final Context context,
                                                    @Nullable BlockedCauseCallback presenter) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(R.string.phone_blocking_number_picker_title_blocked_list)
                .setInput("", context.getString(R.string.phone_blocking_number_picker_hint),
                        InputType.TYPE_CLASS_PHONE, (s) -> blockTypedNumber(context, presenter, s), null)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null);
        return builder.build();
    }

    /**
     * Empty input is ignored without a message. Emergency numbers are refused with a toast before
     * any format check.
     */
    private static void blockTypedNumber(@NonNull Context context, @Nullable BlockedCauseCallback presenter, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        if (EmergencyNumbers.isEmergencyNumber(context, number)) {
            Toast.makeText(context, R.string.phone_blocking_number_picker_error_emergency, Toast.LENGTH_SHORT).show();
        } else {
            // Normalizing drops characters that cannot be dialled. For example, "--" becomes an
            // empty string and gets the invalid-input toast.
            String normalized = PhoneNumberUtils.normalizeNumber(number);

            if (TextUtils.isEmpty(normalized) || !PhoneNumberUtils.isGlobalPhoneNumber(normalized)) {
                Toast.makeText(context, R.string.phone_blocking_number_picker_error_invalid_input, Toast.LENGTH_SHORT).show();
            } else {
                // The text as typed, not the normalized form, is what gets blocked, with cause
                // MANUAL.
                blockNumber(context, number, BlockedCause.MANUAL, presenter);
                Analytics.getInstance().trackEvent(context, CoreEventTag.BLOCK_NUMBER_USER_BLOCKED_LIST);
            }
        }
    }

    public static ConfirmDialog showUnavailableDialog(@NonNull final Context context) {
        return new AlertDialogBuilder(context)
                .setMessageRes(R.string.autoblock_mobile_unavailable)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .build();
    }

    /**
     * Builds the block-range dialog through ContactSpamChecker for the parsed number and passes
     * the analytics tags for its validate and cancel choices.
     */
    public static ConfirmDialog showRangeValidationDialog(@NonNull Context context, @NonNull String numberString) {
        return ContactSpamChecker.createBlockRangeDialog(
                context,
                NumberInfoCache.getInstance(context).parseNumber(numberString),
                CoreEventTag.AUTOMATIC_POP_UP_BLOCK_RANGE_NUMBERS_VALIDATE,
                CoreEventTag.AUTOMATIC_POP_UP_BLOCK_RANGE_NUMBERS_CANCEL);
    }

    /**
     * Shown at once. Yes blocks both numbers through blockCountryAfterReport, and No only records
     * the refusal in analytics. Cancelable is off.
     */
    public static ConfirmDialog showRangeBlockDialog(@NonNull final Context context,
                                                     @NonNull final String firstNumber,
                                                     @NonNull final String secondNumber) {

        ConfirmDialog dialog = new AlertDialogBuilder(context)
                .setMessageRes(R.string.automatic_block_range_numbers_popup_title)
                .setNegativeButton(R.string.no,
                        () -> trackCountryDeclined(context))
                .setPositiveButton(R.string.yes,
                        () -> blockCountryAfterReport(context, firstNumber, secondNumber))
                .setCancelable(false)
                .build();
        dialog.show();
        return dialog;
    }

    private static void trackCountryDeclined(Context context) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.COUNTRY_BLOCKED_AFTER_REPORT_NO);
    }

    @NonNull
    public static String formatRange(String firstNumber, String secondNumber) {
        // Needs a first number of at least four characters and a second number of the same length;
        // otherwise "" is returned.
        if (TextUtils.isEmpty(firstNumber) || firstNumber.length() < 4 || TextUtils.isEmpty(secondNumber)
                || firstNumber.length() != secondNumber.length()) {
            return "";
        }
        // The last four characters of each number form a bracketed span after a prefix taken from
        // the first number only. For example, "0612345678" and "0612345699" give offset 6 and
        // "061234(5678-5699)", which is wrapped with a left-to-right mark so it keeps its order in
        // right-to-left layouts.
        int lastDigitsOffset = firstNumber.length() - 4;
        return PhoneDisplayUtils.wrapWithLtrMark(firstNumber.substring(0, lastDigitsOffset) + "(" +
                firstNumber.substring(lastDigitsOffset) + "-" + secondNumber.substring(lastDigitsOffset) + ")");
    }

    /**
     * Blocks the two given numbers. The first goes through BlockNumberTask with cause MANUAL and
     * no callback, and the second goes through the list task with no callback.
     */
    private static void blockCountryAfterReport(@NonNull final Context context, final String firstNumber, final String lastNumber) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.COUNTRY_BLOCKED_AFTER_REPORT_YES);
        blockNumber(context, firstNumber, BlockedCause.MANUAL, null);
        blockNumberSilently(lastNumber);
    }

    public static ConfirmDialog showInfoDialog(@NonNull Context context) {
        return new AlertDialogBuilder(context)
                .setMessageRes(R.string.showBlockInfo)
                .setNegativeButton(R.string.ok, null)
                .setCancelable(true)
                .build();
    }

    /**
     * Asks before unblocking the calls from a country; the positive button runs onUnblock.
     */
    public static ConfirmDialog createUnblockCountryDialog(@NonNull Context context, @NonNull String countryName,
                                                          @NonNull ClickCallback onUnblock) {
        return new AlertDialogBuilder(context)
                .setMessage(context.getString(R.string.unblock_number_message, countryName))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.unblock, onUnblock)
                .build();
    }

    /**
     * The number fills the message placeholder, and the continue button runs the caller's
     * navigation callback. Cancelable is off.
     */
    public static ConfirmDialog showMessageDialog(@NonNull Context context, @NonNull String number,
                                                  @NonNull ClickCallback onBlockedListNavigateCallback) {
        return new AlertDialogBuilder(context)
                .setMessage(context.getString(R.string.automatic_block_multi_country_popup_message, number))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.automatic_block_multi_countries_continue_button,
                        onBlockedListNavigateCallback)
                .setCancelable(false)
                .build();
    }

    /**
     * Turns off every do-not-disturb mode and the outgoing block for numbers not in the address
     * book. The setter is only called while that setting is on.
     */
    public static void resetBlockSettings(@NonNull Context context) {
        DoNotDisturbManager doNotDisturbManager = DoNotDisturbManager.getInstance(context);
        doNotDisturbManager.deactivateAll(context);

        CallBlockingManager callBlockingManager = CallBlockingManager.getInstance();
        if (callBlockingManager.isBlockingNumbersNotInAddressBookForOutgoingCalls()) {
            callBlockingManager.setBlockNotInAddressBookOutgoing(false);
        }
    }

    /**
     * When other countries are already blocked, the unavailable dialog is returned instead of the
     * picker and nothing is tracked. Otherwise the selection is applied by the choice callback,
     * blockSelectedCountries, and the Block button itself has no listener.
     */
    public static ConfirmDialog showCountriesDialog(@NonNull final Context context,
                                                    List<ChoiceItem> countries,
                                                    @Nullable BlockedCauseCallback presenter) {
        CallBlockingManager callBlockingManager = CallBlockingManager.getInstance();
        if (callBlockingManager.isBlockingOtherCountries()) {
            return showUnavailableDialog(context);
        }

        Analytics.getInstance().trackEvent(context, CoreEventTag.BLOCK_COUNTRY_USER_BLOCKED_LIST);
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setCancelable(false);
        builder.setTitle(R.string.phone_block_settings_countries_list_dialog_title);
        builder.setChoiceItems(countries, (items) -> blockSelectedCountries(presenter, context, items));

        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.block, null);
        return builder.build();
    }

    /**
     * Diffs the dialog selection against the cached country map. An unselected country present in
     * the map is deleted, a selected country that is absent or mapped to false is added, and every
     * selected country is reported to analytics. For example, old {FR:true, DE:true} with FR and
     * ES ticked deletes DE, adds ES and reports [FR, ES].
     */
    private static void blockSelectedCountries(@Nullable BlockedCauseCallback presenter, @NonNull Context context, @NonNull List<ChoiceItem> items) {
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        Map<String, Boolean> old = blockedNumberCache.getCountryBlockMap();
        List<String> addItems = new ArrayList<>();
        List<String> deleteItems = new ArrayList<>();
        ArrayList<String> codeList = new ArrayList<>();
        for (ChoiceItem item : items) {
            // Every item must be a CountryCodeEntry, as loadCountries builds them, or this cast
            // throws.
            CountryCodeEntry code = (CountryCodeEntry) item;
            String countryIso = code.getCountryIso();
            Boolean isBlocked = old.get(countryIso);
            if (isBlocked != null && !code.selected) {
                deleteItems.add(countryIso);
            } else if (code.selected) {
                codeList.add(countryIso);
                if (isBlocked == null || !isBlocked) {
                    addItems.add(countryIso);
                }
            }
        }
        // A single BlockCountriesTask applies both lists and reports to the presenter.
        updateLists(addItems, deleteItems, presenter);
        Bundle params = new Bundle();
        params.putStringArrayList("country_codes", codeList);
        Analytics.getInstance().trackEvent(context,
                CoreEventTag.BLOCK_COUNTRY_USER_BLOCKED_LIST_CLICK_BLOCK_BUTTON, params);
    }

    /**
     * Range blocking is handed to BlockRangeTask, and no callback is passed.
     */
    public static void blockRange(@NonNull PhoneNumber firstNumber, @NonNull PhoneNumber lastNumber) {
        new BlockRangeTask(firstNumber, lastNumber).execute();
    }

    /**
     * Entry point without a callback. Callers within this class pass null for the list they do not
     * use, as unblockNumberFromList and blockNumberSilently do.
     */
    public static void updateLists(List<String> addList, List<String> deleteList) {
        updateLists(addList, deleteList, null);
    }

    private static void updateLists(List<String> addList, List<String> deleteList, BlockedCauseCallback presenter) {
        new BlockCountriesTask(addList, deleteList, presenter).execute();
    }

    /**
     * Acts on community statuses (userChoice false), while blockByType acts on the user's own
     * reports.
     */
    public static void resetBlocked(boolean block, SpamTypeEnum type) {
        updateBlockedWith(block, false, type);
    }

    public static void blockByType(boolean block, SpamTypeEnum type) {
        updateBlockedWith(block, true, type);
    }

    /**
     * Walks every spam status in NumberInfoCache and acts only on entries of the given type whose
     * userChoice equals isUser. Blocking skips numbers that are already blocked. Unblocking
     * touches only numbers whose stored cause equals the causeFor result, so a number blocked for
     * another reason, such as MANUAL, stays blocked. For example, resetBlocked(false, SCAM)
     * unblocks a scam number stored with MALICIOUS_COMMUNITY but keeps one stored as
     * MALICIOUS_USER.
     */
    private static void updateBlockedWith(boolean isBlocked, boolean isUser, SpamTypeEnum type) {
        // No context is passed in, so the application context from DialerApp is used for parsing
        // and for the tasks.
        DialerApp app = DialerApp.getInstance();
        Context context = app.getContext();
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        Map<String, SpamStatus> spams = numberInfoCache.getSpamStatuses();
        Set<Map.Entry<String, SpamStatus>> entries = spams.entrySet();
        for (Map.Entry<String, SpamStatus> entry : entries) {
            String number = entry.getKey();
            SpamStatus status = entry.getValue();
            SpamTypeEnum statusType = status.getSpamType();
            if (type == statusType && isUser == status.userChoice) {
                PhoneNumber phoneNumber = numberInfoCache.parseNumber(number);
                boolean isNumberBlocked = blockedNumberCache.isNumberBlocked(phoneNumber);
                BlockedCause cause = causeFor(isUser, type);
                if (isBlocked && !isNumberBlocked) {
                    blockNumber(context, number, cause, null);
                } else if (!isBlocked && isNumberBlocked && cause == blockedNumberCache.getBlockedCause(phoneNumber)) {
                    unblockNumberManually(context, number, null);
                }
            }
        }
    }

    /**
     * The single number goes through BlockCountriesTask as a one-item delete list, not through
     * BlockNumberTask.
     */
    public static void unblockNumberFromList(String number, @Nullable BlockedCauseCallback presenter) {
        List<String> deletedItems = new ArrayList<>();
        deletedItems.add(number);
        updateLists(null, deletedItems, presenter);
    }

    /**
     * Each call starts its own BlockNumberTask, and the presenter, if any, is handed to that task.
     */
    public static void blockNumber(Context context, String number, BlockedCause cause, @Nullable BlockedCauseCallback presenter) {
        runBlockTask(context, number, true, cause, presenter);
    }

    /**
     * The task always gets cause MANUAL here, whatever cause the number was blocked with.
     */
    public static void unblockNumberManually(Context context, String number, BlockedCauseCallback presenter) {
        runBlockTask(context, number, false, BlockedCause.MANUAL, presenter);
    }

    /**
     * Follows the same flow as autoBlockFromReports, but uses the community settings and causes.
     * There is no availability check, no dialog and no return value. An already blocked number
     * returns without a callback, and when no setting applies the presenter receives false.
     */
    public static void autoBlockFromCommunity(@NonNull Context context, SpamTypeEnum type,
                                              @NonNull String incomingNumber,
                                              @Nullable BlockedCauseCallback presenter) {
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
        BlockedNumberCache blockedNumberCache = BlockedNumberCache.getInstance();
        PhoneNumber number = numberInfoCache.parseNumber(incomingNumber);
        if (blockedNumberCache.isNumberBlocked(number)) {
            return;
        }

        boolean scam = type == SpamTypeEnum.SCAM;
        boolean telemarketing = type == SpamTypeEnum.TELEMARKETING;
        if (!scam && !telemarketing) {
            if (presenter != null) presenter.onComplete(false, null);
            return;
        }

        CallBlockingManager manager = CallBlockingManager.getInstance();
        if (scam && manager.isBlockingCommunityMaliciousReports()) {
            blockNumber(context, incomingNumber, BlockedCause.MALICIOUS_COMMUNITY, presenter);
            Analytics.getInstance().trackEvent(context, CoreEventTag.BLOCK_MALICIOUS_NUMBER_AUTO_AFTER_SPAM_FROM_COMMUNITY);

            RejectedCallsDao.getInstance().addMaliciousCommunity(incomingNumber);

        } else if (telemarketing && manager.isBlockingCommunityTelemarketingReports()) {
            blockNumber(context, incomingNumber, BlockedCause.TELEMARKETING_COMMUNITY, presenter);
            Analytics.getInstance().trackEvent(context, CoreEventTag.BLOCK_TELEMARKETING_NUMBER_AUTO_AFTER_SPAM_FROM_COMMUNITY);

            RejectedCallsDao.getInstance().addTelemarketingCommunity(incomingNumber);
        } else if (presenter != null) {
            presenter.onComplete(false, null);
        }
    }

    /**
     * Unlike blockRange, this takes raw strings and a context and passes the presenter to the
     * task.
     */
    public static void unblockRange(Context context, String firstNumber, String secondNumber, BlockedCauseCallback presenter) {
        new UnblockRangeTask(firstNumber, secondNumber, context, presenter).execute();
    }

    /**
     * Inserted through the list task with no callback, so nothing is reported back.
     */
    public static void blockNumberSilently(String number) {
        List<String> insertedItems = new ArrayList<>();
        insertedItems.add(number);
        updateLists(insertedItems, null, null);
    }

    private static void runBlockTask(Context context, String number, boolean block,
                                     BlockedCause cause,
                                     @Nullable BlockedCauseCallback presenter) {
        new BlockNumberTask(number, block, context, cause, presenter).execute();
    }

    /**
     * Items that are null or have a null label sort before the others.
     */
    public static final Comparator<ChoiceItem> displayNameComparator = (lhs, rhs) -> compareByDisplayName(lhs, rhs);

    /**
     * Null items or null labels rank first. Otherwise labels are compared by a new default-locale
     * Collator at TERTIARY strength, so case and accent differences count and the order follows
     * the locale.
     */
    private static int compareByDisplayName(ChoiceItem lhs, ChoiceItem rhs) {
        if ((rhs == null) || (rhs.label == null)) {
            return 1;
        } else if ((lhs == null) || (lhs.label == null)) {
            return -1;
        } else {

            Collator collator = Collator.getInstance();
            collator.setStrength(Collator.TERTIARY);
            return collator.compare(lhs.label, rhs.label);
        }
    }

    /**
     * Builds one CountryCodeEntry per supported region, with its name, calling code and current
     * block flag from BlockedNumberCache, then sorts the list by label. Synchronized on the class,
     * so two loads never run at the same time.
     */
    public static synchronized List<ChoiceItem> loadCountries(@NonNull Context context) {
        List<ChoiceItem> countryNames = new ArrayList<>();
        Set<String> supportedRegions = CountryUtils.getSupportedRegions();

        for (String countryIso : supportedRegions) {
            countryNames.add(new CountryCodeEntry(context,
                    CountryUtils.getCountryName(countryIso),
                    countryIso,
                    CountryUtils.getCountryCallingCode(countryIso),
                    BlockedNumberCache.getInstance().isCountryBlocked(countryIso)));
        }
        Collections.sort(countryNames, displayNameComparator);
        return countryNames;
    }

    static String getTag() {
        return TAG;
    }
}
