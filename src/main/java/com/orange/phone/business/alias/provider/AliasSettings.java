/*
 * A process-wide, typed settings store for the alias feature, backed by key/value rows behind a
 * content provider. Typed getters read a row's value text through readValue, convert it, and keep
 * the result in an in-memory cache keyed by setting name. Setters write through writeValue, which
 * only updates rows that already exist, and they refresh the cache only when a row actually
 * changed. Until isProviderAvailable sees the user unlocked, reads come from AliasProviderDefaults
 * and writes change nothing. The first unlock clears the cache so that defaults cached earlier are
 * replaced by stored values.
 */
package com.orange.phone.business.alias.provider;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;

import app.alias.AliasAssociation;
import com.orange.phone.business.alias.AliasSubscriptionStep;
import com.orange.phone.business.alias.AliasSyncState;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.util.CursorUtils;
import com.orange.phone.util.UserUnlockUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AliasSettings {

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully built instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AliasSettings instance;

    private final Context context;

    private final ContentResolver contentResolver;

    /**
     * Latched to true the first time an unlock is observed and never reset.
     */
    private volatile boolean userUnlocked;

    private final ContactRepository contactRepository;

    /**
     * Maps a setting key to its converted value. The ContactId, String, Uri and context getters
     * also cache null, and use containsKey to tell a cached null from a miss, so an unset value is
     * not queried again.
     */
    private final Map cache;

    private AliasSettings(Context context) {
        this.context = context;
        // The unlock state is checked on use by isProviderAvailable. While isUserUnlocked is
        // false, reads fall back to defaults and writes are dropped.
        contentResolver = context.getContentResolver();
        contactRepository = ContactRepository.getInstance(context);
        cache = new HashMap();
    }

    /**
     * On a miss the row text is parsed, so "true" becomes TRUE and any other text becomes FALSE. A
     * null read also becomes FALSE, because parseBoolean of null is false.
     */
    private Boolean getBoolean(String key) {
        Boolean value = (Boolean) cache.get(key);
        if (value == null) {
            value = Boolean.parseBoolean(readValue(key));
            cache.put(key, value);
        }
        return value;
    }

    /**
     * A stored text such as a phone number is turned into a ContactId through the contact
     * repository; no stored text caches null.
     */
    private ContactId getContactId(String key) {
        ContactId contactId = (ContactId) cache.get(key);
        if (contactId == null && !cache.containsKey(key)) {
            String string = readValue(key);
            if (string != null) {
                contactId = this.contactRepository.getContactId(string);
            }
            cache.put(key, contactId);
        }
        return contactId;
    }

    /**
     * Parses the stored text as a decimal int, so "30000" becomes 30000. A text that is not a
     * number makes parseInt throw NumberFormatException.
     */
    private Integer getInt(String key) {
        Integer number = (Integer) cache.get(key);
        if (number == null) {
            number = Integer.parseInt(readValue(key));
            cache.put(key, number);
        }
        return number;
    }

    /**
     * Returns a setting's raw value text. When the provider is unavailable it uses the default,
     * stringified, or null for a key with no default. Otherwise it queries the service URI by key,
     * so each key read through here must have a row.
     */
    private String readValue(String key) {
        if (!isProviderAvailable()) {
            // Falls back to defaults; a key with no default reads as null.
            Object defaultValue = AliasProviderDefaults.defaults.get(key);
            return defaultValue != null ? String.valueOf(defaultValue) : null;
        }
        Cursor cursor = null;
        String[] selectionArgs = {key};
        try {
            cursor = this.contentResolver.query(AliasProviderDefaults.buildServiceUri(this.context), null, "key=?", selectionArgs, null);
            // A null cursor from the resolver also falls back to the key's default, converted with
            // String.valueOf.
            if (cursor == null) {
                return String.valueOf(AliasProviderDefaults.defaults.get(key));
            } else if (cursor.moveToFirst()) {
                // Takes the value column of the first matching row; getColumnIndexOrThrow throws
                // if the cursor has no such column.
                return cursor.getString(cursor.getColumnIndexOrThrow("value"));
            } else {
                // The query succeeded but found no row for this key, which is treated as an
                // illegal key.
                throw new IllegalArgumentException("Illegal setting key:" + key);
            }
        } finally {
            CursorUtils.closeCursorQuietly(cursor);
        }
    }

    private String getString(String key) {
        String string = (String) cache.get(key);
        if (string == null && !cache.containsKey(key)) {
            string = readValue(key);
            cache.put(key, string);
        }
        return string;
    }

    private Uri getUri(String key) {
        Uri uri = (Uri) cache.get(key);
        if (uri == null && !cache.containsKey(key)) {
            String string = readValue(key);
            if (string != null) {
                uri = Uri.parse(string);
            }
            cache.put(key, uri);
        }
        return uri;
    }

    /**
     * Does nothing while the provider is unavailable. Otherwise it empties the cache so that later
     * reads go back to the provider, and then runs the batch on the provider's local instance.
     * getLocalContentProvider returns null when the provider lives in another process, in which
     * case no operation is applied. The client is released in finally.
     */
    private void applyBatchToProvider(Uri uri, ArrayList list)
            throws OperationApplicationException {
        if (isProviderAvailable()) {
            ContentProviderClient providerClient = null;
            try {
                cache.clear();
                providerClient = this.contentResolver.acquireContentProviderClient(uri);
                if (providerClient != null) {
                    ContentProvider localProvider = providerClient.getLocalContentProvider();
                    if (localProvider != null) {
                        localProvider.applyBatch(list);
                    }
                }
            } finally {
                if (providerClient != null) {
                    providerClient.release();
                }
            }
        }
    }

    /**
     * Builds a single update that sets the value column of the row whose key matches.
     */
    private ContentProviderOperation buildValueUpdate(String key, String value) {
        return ContentProviderOperation.newUpdate(AliasProviderDefaults.buildServiceUri(this.context))
                .withValue("value", value)
                .withSelection("key=?", new String[]{key})
                .build();
    }

    /**
     * writeValue returns 0 when the provider is unavailable or no row has this key; the cache is
     * left as it was in that case.
     */
    private void putBoolean(String key, Boolean value) {
        if (writeValue(key, value.toString()) != 0) {
            cache.put(key, value);
        }
    }

    private void putContactId(String key, ContactId contactId) {
        String value = null;
        if (contactId != null) {
            value = contactId.toString();
        }
        if (writeValue(key, value) != 0) {
            cache.put(key, contactId);
        }
    }

    private void putInt(String key, Integer value) {
        if (writeValue(key, value.toString()) != 0) {
            cache.put(key, value);
        }
    }

    private void putLong(String key, Long value) {
        if (writeValue(key, value.toString()) != 0) {
            cache.put(key, value);
        }
    }

    /**
     * Uses update, not insert, so a key without an existing row is never created. The result is
     * the number of rows changed, which callers use to decide whether to cache.
     */
    private int writeValue(String key, String value) {
        if (!isProviderAvailable()) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("value", value);
        String[] selectionArgs = {key};
        return this.contentResolver.update(AliasProviderDefaults.buildServiceUri(this.context), values, "key=?", selectionArgs);
    }

    private void putString(String key, String value) {
        if (writeValue(key, value) != 0) {
            cache.put(key, value);
        }
    }

    private void putUri(String key, Uri uri) {
        String string = null;
        if (uri != null) {
            string = uri.toString();
        }
        if (writeValue(key, string) != 0) {
            cache.put(key, uri);
        }
    }

    /**
     * Double-checked lazy creation. The first caller's application context is kept, never an
     * activity, and later calls ignore their context argument.
     */
    public static AliasSettings getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (AliasSettings.class) {
            if (instance == null) {
                instance = new AliasSettings(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Resets the cleared flag and stores unknownValue as the code, after which hasStatusCode
     * reports false.
     */
    public void resetContext() {
        putBoolean("ctx_cleared", Boolean.FALSE);
        putInt("ctx_cleared_sc", AliasProviderDefaults.unknownValue);
    }

    /**
     * Writes every default back to its row in one batch, with each value stringified and nulls
     * kept as null. An OperationApplicationException is caught and ignored, and when the provider
     * is unavailable nothing is written.
     */
    public void flushToProvider() {
        ArrayList operations = new ArrayList();
        for (Map.Entry item : (Set<Map.Entry>) AliasProviderDefaults.defaults.entrySet()) {
            operations.add(createUpdateOperation((String) item.getKey(), item.getValue()));
        }
        try {
            cache.clear();
            applyBatchToProvider(AliasProviderDefaults.buildServiceUri(this.context), operations);
        } catch (OperationApplicationException e) {
        }
    }

    /**
     * Stores the association as JSON but caches the object itself, so getContext returns this same
     * instance without parsing. A null context stores null.
     */
    public void setContext(AliasAssociation context) {
        String json = null;
        if (context != null) {
            json = context.toJson();
        }
        if (writeValue("ctx", json) != 0) {
            cache.put("ctx", context);
        }
    }

    /**
     * Uses the same ctx_cleared_sc key as setStatusCode, so getContextClearedSubscriptionCount and
     * hasStatusCode see whatever was written last.
     */
    public void markContextCleared(int subscriptionCount) {
        putBoolean("ctx_cleared", Boolean.TRUE);
        putInt("ctx_cleared_sc", subscriptionCount);
    }

    /**
     * On a miss, the stored JSON is parsed with fromJson against the contact repository. Null JSON
     * caches null, so later calls skip the query.
     */
    public AliasAssociation getContext() {
        AliasAssociation context = (AliasAssociation) cache.get("ctx");
        if (context == null && !cache.containsKey("ctx")) {
            String json = readValue("ctx");
            if (json != null) {
                context = AliasAssociation.fromJson(this.contactRepository, json);
            }
            cache.put("ctx", context);
        }
        return context;
    }

    /**
     * A missing context or a null validation flag both count as not validated.
     */
    public boolean isContextValidated() {
        AliasAssociation context = getContext();
        if (context == null) {
            return false;
        }
        Boolean validated = context.getAssociationValidated();
        return validated != null && validated.booleanValue();
    }

    private ContentProviderOperation createUpdateOperation(String key, Object value) {
        String text = null;
        if (value != null) {
            text = value.toString();
        }
        return buildValueUpdate(key, text);
    }

    /**
     * Checks the unlock state on each call until it first sees the user unlocked, then latches.
     * Clearing the cache at that moment drops defaults cached while locked; for example, a
     * getInt("mcc") served from defaults is read again from the provider.
     */
    private boolean isProviderAvailable() {
        if (!userUnlocked && UserUnlockUtils.isUserUnlocked(this.context)) {
            userUnlocked = true;
            cache.clear();
        }
        return userUnlocked && this.contentResolver != null;
    }

    // Theme related
    public void setOriginalThemeId(String simId, int themeId) {
        putInt("original_themeId_" + simId,themeId);
    }
    public int getOriginalThemeId(String simId) {
        return getInt("original_themeId_" + simId);
    }
    public void setSecondNumberThemeId(String simId, int themeId) {
        putInt("second_number_themeId_" + simId,themeId);
    }
    public int getSecondNumberThemeId(String simId) {
        return getInt("second_number_themeId_" + simId);
    }

    public void setAuthRequestCount(int value) {
        putInt("auth_req_count", value);
    }

    /**
     * Any long is stored as its decimal text.
     */
    public void setAuthTime(long httpStringFormat) {
        putLong("auth_time", httpStringFormat);
    }

    public void setFcmToken(String token) {
        putString("fcm_token", token);
    }

    public void setLastSyncSuccessTime(long timestamp) {
        putLong("last_sync_success_time", timestamp);
    }

    public void setLastSyncAttemptTime(long timestamp) {
        putLong("last_sync_attempt_time", timestamp);
    }

    public void setLastTokenRegister(long time) {
        putLong("lastTokenRegister", time);
    }

    public void setMcc(int mcc) {
        putInt("mcc", mcc);
    }

    public void setNewUser(boolean isNew) {
        putBoolean("new_user", isNew);
    }

    public void setProRingtone(Uri uri) {
        putUri("pro_ringtone", uri);
    }

    public void setSim1(boolean Sim1Value) {
        putBoolean("sim1", Sim1Value);
    }

    public void setSimId(String simId) {
        putString("sim_id", simId);
    }

    /**
     * The step travels as its int value, which getSubscriptionStep turns back through fromValue.
     */
    public void setSubscriptionStep(AliasSubscriptionStep step) {
        putInt("subs_step", step.getValue());
    }

    public void setSyncCount(int count) {
        putInt("sync_count", count);
    }

    public void setSyncState(AliasSyncState status) {
        putInt("sync_state", status.getValue());
    }

    public void setTutorial(boolean shown) {
        putBoolean("tutorial", shown);
    }

    public void setUser(ContactId user) {
        putContactId("user", user);
    }

    public Boolean getSubscriptionBanner() {
        return getBoolean("subs_banner");
    }

    public void setSubscriptionBanner(boolean subScriptionBanner) {
        putBoolean("subs_banner", subScriptionBanner);
    }

    /**
     * Unboxes the cached Integer, which an updateConfiguration call may have refreshed.
     */
    public int getApiTimeout() {
        return getInt("api_timeout");
    }

    public int getAuthRequestCount() {
        return getInt("auth_req_count");
    }

    public int getContextClearedSubscriptionCount() {
        return getInt("ctx_cleared_sc");
    }

    public String getFcmToken() {
        return getString("fcm_token");
    }

    public Uri getProRingtone() {
        return getUri("pro_ringtone");
    }

    public int getPushNotificationDelay() {
        return getInt("push_notification_delay");
    }

    public String getSimId() {
        return getString("sim_id");
    }

    public AliasSubscriptionStep getSubscriptionStep() {
        return AliasSubscriptionStep.fromValue(getInt("subs_step"));
    }


    public int getSyncCount() {
        return getInt("sync_count");
    }

    public ContactId getUser() {
        return getContactId("user");
    }

    public Boolean getContextCleared() {
        return getBoolean("ctx_cleared");
    }

    /**
     * True only when the user setting resolves to a ContactId; an unset row or a failed lookup
     * gives false.
     */
    public boolean hasUser() {
        return getUser() != null;
    }

    public Boolean getNewUser() {
        return getBoolean("new_user");
    }

    public Boolean getSim1() {
        return getBoolean("sim1");
    }

    public Boolean getTutorial() {
        return getBoolean("tutorial");
    }

    /** The alias service is in use: an alias number is associated. */
    public boolean isServiceActive() {
        return getContext() != null;
    }

    public void setCleared(boolean cleared) {
        putBoolean("ctx_cleared", cleared);
    }

    /** The status code of the error that cleared the context, shown once to the user. */
    public void setStatusCode(int statusCode) {
        putInt("ctx_cleared_sc", statusCode);
    }

    /**
     * False when the stored code equals AliasProviderDefaults.unknownValue, as it does right after
     * resetContext.
     */
    public boolean hasStatusCode() {
        return !AliasProviderDefaults.unknownValue.equals(getContextClearedSubscriptionCount());
    }

    public void setOption(AliasOption option) {
        // Stored by enum constant name.
        putString("option", option.name());
    }

    public void setValidationRequired(boolean required) {
        putBoolean("validation_required", required);
    }

    /** Takes the API timeout and push delay (milliseconds) that the service's settings give. */
    public void updateConfiguration(JSONObject settings) {
        // Only keys present in the JSON are written, so {"apiTimeout":15000} leaves the push delay
        // untouched. optInt turns a non-numeric value into 0.
        if (settings.has("apiTimeout")) {
            putInt("api_timeout", settings.optInt("apiTimeout"));
        }
        if (settings.has("pushNotificationDelay")) {
            putInt("push_notification_delay", settings.optInt("pushNotificationDelay"));
        }
    }
}
