/*
 * Turns dialled digit strings into cached ContactId values and decides how a number is shown
 * relative to a current region. The region code and calling code are loaded lazily on first use,
 * from the fake SIM MCC/MNC setting when it is enabled, otherwise from the device MCC or the
 * lookup country ISO, always through the static country table. getContactId and
 * getContactIdForRegionCode both go through lookupContactId, which parses with the number
 * formatter and builds the ContactId in buildContactId. Non-null results live in a static LRU
 * cache that every caller of the singleton shares.
 */
package com.orange.phone.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber;
import com.orange.phone.settings.FakeDiallerSettings;

import phonenumber.PhoneNumberChecker;
import phonenumber.PhoneNumberFormatter;

import java.util.Map;
import java.util.Set;

import lookup.ContactLookupContext;

public class ContactRepository {
    /**
     * Built once under double-checked locking in getInstance; volatile makes the finished object
     * visible to other threads, and it keeps the application context so no Activity is held by a
     * static field.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile ContactRepository sInstance = null;
    /**
     * Keyed by "region/digits"; LruCache counts each entry as 1 here, so it keeps at most 4048
     * ContactIds before dropping the least recently used one.
     */
    private static LruCache sCache = new LruCache(4048);
    private final Context mContext;
    private final PhoneNumberFormatter mPhoneUtil;
    private final PhoneNumberChecker mNumberChecker;
    /**
     * Maps an integer country id, the MCC in getDefaultCountryCode, to a String array whose index
     * 0 is the region code and index 1 the calling code, as every reader in this class indexes it.
     */
    private static final Map sCountryInfo = new ContactIdFabric$CountryInfoTable();
    /**
     * Both stay null until loadRegionFromSim or setRegionById fills them; the getters call
     * loadRegionFromSim while they are null.
     */
    private String mRegionCode;
    private String mCallingCode;

    private ContactRepository(Context context) {
        this.mContext = context;
        this.mPhoneUtil = PhoneNumberFormatter.getInstance();
        this.mNumberChecker = PhoneNumberChecker.getInstance();
    }

    /**
     * A valid number gets its E.164 string as key, the not-special flag, and national and
     * international labels. An invalid number the checker calls special gets its bare national
     * digits as key, the special flag, and the national format as both labels. Anything else
     * yields null.
     */
    private ContactId buildContactId(Phonenumber.PhoneNumber number) {
        if (!this.mPhoneUtil.isValidNumber(number)) {
            if (this.mNumberChecker.isSpecialNumber(number)) {
                String formattedDefault = this.formatNational(number);
                PhoneNumberType type = this.mPhoneUtil.getNumberType(number);
                return new ContactId(Long.toString(number.getNationalNumber()), true, number.getCountryCode(), formattedDefault, formattedDefault, type);
            } else {
                return null;
            }
        } else {
            String normalizedNumber = this.mPhoneUtil.formatNumber(number, PhoneNumberFormat.E164);
            if (normalizedNumber == null) {
                return null;
            } else {
                PhoneNumberType type = this.mPhoneUtil.getNumberType(number);
                return new ContactId(normalizedNumber, false, number.getCountryCode(), this.formatNational(number), this.formatInternational(number), type);
            }
        }
    }

    private ContactId lookupContactId(String digits, String regionCode) {
        if (digits == null) {
            return null;
        } else {
            // The region is part of the key, so the same digits parsed for two regions are cached
            // separately; region R and digits 123 form the key "R/123".
            String cacheKey = regionCode + "/" + digits;
            ContactId contactId = (ContactId) sCache.get(cacheKey);
            if (contactId != null) {
                return contactId;
            } else {
                try {
                    Phonenumber.PhoneNumber phoneNumber = this.mPhoneUtil.parse(digits, regionCode);
                    contactId = this.buildContactId(phoneNumber);
                    // Digits that fail to parse or to build are not cached, so each later call
                    // parses them again.
                    if (contactId == null) {
                        return null;
                    } else {
                        sCache.put(cacheKey, contactId);
                        return contactId;
                    }
                } catch (NumberParseException e) {
                    return null;
                }
            }
        }
    }

