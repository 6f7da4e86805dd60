/*
 * Resolves display data for suggested calls from the contacts provider and several number caches,
 * and schedules or cancels a start and an end alarm for each suggested call, each firing an intent
 * at a service in this package. One shared instance, built through getInstance, holds the
 * AlarmManager and registers a contacts observer. A static refresh flag is consumed by
 * refreshIfNeeded, which then starts a background name update task. The call lifecycle callbacks
 * act only on calls the database reports as suggestions, and pass work to CallReminderManager,
 * SuggestedCallsDatabase and BadgeUpdater.
 */
package com.orange.phone.suggestedcalls;

import model.SuggestedCall;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import app.block.BlockHelper;
import app.extra.ExtraInfoCache;
import app.picture.ZalviDorEntry;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import caller.photo.ExternalContactInfo;
import com.orange.phone.contact.contactcard.PhoneData;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.database.SuggestedCallsDatabase;
import externalprofile.ExternalProfileInfo;
import com.orange.phone.extra.ExtraInfo;
import com.orange.phone.list.ContactEntry;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.util.BadgeUpdater;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ContactUtils;
import com.orange.phone.util.DateInfo;
import com.orange.phone.util.DateTimeUtils;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Lookup results never change the manager's own state; the only state it keeps is the alarm
 * service handle, whether the observer is registered, and the static refresh flag.
 */
public class SuggestedCallsManager {

    /**
     * Static, so a request to refresh survives even while no instance exists; refreshIfNeeded
     * reads it and clears it.
     */
    private static boolean needsRefresh = false;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SuggestedCallsManager instance = null;

    private final AlarmManager alarmManager;

    /**
     * Stays false when registration threw SecurityException, so refreshIfNeeded knows to try
     * again.
     */
    private boolean observerRegistered = false;

    /**
     * Receives the application context from getInstance, so the observer and the alarm service are
     * not tied to a short-lived screen.
     */
    private SuggestedCallsManager(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // A failure here is swallowed and does not abort construction.
        registerContactsObserver(context);
    }

