/*
 * Keeps one process-wide table of emergency numbers, keyed by the pair (number, MCC) and built
 * from a JSON raw resource, and answers lookups against the MCC of the current operator. Loading
 * parses each MCC block and turns every entry's wording key and asset name into string and
 * drawable resource ids, using LRU caches for those ids. It then adds two generic entries under
 * MCC "000" and notifies the listener. Because an empty entries map means "not initialized",
 * queries load lazily on first use. When the table can't be trusted, isEmergencyNumber falls back
 * to a fixed 911/112/999 check.
 */
package com.orange.phone.emergency;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Pair;

import emergencydata.EmergencyContact;
import emergencydata.EmergencyNumbersListener;

import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.UserUnlockUtils;

import phonenumber.PhoneNumberFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.remote.multiservice.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmergencyNumbers {
    /**
     * MCCs that had a block in the resource during the last load; only the keys matter. clearCache
     * empties it together with entries.
     */
    private static final ConcurrentHashMap<String, Boolean> knownMccs = new ConcurrentHashMap<>(256);
    /**
     * Keyed by the number exactly as the resource writes it plus its MCC. Whether this map is
     * empty doubles as the initialized flag, so clearing it forces a reload on the next query.
     */
    private static final ConcurrentHashMap<Pair<String, String>, EmergencyContact> entries = new ConcurrentHashMap<>(256);
    /**
     * Resource-id caches for wording keys and asset names, so a key repeated across MCCs skips
     * getIdentifier. Only non-zero ids are stored, and clearCache leaves both caches alone.
     */
    private static final LruCache<String, Integer> wordingKeyIds = new LruCache<>(4048);
    private static final LruCache<String, Integer> assetIds = new LruCache<>(4048);
    /**
     * Called with onNumbersLoaded at the end of every loadNumbers run when it is non-null, even
     * after a failed parse.
     */
    private static EmergencyNumbersListener listener = null;
    /**
     * Operator MCCs for which "999" counts as emergency in the fallback path. It stays null until
     * initialize runs, which is why isEmergencyNumber checks it as well as isInitialized.
     */
    private static List<String> countriesWith999 = null;
    /**
     * True unless the last loadNumbers hit a JSON error or an unresolved resource name. An empty
     * resource also leaves it true.
     */
    private static boolean loaded = false;

    /**
     * Scans every key and keeps those whose MCC equals the operator's. The result is sorted by
     * EmergencyContact's natural order. Generic "000" entries appear only if the operator MCC is
     * itself "000".
     */
    public static List<EmergencyContact> getCountryNumbers(Context context) {
        AbstractServiceConfig serviceConfig = MultiServiceManager.getInstance().emergencyNumberService;
        if (serviceConfig == null || !serviceConfig.isEnabled())
            return new ArrayList<>();

        if (!isInitialized()) {
            initialize(context);
        }

        String mcc = PhoneNumberCountryUtils.getMccFromOperator(context);

        List<EmergencyContact> contacts = new ArrayList<>();
        // Iterating over a ConcurrentHashMap key set is weakly consistent, so a load running at
        // the same time does not throw ConcurrentModificationException.
        for (Pair<String, String> key : entries.keySet()) {
            if (mcc.equals(key.second)) {
                contacts.add(entries.get(key));
            }
        }
        Collections.sort(contacts);
        return contacts;
    }

    /**
     * A null or empty number, or a null context, returns null before the MCC is read or anything
     * is loaded.
     */
    public static EmergencyContact findNumber(Context context, String dialedNumber) {
        if (dialedNumber == null || context == null || dialedNumber.length() == 0) {
            return null;
        }
        String mcc = PhoneNumberCountryUtils.getMccFromOperator(context);
        return findNumberInCountry(context, dialedNumber, mcc);
    }

    /**
     * @param context       {@link Context}
     * @param dialedNumber  Number to look for.
     * @param countryNodeId MCC of the country where the emergency number is searched.
     * @return {@link EmergencyContact} corresponding to EmergencyContact entry, else {@code null} if it is not present in list.
     */
    public static EmergencyContact findNumberInCountry(Context context, String dialedNumber, String countryNodeId) {
        // This path loads only when the table is empty, and it does so without initialize, so it
        // skips clearDebugNumbers and leaves countriesWith999 unset.
        AbstractServiceConfig serviceConfig = MultiServiceManager.getInstance().emergencyNumberService;
        if (serviceConfig == null || !serviceConfig.isEnabled())
            return null;
        else if (entries.isEmpty())
            loadNumbers(context);

        // Exact match on the normalized number and the given MCC. For example, ("112", "000")
        // returns the generic 112 entry.
        String normalizedDialedNumber = PhoneNumberFormatter.normalizeForLookup(dialedNumber);
        return entries.get(new Pair<>(normalizedDialedNumber, countryNodeId));
    }

    /**
     * Substring search: any key under the operator MCC whose number contains the normalized input
     * matches. For example, "1" matches both "112" and "911" when both are listed for that MCC. If
     * normalization yields an empty string, every entry for the country matches.
     */
    public static List<EmergencyContact> searchNumbers(Context context, String dialedNumber) {
        AbstractServiceConfig serviceConfig = MultiServiceManager.getInstance().emergencyNumberService;
        if (serviceConfig == null || !serviceConfig.isEnabled())
            return new ArrayList<>();
        else if (entries.isEmpty())
            loadNumbers(context);

        String normalizedDialedNumber = PhoneNumberFormatter.normalizeForLookup(dialedNumber);
        String mcc = PhoneNumberCountryUtils.getMccFromOperator(context);
        List<EmergencyContact> contacts = new ArrayList<>();
        for (Pair<String, String> key : entries.keySet()) {
            if (mcc.equals(key.second) && key.first.contains(normalizedDialedNumber)) {
                contacts.add(entries.get(key));
            }
        }
        Collections.sort(contacts);
        return contacts;
    }

    /**
     * The order matters: debug data is cleared first so that loadNumbers doesn't add stale debug
     * numbers, and only then is the 999 country list read. Calling it again replaces entries with
     * the same (number, MCC) key instead of duplicating them.
     */
    public static void initialize(Context context) {
        clearDebugNumbers(context);
        loadNumbers(context);
        countriesWith999 = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.menu_legal_entries)));
    }

    /**
     * Expects a JSON array of objects with "MCC" and "numbers". Each number object carries
     * "number", "displayedNumber", "wordingKey", "assetName", "priority" and "isCallable".
     */
    private static void loadNumbers(Context context) {
        String data = readRawResource(context);
        // Set before parsing, so empty data still counts as a successful load. The failure
        // branches below reset it.
        loaded = true;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray jsonMcc = new JSONArray(data);
                for (int i = 0; i < jsonMcc.length(); i++) {
                    JSONObject jsonMccCurrent = jsonMcc.getJSONObject(i);
                    String mcc = jsonMccCurrent.getString("MCC");
                    JSONArray jsonNumbers = jsonMccCurrent.getJSONArray("numbers");
                    for (int j = 0; j < jsonNumbers.length(); j++) {
                        JSONObject jsonNumber = jsonNumbers.getJSONObject(j);
                        String number = jsonNumber.getString("number");
                        String displayedNumber = jsonNumber.getString("displayedNumber");
                        String wordingKey = jsonNumber.getString("wordingKey");
                        Integer accessibleDescriptionId = wordingKeyIds.get(wordingKey);
                        if (accessibleDescriptionId == null) {
                            // Get the string resource identifier to associated with the wording key.
                            accessibleDescriptionId = context.getResources().getIdentifier(wordingKey, "string", context.getPackageName());
                            if (accessibleDescriptionId != 0) {
                                wordingKeyIds.put(wordingKey, accessibleDescriptionId);
                            } else {
                                String error = "error on mcc " + mcc + ", number " + number + " : bad wording key " + wordingKey;
                                loaded = false;
                                // This break leaves only the current MCC's number loop. Later MCCs
                                // are still parsed, but because loaded is now false, the whole
                                // table is cleared after parsing.
                                break;
                            }
                        }
                        String assetName = jsonNumber.getString("assetName");
                        Integer assetId = assetIds.get(assetName);
                        if (assetId == null) {
                            // Get the drawable resource identifier to associated with the asset name.
                            assetId = context.getResources().getIdentifier(assetName, "drawable", context.getPackageName());
                            if (assetId != 0) {
                                assetIds.put(assetName, assetId);
                            } else {
                                String error = "error on mcc " + mcc + ", number " + number + " : bad assetName " + assetName;
                                loaded = false;
                                break;
                            }
                        }
                        int priority = jsonNumber.getInt("priority");
                        boolean isDialable = jsonNumber.getBoolean("isCallable");
                        // The description text is resolved now from the cached id. A later
                        // duplicate (number, MCC) pair overwrites an earlier one.
                        entries.put(new Pair<>(number, mcc), new EmergencyContact(context.getString(accessibleDescriptionId), displayedNumber, assetId, isDialable, priority));
                    }
                    // Recorded even when the block lists no numbers, so hasMccEntries is true for
                    // it.
                    knownMccs.put(mcc, true);
                }
            } catch (JSONException parse_exception) {
                loaded = false;
            }
        }
        // A failed load drops everything parsed, leaving only the generic entries added next.
        if (!loaded)
            clearCache();

        // These generic entries are added after any clear, so the table is never empty once a load
        // has run. That makes isInitialized true even when the resource failed to parse. Both use
        // the emergency_eu wording and priority 1.
        entries.put(new Pair<>("112", "000"),
                new EmergencyContact(context.getString(R.string.emergency_eu), "112",
                        R.drawable.emergency_info, true, 1));
        entries.put(new Pair<>("911", "000"),
                new EmergencyContact(context.getString(R.string.emergency_eu), "911",
                        R.drawable.emergency_info, true, 1));

        if (isDebugEnabled(context)) {
            // Debug descriptions and numbers are stored as two ';'-separated lists that are paired
            // by index. Index i of one list goes with index i of the other, and an empty number is
            // skipped.
            SharedPreferences preferences = context.getSharedPreferences("DebugEmergencyPrefs", Context.MODE_PRIVATE);
            String[] debugDescriptions = preferences.getString("DebugDescriptions", "").split(";");
            String[] debugNumbers = preferences.getString("DebugNumbers", "").split(";");

            for (int i = 0; i < debugDescriptions.length; i++) {
                String description = debugDescriptions[i];
                String number = debugNumbers[i];
                if (!TextUtils.isEmpty(number)) {
                    addDebugNumber(context, description, number);
                }
            }
        }

        if (listener != null)
            listener.onNumbersLoaded();
    }

    /**
     * Returns false whatever the context, so the debug branches in loadNumbers and
     * clearDebugNumbers are not taken.
     */
    private static boolean isDebugEnabled(Context context) {
        return false;
    }

    /**
     * Checks happen in this order: empty input or null context gives false; 911 or 112 before the
     * user is unlocked gives true; then the table is used if it can be trusted; otherwise the
     * fixed fallback applies.
     */
    public static boolean isEmergencyNumber(Context context, String dialedNumber) {
        if (TextUtils.isEmpty(dialedNumber) || context == null) {
            return false;
        }
        dialedNumber = PhoneNumberFormatter.normalizeForLookup(dialedNumber);
        boolean isUrgent = "911".equals(dialedNumber) || "112".equals(dialedNumber);
        // Answered without initializing, which would read resources.
        if (isUrgent && !UserUnlockUtils.isUserUnlocked(context))
            return true;

        if (!isInitialized() || countriesWith999 == null) {
            initialize(context);
        }
        AbstractServiceConfig serviceConfig = MultiServiceManager.getInstance().emergencyNumberService;
        String countryCode = PhoneNumberCountryUtils.getMccFromOperator(context);
        // The table is trusted only when the service is enabled, the last load succeeded and the
        // operator MCC is known. A hit then needs a key under that exact MCC, so the generic "000"
        // entries are not consulted and a number listed only for another country gives false.
        if (serviceConfig != null && serviceConfig.isEnabled() && loaded && !TextUtils.isEmpty(countryCode)) {
            return entries.containsKey(new Pair<>(dialedNumber, countryCode));
        }
        // Fallback example: "999" is true only if the operator MCC is in countriesWith999. "112"
        // and "911" are true for any MCC.
        return isUrgent || ("999".equals(dialedNumber) && countriesWith999.contains(countryCode));
    }

    /**
     * True only for MCCs that had a block in the resource. "000" is never recorded here, because
     * the generic entries are added without touching knownMccs.
     */
    public static boolean hasMccEntries(Context context, String mcc) {
        AbstractServiceConfig serviceConfig = MultiServiceManager.getInstance().emergencyNumberService;
        if (serviceConfig == null || !serviceConfig.isEnabled())
            return false;
        else if (!isInitialized())
            initialize(context);

        return knownMccs.containsKey(mcc);
    }

    private static void addDebugNumber(Context context, String description, String number) {
        String currentMcc = PhoneNumberCountryUtils.getMccFromOperator(context);
        // Stored under the operator's current MCC with priority Integer.MAX_VALUE. A debug number
        // with the same digits replaces the real entry for that country.
        entries.put(new Pair<>(number, currentMcc), new EmergencyContact(description, number, R.drawable.custom_interprefix_india, true, Integer.MAX_VALUE));
    }

    /**
     * Reads the whole resource as UTF-8. Any read error returns an empty string, which loadNumbers
     * treats as no data. The stream is closed in finally on both paths.
     */
    private static String readRawResource(Context context) {
        final InputStream inputStream = context.getResources().openRawResource(R.raw.emergency_numbers);
        final Writer writer = new StringWriter();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String s = reader.readLine();
            while (s != null) {
                // Line breaks are dropped when lines are joined; JSON needs no whitespace between
                // tokens.
                writer.write(s);
                s = reader.readLine();
            }
        } catch (final UnsupportedEncodingException ulseException) {
            return "";
        } catch (final IOException e) {
            return "";
        } finally {
            try {
                inputStream.close();
            } catch (IOException ioe2) {
                // Unable to close the stream => nothing more to do...
            }
        }

        return writer.toString();
    }

    /**
     * When debug is enabled, this clears the whole table, not only the debug entries, and blanks
     * both preference lists so the next load adds none. apply() writes asynchronously.
     */
    public static void clearDebugNumbers(Context context) {
        if (isDebugEnabled(context)) {
            clearCache();

            SharedPreferences sharedPref = context.getSharedPreferences("DebugEmergencyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("DebugDescriptions", "");
            editor.putString("DebugNumbers", "");
            editor.apply();
        }
    }

    public static void setGeolocBannerVisible(Context context, boolean isVisible) {
        // Shares the debug preferences file with the debug number lists.
        SharedPreferences sharedPref = context.getSharedPreferences("DebugEmergencyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("isGeolocBannerVisible", isVisible);
        editor.apply();
    }

    static boolean isGeolocBannerVisible(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("DebugEmergencyPrefs", Context.MODE_PRIVATE);
        // Defaults to true when the flag has never been written.
        return sharedPref.getBoolean("isGeolocBannerVisible", true);
    }

    /**
     * Emptying entries also makes isInitialized false, so the next query reloads.
     */
    private static void clearCache() {
        entries.clear();
        knownMccs.clear();
    }

    static boolean isInitialized() {
        return !entries.isEmpty();
    }
}