    public static ContactRepository getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        } else {
            synchronized (ContactRepository.class) {
                if (sInstance == null) {
                    sInstance = new ContactRepository(context.getApplicationContext());
                }

                return sInstance;
            }
        }
    }

    /**
     * Returns "" when the id is not in the table or its entry is empty.
     */
    public static String getRegionCode(int countryId) {
        String[] countryInfo = (String[]) sCountryInfo.get(countryId);
        return countryInfo != null && countryInfo.length != 0 ? countryInfo[0] : "";
    }

    private int getDefaultCountryCode(Context context) {
        // Configuration.mcc is 0 when the device reports no MCC; the lookup country ISO is tried
        // next, and 208 is the fixed last resort.
        int id = context.getResources().getConfiguration().mcc;
        if (id != 0) {
            return id;
        } else {
            id = getCountryIdForRegion(ContactLookupContext.getCountryIso());
            return id == 0 ? 208 : id;
        }
    }

    public static int getCountryIdForCallingCode(int callingCode) {
        String callingCodeStr = String.valueOf(callingCode);
        // Linear scan returning the first entry, in the map's iteration order, whose calling code
        // matches; with no match it returns 208, unlike getCountryIdForRegion.
        for (Map.Entry entry : (Set<Map.Entry>) sCountryInfo.entrySet()) {
            if (((String[]) entry.getValue())[1].equals(callingCodeStr)) {
                return (Integer) entry.getKey();
            }
        }
        return 208;
    }

    public static int getCountryIdForRegion(String region) {
        for (Map.Entry entry : (Set<Map.Entry>) sCountryInfo.entrySet()) {
            if (((String[]) entry.getValue())[0].equals(region)) {
                return (Integer) entry.getKey();
            }
        }
        // 0 marks no match; getDefaultCountryCode relies on it to fall through to its fixed
        // default.
        return 0;
    }

    private boolean isForeignNumber(ContactId id) {
        if (this.mCallingCode == null) {
            this.loadRegionFromSim();
        }

        // Special numbers never count as foreign; any other number is foreign when its string form
        // does not start with '+' followed by the current calling code.
        return !id.isSpecial() && !id.toString().startsWith("+" + this.mCallingCode);
    }

    private void loadRegionFromSim() {
        FakeDiallerSettings settings = FakeDiallerSettings.getInstance();
        if (settings != null && settings.isFakeSimIdEnabled()) {
            String fakeMccMnc = settings.getFakeNetworkMccMnc();
            // Only a five-character value is used, and its first three characters are read as the
            // MCC.
            if (fakeMccMnc.length() == 5) {
                String mcc = fakeMccMnc.substring(0, 3);
                try {
                    int id = Integer.parseInt(mcc);
                    String[] countryInfo = (String[]) sCountryInfo.get(id);
                    this.mRegionCode = countryInfo[0];
                    this.mCallingCode = countryInfo[1];
                    // Clears every cached ContactId whenever the fake SIM region takes effect.
                    sCache.evictAll();
                    return;
                } catch (RuntimeException e) {
                    // Malformed or unknown MCC: fall back to the default country below.
                }
            }
        }

        // Reached when the fake SIM is off or its value is unusable; a non-numeric MCC or one
        // missing from the table throws and lands here. If the default id is not in the table,
        // setRegionById changes nothing, the fields stay null and the next getter retries.
        this.setRegionById(this.getDefaultCountryCode(this.mContext));
    }

    public ContactId getContactId(String digits) {
        if (this.mRegionCode == null) {
            this.loadRegionFromSim();
        }

        return this.lookupContactId(digits, this.mRegionCode);
    }

    public String getCallingCode() {
        if (this.mCallingCode == null) {
            this.loadRegionFromSim();
        }

        return this.mCallingCode;
    }

    /**
     * Foreign numbers show their normalized form and others their label; with nonBreaking the
     * result goes through toNonBreaking so it does not wrap at its spaces.
     */
    public String getDisplayNumber(ContactId id, boolean nonBreaking) {
        String label;
        if (this.isForeignNumber(id)) {
            label = id.getNormalizedNumber();
            return nonBreaking ? toNonBreaking(label) : label;
        } else {
            label = id.getLabel();
            return nonBreaking ? toNonBreaking(label) : label;
        }
    }

    public void setRegionById(int id) {
        String[] countryInfo = (String[]) sCountryInfo.get(id);
        if (countryInfo != null) {
            this.mRegionCode = countryInfo[0];
            this.mCallingCode = countryInfo[1];
        }

    }

    public static String toNonBreaking(String s) {
        // Null and empty input is returned as is; otherwise each ordinary space becomes a no-break
        // space, so "01 23" keeps its two groups on one line.
        return !TextUtils.isEmpty(s) ? s.replace(' ', '\u00a0') : s;
    }

    private String formatInternational(Phonenumber.PhoneNumber number) {
        return this.mPhoneUtil.formatNumber(number, PhoneNumberFormat.INTERNATIONAL);
    }

    private String formatNational(Phonenumber.PhoneNumber number) {
        return this.mPhoneUtil.formatNumber(number, PhoneNumberFormat.NATIONAL);
    }

    /**
     * countryCode is a key of the country table, not a calling code, and the current region fields
     * are left untouched.
     */
    public ContactId getContactIdForRegionCode(String digits, int countryCode) {
        String regionCode = getRegionCode(countryCode);
        return this.lookupContactId(digits, regionCode);
    }
}