    /**
     * The first call creates the instance; every later call returns it and ignores the context
     * passed in.
     */
    public static SuggestedCallsManager getInstance(Context context) {

        if (instance == null) {
            instance = new SuggestedCallsManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns the first non-empty lookup key among the PhoneLookup matches. It returns null for an
     * empty number, for no match, and when the query throws a RuntimeException, for example a
     * SecurityException when contacts permission is missing.
     */
    public static String getContactLookupKey(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        // The number is URI-encoded so characters such as '+' or '#' survive as one path segment
        // of the filter URI.
        Uri lookupUri = Uri.withAppendedPath(
                PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber)
        );

        try (Cursor cursor = context.getContentResolver().query(
                lookupUri,
                new String[]{PhoneLookup.LOOKUP_KEY},
                null,
                null,
                null
        )) {
            if (cursor != null) {
                // Several contacts can share a number; rows with an empty key are skipped rather
                // than ending the search.
                while (cursor.moveToNext()) {
                    String value = cursor.getString(0);
                    if (!TextUtils.isEmpty(value)) {
                        return value;
                    }
                }
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /**
     * Builds the PendingIntent that both scheduling and cancelling use. AlarmManager.cancel only
     * matches an intent with the same action, package and request code; the extras play no part in
     * that match.
     */
    @SuppressLint("NewApi")
    private PendingIntent createAlarmIntent(Context context, String action, int requestCode, long suggestedCallId) {
        Intent intent = new Intent(action);
        // FLAG_UPDATE_CURRENT below makes a reused PendingIntent carry this id in its extras.
        intent.putExtra("suggested_call_id", suggestedCallId);
        intent.setPackage(context.getPackageName());

        // Mixes the call id into the request code so each suggested call gets its own alarms. For
        // example, id 5 has a Long hash of 5, giving code 5 for the start alarm (base 0) and 20005
        // for the end alarm (base 20000).
        int finalCode = requestCode + Long.valueOf(suggestedCallId).hashCode();

        // From Oreo on, background apps cannot start plain services, so the alarm starts a
        // foreground service; older releases use getService.
        if (DeviceUtils.isAtLeastOreo()) {
            return PendingIntent.getForegroundService(
                    context,
                    finalCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            return PendingIntent.getService(
                    context,
                    finalCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        }
    }

    /**
     * Watches the whole Contacts tree, descendants included, so changes to any contact reach
     * CallReminderObserver. The flag is set only after registration succeeds.
     */
    private void registerContactsObserver(Context context) {
        try {
            context.getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI,
                    true,
                    new CallReminderObserver()
            );
            observerRegistered = true;
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Fills the entry from an external profile found in BlockedNumberCache for the parsed number.
     * The contact's own name wins, and the profile name is used when it is empty. Returns false
     * and leaves the entry untouched when no profile exists; callers use that result to try other
     * sources.
     */
    private boolean applyContactDetails(Context context, String phoneNumber, ContactEntry entry) {
        NumberInfoCache infoCache = NumberInfoCache.getInstance(context);
        PhoneNumber parsed = infoCache.parseNumber(phoneNumber);
        ExternalProfileInfo profileInfo = BlockedNumberCache.getInstance().getProfileInfo(parsed);
        if (profileInfo != null) {
            ExternalContactInfo details = ContactUtils.loadContactDetails(context, profileInfo.getContactUri());
            String name = details.getName();
            if (TextUtils.isEmpty(name)) {
                entry.name = profileInfo.getName();
            } else {
                entry.name = name;
            }
            // Stores the photo id from the details; a negative id is clamped to 0.
            entry.lastContacted = details.getPhotoId();
            if (entry.lastContacted < 0) {
                entry.lastContacted = 0L;
            }
            String photo = details.getPhotoUri();
            if (!TextUtils.isEmpty(photo)) {
                entry.photoUri = Uri.parse(photo);
            }
            return true;
        }
        return false;
    }

    /**
     * Registers the observer again in case an earlier attempt failed, for example before
     * permission was granted. The flag is cleared before the task starts, so a second call does
     * not start a second task. Returns true only when a task was started.
     */
    public boolean refreshIfNeeded(Context context) {
        if (!observerRegistered) {
            registerContactsObserver(context);
        }
        if (needsRefresh) {
            needsRefresh = false;
            ContactNameUpdateTask updateTask = new ContactNameUpdateTask(context);
            updateTask.execute();
            return true;
        }
        return false;
    }

    /**
     * Sources are tried in order. With contacts permission and a lookup URI, the contacts provider
     * is used, and the external profile when the query throws. Without them, the cached ExtraInfo
     * is used when that cache is ready; otherwise the external profile, then the ZalviDor cache,
     * then the premium editor name. At the end, ExtraInfo overrides whatever was found.
     */
    public ContactEntry loadSuggestedCall(Context context, SuggestedCall suggestedCall) {
        // load the entry

        ContactEntry contactEntry = new ContactEntry(context, suggestedCall);

        if (PermissionUtils.hasContactsPermission(context) && contactEntry.lookupUri != null) {
            try (Cursor contactCursor = context.getContentResolver().query(
                    contactEntry.lookupUri,
                    new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID, Contacts.PHOTO_URI, Contacts.STARRED},
                    null,
                    null,
                    null
            )) {
                // If no row matches, the entry keeps the values set by its constructor.
                if (contactCursor != null && contactCursor.moveToFirst()) {
                    contactEntry.name = contactCursor.getString(
                            contactCursor.getColumnIndex(Contacts.DISPLAY_NAME)
                    );
                    // Takes the contact's photo id into lastContacted, the same field
                    // applyContactDetails fills.
                    contactEntry.lastContacted = contactCursor.getLong(
                            contactCursor.getColumnIndex(Contacts.PHOTO_ID)
                    );
                    String iconUri = contactCursor.getString(
                            contactCursor.getColumnIndex(Contacts.PHOTO_URI)
                    );
                    if (!TextUtils.isEmpty(iconUri)) {
                        contactEntry.photoUri = Uri.parse(iconUri);
                    }
                    // Any positive STARRED value marks the entry selected.
                    contactEntry.selected = contactCursor.getInt(
                            contactCursor.getColumnIndex(Contacts.STARRED)
                    ) > 0;
                }
            } catch (RuntimeException ignored) {
                // Provider failures such as a SecurityException fall back to the external profile;
                // its boolean result is not needed here.
                applyContactDetails(
                        context,
                        suggestedCall.number,
                        contactEntry
                );
            }
        } else {
            NumberInfoCache infoCache = NumberInfoCache.getInstance(context);
            PhoneNumber parsed = infoCache.parseNumber(contactEntry.phoneNumber);
            // ExtraInfo is only read when its cache reports ready; an empty display name or image
            // path keeps the earlier value.
            if (ExtraInfoCache.getInstance().isReady()) {
                ExtraInfo info = ExtraInfoCache.getInstance().getCachedInfo(parsed.getNormalizedNumber());
                if (info != null) {
                    if (!TextUtils.isEmpty(info.getDisplayName())) {
                        contactEntry.name = info.getDisplayName();
                    }
                    if (!TextUtils.isEmpty(info.getImagePath())) {
                        File fi = new File(info.getImagePath());
                        // The image path is used only if the file still exists, so a stale cache
                        // entry does not produce a broken photo URI.
                        if (fi.exists()) {
                            contactEntry.photoUri = Uri.fromFile(fi);
                        }
                    }
                }
            } else if (!applyContactDetails(context, contactEntry.phoneNumber, contactEntry)) {
                ZalviDorEntry revDir = infoCache.getCachedZalviDorInfo(parsed);
                if (revDir != null) {
                    contactEntry.label = revDir;
                    contactEntry.name = revDir.getName();
                } else {
                    PremiumNumberInfo premiumInfo = infoCache.getValidPremiumNumberInfo(parsed);
                    if (premiumInfo != null) {
                        contactEntry.premiumNumberInfo = premiumInfo;

                        // A premium number keeps its info even without an editor name; only the
                        // name depends on editor being non-empty.
                        if (!TextUtils.isEmpty(premiumInfo.editor)) {
                            contactEntry.name = premiumInfo.editor;
                        }
                    }
                }
            }
        }
        // override all other results with ExtraInfo
        if (ExtraInfoCache.getInstance().isReady()) {
            NumberInfoCache infoCache = NumberInfoCache.getInstance(context);
            PhoneNumber parsed = infoCache.parseNumber(contactEntry.phoneNumber);
            ExtraInfo info = ExtraInfoCache.getInstance().getCachedInfo(parsed.getNormalizedNumber());
            if (info != null) {
                if (!TextUtils.isEmpty(info.getDisplayName())) {
                    contactEntry.name = info.getDisplayName();
                }
                if (!TextUtils.isEmpty(info.getImagePath())) {
                    File f = new File(info.getImagePath());
                    if (f.exists()) {
                        contactEntry.photoUri = Uri.fromFile(f);
                    }
                }
            }
        }
        return contactEntry;
    }

    /**
     * Builds the name and phone list for a caller. With a contact key, it reads the contact's name
     * and every phone row; without one, it takes a name from the ZalviDor cache or the premium
     * editor. The list always ends with a name, the raw number as a last resort, and at least one
     * item.
     */
    SuggestionList loadCallerDetails(Context context, String number,
            String contactKey) {
        SuggestionList list = new SuggestionList();
        NumberInfoCache infoCache = NumberInfoCache.getInstance(context);
        BlockedNumberCache blockedCache = BlockedNumberCache.getInstance();

        if (!TextUtils.isEmpty(contactKey)) {
            Uri lookupUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, contactKey);
            try {
                // -1 marks that no contact row matched; the phone query is skipped in that case.
                long contactId = -1;

                try (Cursor contactCursor = context.getContentResolver().query(
                        lookupUri,
                        new String[]{Contacts._ID, Contacts.DISPLAY_NAME},
                        null,
                        null,
                        null
                )) {
                    if (contactCursor != null && contactCursor.moveToFirst()) {
                        contactId = contactCursor.getLong(contactCursor.getColumnIndex(Contacts._ID));

                        list.name = contactCursor.getString(contactCursor.getColumnIndex(Contacts.DISPLAY_NAME));
                    }
                }

                if (contactId != -1) {
                    try (Cursor numbersCursor = context.getContentResolver().query(
                            CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{CommonDataKinds.Phone._ID, CommonDataKinds.Phone.DISPLAY_NAME,
                                    CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.LABEL,
                                    CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.IS_SUPER_PRIMARY
                            },
                            CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{String.valueOf(contactId)},
                            null
                    )) {
                        ArrayList<PhoneData> phons = new ArrayList<>();
                        if (numbersCursor != null) {
                            // The row count is passed to each PhoneData as c == 1, marking the
                            // case where the contact has exactly one number.
                            int c = numbersCursor.getCount();

                            // getColumnIndexOrThrow throws when a column is missing, and the outer
                            // catch turns that into the profile fallback.
                            final int nId = numbersCursor.getColumnIndexOrThrow(CommonDataKinds.Phone._ID);
                            final int nIsPrimary = numbersCursor.getColumnIndexOrThrow(CommonDataKinds.Phone.IS_SUPER_PRIMARY);
                            final int nNumber = numbersCursor.getColumnIndexOrThrow(CommonDataKinds.Phone.NUMBER);

                            final int nType = numbersCursor.getColumnIndexOrThrow(CommonDataKinds.Phone.TYPE);
                            final int nLabel = numbersCursor.getColumnIndexOrThrow(CommonDataKinds.Phone.LABEL);

                            while (numbersCursor.moveToNext()) {
                                long id = numbersCursor.getLong(nId);
                                int isPrimary = numbersCursor.getInt(nIsPrimary);
                                String phoneNumber = numbersCursor.getString(nNumber);
                                int type = numbersCursor.getInt(nType);
                                String label = numbersCursor.getString(nLabel);
                                // Turns a type code and custom label into localized text, for
                                // example TYPE_MOBILE into "Mobile"; the label string is used for
                                // custom types.
                                String uitype = CommonDataKinds.Phone.getTypeLabel(context.getResources(), type, label).toString();

                                PhoneNumber parsed = infoCache.parseNumber(phoneNumber);

                                // Blocking is checked in two ways: through the blocked-number
                                // cache on the parsed number and through BlockHelper on the raw
                                // string. The cause comes from the parsed number.
                                boolean blockedFilter = blockedCache.isNumberBlocked(parsed);
                                boolean blockedNumber = BlockHelper.isNumberBlocked(context, phoneNumber);
                                BlockedHelper.BlockedCause cause = BlockHelper.getBlockCause(parsed);

                                DateInfo info = DateTimeUtils.getNumberDateInfo(parsed, infoCache.getCountryIso());
                                PremiumNumberInfo premiumInfo = infoCache.getValidPremiumNumberInfo(parsed);
                                String primary = parsed.getFormattedNumber();
                                PhoneData phoneData = new PhoneData(id, isPrimary, phoneNumber, uitype, primary, c == 1, blockedFilter, blockedNumber, cause, info, premiumInfo);
                                // avoid duplicates
                                if (!phons.contains(phoneData)) {
                                    phons.add(phoneData);
                                }
                            }

                            // Replaces the list's items only when the cursor was non-null.
                            list.items = phons;
                        }
                    }
                }
            } catch (RuntimeException ignored) {
                ExternalProfileInfo profileInfo = blockedCache.getProfileInfo(infoCache.parseNumber(number));
                if (profileInfo != null) {
                    ExternalContactInfo details = ContactUtils.loadContactDetails(context, profileInfo.getContactUri());
                    list.name = details.getName();
                    list.items = details.getPhones();
                }
            }
        } else {
            // The number is parsed separately in each branch; only the non-empty editor name from
            // premium info is kept.
            ZalviDorEntry cached = infoCache.getCachedZalviDorInfo(infoCache.parseNumber(number));
            if (cached != null) {
                list.name = cached.getName();
            } else {
                PremiumNumberInfo premiumInfo = infoCache.getValidPremiumNumberInfo(infoCache.parseNumber(number));
                if (premiumInfo != null) {
                    if (!TextUtils.isEmpty(premiumInfo.editor)) {
                        list.name = premiumInfo.editor;
                    }
                }
            }
        }

        // Falls back to the raw number so the list always has a name to show.
        if (TextUtils.isEmpty(list.name)) {
            list.name = number;
        }

        // When no phone row was collected, the number itself becomes the single item.
        if (list.items.isEmpty()) {
            list.items.add(new PhoneData(number));
        }

        return list;
    }

    /**
     * Only suggestions refresh contact names; other calls are ignored.
     */
    public void onCallAdded(Context context, SuggestedCall suggestedCall) {
        if (SuggestedCallsDatabase.isSuggestion(suggestedCall)) {
            CallReminderManager.getInstance(context).refreshContactNames(context);
        }
    }

    /**
     * Deletes only suggestions from the database; no alarm or notification is touched here.
     */
    void onCallRemoved(Context context, SuggestedCall suggestedCall) {
        if (SuggestedCallsDatabase.isSuggestion(suggestedCall)) {
            SuggestedCallsDatabase.deleteSuggestedCall(context, suggestedCall.id);
        }
    }

    /**
     * Cancels the current notification before refreshing names and badges, so an updated
     * suggestion does not leave an outdated notification showing.
     */
    public void onCallUpdated(Context context, SuggestedCall suggestedCall) {
        if (SuggestedCallsDatabase.isSuggestion(suggestedCall)) {
            CallReminderManager manager = CallReminderManager.getInstance(context);
            manager.cancelNotification(suggestedCall.id);
            manager.refreshContactNames(context);
            BadgeUpdater.scheduleBadgeUpdate(context);
        }
    }

    /**
     * A hidden suggestion is made visible and saved before names are refreshed and its
     * notification is shown. The notification and the badge update happen whether or not it was
     * hidden.
     */
    void onCallChanged(Context context, SuggestedCall suggestedCall) {
        if (SuggestedCallsDatabase.isSuggestion(suggestedCall)) {
            CallReminderManager manager = CallReminderManager.getInstance(context);
            if (suggestedCall.hidden) {
                suggestedCall.hidden = false;
                SuggestedCallsDatabase.updateSuggestedCall(context, suggestedCall);
                manager.refreshContactNames(context);
            }
            manager.showNotification(context, suggestedCall);
            BadgeUpdater.scheduleBadgeUpdate(context);
        }
    }

    /**
     * Rebuilds the same PendingIntents the schedule methods create, with the same action and
     * request code offsets 0 and 20000, so AlarmManager can match and cancel them. Changing an
     * action or offset on only one side would leave alarms that can no longer be cancelled.
     */
    public void cancelAlarms(Context context, long suggestedCallId) {
        PendingIntent startPendingIntent = createAlarmIntent(context, "com.orange.phone.suggestedcalls.startdate", 0, suggestedCallId);
        PendingIntent endDatePendingIntent = createAlarmIntent(context, "com.orange.phone.suggestedcalls.enddate", 1000 * 20, suggestedCallId);

        alarmManager.cancel(startPendingIntent);
        alarmManager.cancel(endDatePendingIntent);
    }

    /**
     * Sets the static flag that refreshIfNeeded later checks and clears.
     */
    static void setNeedsRefresh(boolean needsRefresh) {
        SuggestedCallsManager.needsRefresh = needsRefresh;
    }

    /**
     * Uses RTC, so triggerTime is wall-clock milliseconds since the epoch and the alarm does not
     * wake a sleeping device. Scheduling again with the same action and id replaces the earlier
     * alarm.
     */
    private void scheduleAlarm(Context context, String action, int requestCode, long suggestedCallId, long triggerTime) {
        PendingIntent pendingIntent = createAlarmIntent(
                context,
                action,
                requestCode,
                suggestedCallId
        );

        alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);
    }

    /**
     * Starts a ReminderRescheduleTask on each call; nothing here keeps two such tasks from running
     * at once.
     */
    public void startSuggestionTask(Context context) {
        new ReminderRescheduleTask(context).execute();
    }

    /**
     * The end alarm uses base request code 20000 so it does not collide with the start alarm of
     * the same call.
     */
    public void scheduleEndAlarm(Context context, long suggestedCallId, long endDate) {
        scheduleAlarm(context, "com.orange.phone.suggestedcalls.enddate", 1000 * 20, suggestedCallId, endDate);
    }

    /**
     * The start alarm uses base request code 0, matching the value cancelAlarms uses.
     */
    public void scheduleStartAlarm(Context context, long suggestedCallId, long startDate) {
        scheduleAlarm(context, "com.orange.phone.suggestedcalls.startdate", 0, suggestedCallId, startDate);
    }
}
