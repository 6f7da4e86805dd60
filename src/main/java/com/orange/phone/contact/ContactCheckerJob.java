/*
 * Background job that picks recent call-log numbers and sends them for a spam-status lookup
 * through the multiservice requests. A static scheduler posts checkAndSchedule on a Handler after
 * 0 or 1000 ms. That check passes only when call-log permission, consent to send numbers, a
 * pending-refresh preference, an active multiservice, a network connection and non-roaming all
 * allow it; it then clears the preference and enqueues the job. onHandleWork reads up to 100
 * calls, keeps at most 20 distinct eligible numbers, and hands them to fetchSpamStatuses in one
 * batch.
 */
package com.orange.phone.contact;

import spam.SpamDisplay;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;

import androidx.core.app.JobIntentService;
import androidx.core.app.FixJobIntentService;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.incallui.CallInfoProvider;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.multiservice.MultiserviceRequests;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.util.SubscriptionUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactCheckerJob extends FixJobIntentService {

    private static final String logTag = ContactCheckerJob.class.getSimpleName();

    /**
     * The formatted number and cached name columns drive the selection in onHandleWork.
     */
    private static final String[] queryColumns = {
            CallLog.Calls.CACHED_FORMATTED_NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE };

    /**
     * new Handler() binds to the calling thread's Looper, so callers must be on a thread that has
     * one, and the check then runs on that thread.
     */
    private static void scheduleCheck(final Context context, int delay) {
        new Handler().postDelayed(() -> checkAndSchedule(context), delay);
    }

    private static void enqueueJob(Context context) {
        // The same job id is used on every enqueue, which JobIntentService requires for a given
        // service class.
        JobIntentService.enqueueWork(context,
                ContactCheckerJob.class,
                1653175128,
                new Intent(context, ContactCheckerJob.class));
    }

    private static void checkAndSchedule(Context context) {
        if (!PermissionUtils.hasCallLogPermission(context)) {
            return;
        }

        if (!SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted()) {
            return;
        }

        if (!DialerPreferences.getInstance().shouldGetLastCallLogAdvancedInfo()) {
            return;
        }

        if (!SpamDisplay.isMultiserviceActive()) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }

        if(NetworkUtils.isRoaming(context)) {
            return;
        }

        // The flag is cleared before enqueueing, so later checks return early until something sets
        // it again, giving one run per set flag.
        DialerPreferences.getInstance().setShouldGetLastCallLogAdvancedInfo(false);

        enqueueJob(context.getApplicationContext());
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // check the 100 last calls of the call log
        final Uri callUri = CallLog.Calls.CONTENT_URI.buildUpon()
                .appendQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY, Integer.toString(100))
                .build();

        // DEFAULT_SORT_ORDER is newest first, so the 100-row limit keeps the most recent calls;
        // try-with-resources closes the cursor.
        try (Cursor cursor = getContentResolver().query(callUri,
                queryColumns,
                null, null, CallLog.Calls.DEFAULT_SORT_ORDER)) {

            // A null cursor means nothing is fetched.
            if (cursor != null) {

                final NumberInfoCache infoManager = NumberInfoCache.getInstance(this);
                final List<String> numbersQueried = new ArrayList<>();
                List<PhoneNumber> numbersToQuery = new ArrayList<>();

                int numberIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_FORMATTED_NUMBER);
                int nameIdx = cursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME);
                ContactRepository repository = ContactRepository.getInstance(this);
                // The size test ends the scan once 20 numbers are collected even if rows remain;
                // for example, 100 rows holding 30 eligible numbers yield the first 20 of them.
                while (cursor.moveToNext() && numbersToQuery.size() < 20) {
                    final String number = cursor.getString(numberIdx);
                    // Only numbers that the repository resolves to a contact id go on; the rest
                    // are skipped.
                    if (repository.getContactId(number) == null) {
                        continue;
                    }

                    // Numbers which already have a cached name in the call log are skipped
                    String cachedName = cursor.getString(nameIdx);
                    if (null != cachedName) {
                        continue;
                    }

                    PhoneNumber phoneNumber = infoManager.parseNumber(number);
                    String normalizedNumber = phoneNumber.getNormalizedNumber();

                    // Deduplication happens before the emergency, known and voicemail tests, so a
                    // number rejected there is still remembered and its later rows are skipped
                    // without being tested again.
                    if (numbersQueried.contains(normalizedNumber)) {
                        continue;
                    } else {
                        numbersQueried.add(normalizedNumber);
                    }

                    // Emergency numbers, known contacts and voicemail numbers are not queried
                    if (EmergencyNumbers.isEmergencyNumber(this, normalizedNumber)
                            || CallInfoProvider.isKnownNumber(this, normalizedNumber)
                            || SubscriptionUtils.isAnyVoicemailNumber(this, normalizedNumber)) {
                        continue;
                    }

                    numbersToQuery.add(phoneNumber);
                }

                SimInfo simInfo = new SimInfo(this);
                // Called once per job with the whole batch, including when no number qualified.
                MultiserviceRequests.fetchSpamStatuses(this, numbersToQuery, null, simInfo, false, false);
            }
        } catch (RuntimeException e) {
            // Ignore
        }
    }

    public static void scheduleNow(Context context) {
        scheduleCheck(context, 0);
    }

    public static void scheduleWithDelay(Context context) {
        scheduleCheck(context, 1000);
    }
}
