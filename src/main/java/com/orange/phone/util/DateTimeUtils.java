/*
 * Formats timestamps for the UI and derives a country and time zone from a phone number. Relative
 * formatting measures the distance from now in calendar days with getDaysBetween and, past a week,
 * in whole years with getYearsBetween, then turns that class into DateUtils flags.
 * getNumberDateInfo parses the number with PhoneNumberFormatter, takes its region code and fills a
 * DateInfo with the country display name and a zone looked up in countryTimeZones. Every method is
 * static, and the only shared state is that table, which is filled once in the static initializer.
 */
package com.orange.phone.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import app.remote.multiservice.PhoneNumber;

import com.google.i18n.phonenumbers.NumberParseException;

import phonenumber.PhoneNumberFormatter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Date and time helpers.
 */
public class DateTimeUtils {
    /**
     * Maps a two-letter upper-case region code to exactly one time-zone ID. A code missing from
     * the table resolves to no zone. The map is raw, so getTimeZone casts the value back to
     * String.
     */
    private static final Map countryTimeZones;

    static {
        // The map is written only during class initialisation, so it is fully built before any
        // static method can read it.
        countryTimeZones = new HashMap();

        // The lookup is exact and case-sensitive: "FR" matches but "fr" finds nothing.
        countryTimeZones.put("AD", "Europe/Andorra");
        countryTimeZones.put("AE", "Asia/Dubai");
        countryTimeZones.put("AF", "Asia/Kabul");
        countryTimeZones.put("AG", "America/Antigua");
        countryTimeZones.put("AI", "America/Anguilla");
        countryTimeZones.put("AL", "Europe/Tirane");
        countryTimeZones.put("AM", "Asia/Yerevan");
        countryTimeZones.put("AO", "Africa/Luanda");
        countryTimeZones.put("AR", "America/Buenos_Aires");
        countryTimeZones.put("AS", "Pacific/Pago_Pago");
        countryTimeZones.put("AT", "Europe/Vienna");
        countryTimeZones.put("AW", "America/Aruba");
        countryTimeZones.put("AX", "Europe/Mariehamn");
        countryTimeZones.put("AZ", "Asia/Baku");
        countryTimeZones.put("BA", "Europe/Sarajevo");
        countryTimeZones.put("BB", "America/Barbados");
        countryTimeZones.put("BD", "Asia/Dhaka");
        countryTimeZones.put("BE", "Europe/Brussels");
        countryTimeZones.put("BF", "Africa/Ouagadougou");
        countryTimeZones.put("BG", "Europe/Sofia");
        countryTimeZones.put("BH", "Asia/Bahrain");
        countryTimeZones.put("BI", "Africa/Bujumbura");
        countryTimeZones.put("BJ", "Africa/Porto-Novo");
        countryTimeZones.put("BL", "America/St_Barthelemy");
        countryTimeZones.put("BM", "Atlantic/Bermuda");
        countryTimeZones.put("BN", "Asia/Brunei");
        countryTimeZones.put("BO", "America/La_Paz");
        countryTimeZones.put("BQ", "America/Kralendijk");
        countryTimeZones.put("BS", "America/Nassau");
        countryTimeZones.put("BT", "Asia/Thimphu");
        countryTimeZones.put("BW", "Africa/Gaborone");
        countryTimeZones.put("BY", "Europe/Minsk");
        countryTimeZones.put("BZ", "America/Belize");
        countryTimeZones.put("CC", "Indian/Cocos");
        countryTimeZones.put("CF", "Africa/Bangui");
        countryTimeZones.put("CG", "Africa/Brazzaville");
        countryTimeZones.put("CH", "Europe/Zurich");
        countryTimeZones.put("CI", "Africa/Abidjan");
        countryTimeZones.put("CK", "Pacific/Rarotonga");
        countryTimeZones.put("CM", "Africa/Douala");
        countryTimeZones.put("CN", "Asia/Shanghai");
        countryTimeZones.put("CO", "America/Bogota");
        countryTimeZones.put("CR", "America/Costa_Rica");
        countryTimeZones.put("CU", "Cuba");
        countryTimeZones.put("CV", "Atlantic/Cape_Verde");
        countryTimeZones.put("CW", "America/Curacao");
        countryTimeZones.put("CX", "Indian/Christmas");
        countryTimeZones.put("CY", "Asia/Nicosia");
        countryTimeZones.put("CZ", "Europe/Prague");
        countryTimeZones.put("DE", "Europe/Berlin");
        countryTimeZones.put("DJ", "Africa/Djibouti");
        countryTimeZones.put("DK", "Europe/Copenhagen");
        countryTimeZones.put("DM", "America/Dominica");
        countryTimeZones.put("DO", "America/Santo_Domingo");
        countryTimeZones.put("DZ", "Africa/Algiers");
        countryTimeZones.put("EC", "America/Guayaquil");
        countryTimeZones.put("EE", "Europe/Tallinn");
        countryTimeZones.put("EG", "Africa/Cairo");
        countryTimeZones.put("EH", "Africa/El_Aaiun");
        countryTimeZones.put("ER", "Africa/Asmara");
        countryTimeZones.put("ES", "Europe/Madrid");
        countryTimeZones.put("ET", "Africa/Addis_Ababa");
        countryTimeZones.put("FI", "Europe/Helsinki");
        countryTimeZones.put("FJ", "Pacific/Fiji");
        countryTimeZones.put("FK", "Atlantic/Stanley");
        countryTimeZones.put("FO", "Atlantic/Faroe");
        countryTimeZones.put("FR", "Europe/Paris");
        countryTimeZones.put("GA", "Africa/Libreville");
        countryTimeZones.put("GB", "Europe/London");
        countryTimeZones.put("GD", "America/Grenada");
        countryTimeZones.put("GE", "Asia/Tbilisi");
        countryTimeZones.put("GF", "America/Cayenne");
        countryTimeZones.put("GG", "Europe/Guernsey");
        countryTimeZones.put("GH", "Africa/Accra");
        countryTimeZones.put("GI", "Europe/Gibraltar");
        countryTimeZones.put("GM", "Africa/Banjul");
        countryTimeZones.put("GN", "Africa/Conakry");
        countryTimeZones.put("GP", "America/Guadeloupe");
        countryTimeZones.put("GQ", "Africa/Malabo");
        countryTimeZones.put("GR", "Europe/Athens");
        countryTimeZones.put("GT", "America/Guatemala");
        countryTimeZones.put("GU", "Pacific/Guam");
        countryTimeZones.put("GW", "Africa/Bissau");
        countryTimeZones.put("GY", "America/Guyana");
        countryTimeZones.put("HK", "Asia/Hong_Kong");
        countryTimeZones.put("HN", "America/Tegucigalpa");
        countryTimeZones.put("HR", "Europe/Zagreb");
        countryTimeZones.put("HT", "America/Port-au-Prince");
        countryTimeZones.put("HU", "Europe/Budapest");
        countryTimeZones.put("IE", "Europe/Dublin");
        countryTimeZones.put("IL", "Asia/Jerusalem");
        countryTimeZones.put("IM", "Europe/Isle_of_Man");
        countryTimeZones.put("IN", "Asia/Calcutta");
        countryTimeZones.put("IO", "Indian/Chagos");
        countryTimeZones.put("IQ", "Asia/Baghdad");
        countryTimeZones.put("IR", "Asia/Tehran");
        countryTimeZones.put("IS", "Atlantic/Reykjavik");
        countryTimeZones.put("IT", "Europe/Rome");
        countryTimeZones.put("JE", "Europe/Jersey");
        countryTimeZones.put("JM", "America/Jamaica");
        countryTimeZones.put("JO", "Asia/Amman");
        countryTimeZones.put("JP", "Asia/Tokyo");
        countryTimeZones.put("KE", "Africa/Nairobi");
        countryTimeZones.put("KG", "Asia/Bishkek");
        countryTimeZones.put("KH", "Asia/Phnom_Penh");
        countryTimeZones.put("KI", "Pacific/Enderbury");
        countryTimeZones.put("KM", "Indian/Comoro");
        countryTimeZones.put("KP", "Asia/Pyongyang");
        countryTimeZones.put("KR", "Asia/Seoul");
        countryTimeZones.put("KW", "Asia/Kuwait");
        countryTimeZones.put("KY", "America/Cayman");
        countryTimeZones.put("LA", "Asia/Vientiane");
        countryTimeZones.put("LB", "Asia/Beirut");
        countryTimeZones.put("LC", "America/St_Lucia");
        countryTimeZones.put("LI", "Europe/Vaduz");
        countryTimeZones.put("LK", "Asia/Colombo");
        countryTimeZones.put("LR", "Africa/Monrovia");
        countryTimeZones.put("LS", "Africa/Maseru");
        countryTimeZones.put("LT", "Europe/Vilnius");
        countryTimeZones.put("LU", "Europe/Luxembourg");
        countryTimeZones.put("LV", "Europe/Riga");
        countryTimeZones.put("LY", "Africa/Tripoli");
        countryTimeZones.put("MA", "Africa/Casablanca");
        countryTimeZones.put("MC", "Europe/Monaco");
        countryTimeZones.put("MD", "Europe/Chisinau");
        countryTimeZones.put("ME", "Europe/Podgorica");
        countryTimeZones.put("MF", "America/Marigot");
        countryTimeZones.put("MG", "Indian/Antananarivo");
        countryTimeZones.put("MH", "Pacific/Kwajalein");
        countryTimeZones.put("MK", "Europe/Skopje");
        countryTimeZones.put("ML", "Africa/Bamako");
        countryTimeZones.put("MM", "Asia/Rangoon");
        countryTimeZones.put("MN", "Asia/Choibalsan");
        countryTimeZones.put("MO", "Asia/Macao");
        countryTimeZones.put("MP", "Pacific/Saipan");
        countryTimeZones.put("MQ", "America/Martinique");
        countryTimeZones.put("MR", "Africa/Nouakchott");
        countryTimeZones.put("MS", "America/Montserrat");
        countryTimeZones.put("MT", "Europe/Malta");
        countryTimeZones.put("MU", "Indian/Mauritius");
        countryTimeZones.put("MW", "Africa/Blantyre");
        countryTimeZones.put("MY", "Asia/Kuala_Lumpur");
        countryTimeZones.put("MZ", "Africa/Maputo");
        countryTimeZones.put("NA", "Africa/Windhoek");
        countryTimeZones.put("NC", "Pacific/Noumea");
        countryTimeZones.put("NE", "Africa/Niamey");
        countryTimeZones.put("NF", "Pacific/Norfolk");
        countryTimeZones.put("NG", "Africa/Lagos");
        countryTimeZones.put("NI", "America/Managua");
        countryTimeZones.put("NL", "Europe/Amsterdam");
        countryTimeZones.put("NO", "Europe/Oslo");
        countryTimeZones.put("NP", "Asia/Kathmandu");
        countryTimeZones.put("NR", "Pacific/Nauru");
        countryTimeZones.put("NU", "Pacific/Niue");
        countryTimeZones.put("NZ", "Pacific/Auckland");
        countryTimeZones.put("OM", "Asia/Muscat");
        countryTimeZones.put("PA", "America/Panama");
        countryTimeZones.put("PE", "America/Lima");
        countryTimeZones.put("PF", "Pacific/Marquesas");
        countryTimeZones.put("PG", "Pacific/Bougainville");
        countryTimeZones.put("PH", "Asia/Manila");
        countryTimeZones.put("PK", "Asia/Karachi");
        countryTimeZones.put("PL", "Europe/Warsaw");
        countryTimeZones.put("PM", "America/Miquelon");
        countryTimeZones.put("PR", "America/Puerto_Rico");
        countryTimeZones.put("PS", "Asia/Gaza");
        countryTimeZones.put("PT", "Europe/Lisbon");
        countryTimeZones.put("PW", "Pacific/Palau");
        countryTimeZones.put("PY", "America/Asuncion");
        countryTimeZones.put("QA", "Asia/Qatar");
        countryTimeZones.put("RE", "Indian/Reunion");
        countryTimeZones.put("RO", "Europe/Bucharest");
        countryTimeZones.put("RS", "Europe/Belgrade");
        countryTimeZones.put("RW", "Africa/Kigali");
        countryTimeZones.put("SA", "Asia/Riyadh");
        countryTimeZones.put("SB", "Pacific/Guadalcanal");
        countryTimeZones.put("SC", "Indian/Mahe");
        countryTimeZones.put("SD", "Africa/Khartoum");
        countryTimeZones.put("SE", "Europe/Stockholm");
        countryTimeZones.put("SG", "Asia/Singapore");
        countryTimeZones.put("SH", "Atlantic/St_Helena");
        countryTimeZones.put("SI", "Europe/Ljubljana");
        countryTimeZones.put("SJ", "Arctic/Longyearbyen");
        countryTimeZones.put("SK", "Europe/Bratislava");
        countryTimeZones.put("SL", "Africa/Freetown");
        countryTimeZones.put("SM", "Europe/San_Marino");
        countryTimeZones.put("SN", "Africa/Dakar");
        countryTimeZones.put("SO", "Africa/Mogadishu");
        countryTimeZones.put("SR", "America/Paramaribo");
        countryTimeZones.put("SS", "Africa/Juba");
        countryTimeZones.put("ST", "Africa/Sao_Tome");
        countryTimeZones.put("SV", "America/El_Salvador");
        countryTimeZones.put("SX", "America/Lower_Princes");
        countryTimeZones.put("SY", "Asia/Damascus");
        countryTimeZones.put("SZ", "Africa/Mbabane");
        countryTimeZones.put("TC", "America/Grand_Turk");
        countryTimeZones.put("TD", "Africa/Ndjamena");
        countryTimeZones.put("TG", "Africa/Lome");
        countryTimeZones.put("TH", "Asia/Bangkok");
        countryTimeZones.put("TK", "Pacific/Fakaofo");
        countryTimeZones.put("TL", "Asia/Dili");
        countryTimeZones.put("TN", "Africa/Tunis");
        countryTimeZones.put("TO", "Pacific/Tongatapu");
        countryTimeZones.put("TR", "Asia/Istanbul");
        countryTimeZones.put("TT", "America/Port_of_Spain");
        countryTimeZones.put("TV", "Pacific/Funafuti");
        countryTimeZones.put("TW", "Asia/Taipei");
        countryTimeZones.put("TZ", "Africa/Dar_es_Salaam");
        countryTimeZones.put("UA", "Europe/Kiev");
        countryTimeZones.put("UG", "Africa/Kampala");
        countryTimeZones.put("UY", "America/Montevideo");
        countryTimeZones.put("UZ", "Asia/Samarkand");
        countryTimeZones.put("VC", "America/St_Vincent");
        countryTimeZones.put("VE", "America/Caracas");
        countryTimeZones.put("VG", "America/Tortola");
        countryTimeZones.put("VI", "America/St_Thomas");
        countryTimeZones.put("VN", "Asia/Saigon");
        countryTimeZones.put("VU", "Pacific/Efate");
        countryTimeZones.put("WF", "Pacific/Wallis");
        countryTimeZones.put("WS", "Pacific/Apia");
        countryTimeZones.put("YE", "Asia/Aden");
        countryTimeZones.put("YT", "Indian/Mayotte");
        countryTimeZones.put("ZA", "Africa/Johannesburg");
        countryTimeZones.put("ZM", "Africa/Lusaka");
        countryTimeZones.put("ZW", "Africa/Harare");
    }

    /**
     * The UI date formatter
     * Shows the date and time if the date is less than 364 days old, else the date with the year.
     *
     * @return the formatted date
     */
    public static String formatDate(Context context, long date) {
        int flags;
        // The 3600L literal forces long arithmetic: 364 days is 31,449,600,000 ms, which would
        // overflow an int. A date in the future gives a negative difference and so also takes the
        // time branch.
        if (System.currentTimeMillis() - date < (364 * 24 * 3600L * 1000L)) {
            // For example, a call from 30 days ago shows its date and time, while one from 400
            // days ago takes the else branch and shows the date with the year.
            flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        }
        return DateUtils.formatDateTime(context, date, flags);
    }

    /**
     * Returns a calendar for the date.
     */
    public static Calendar getCalendar(Date date) {
        // Locale.US fixes the calendar type; fields are still read in the device's default time
        // zone.
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.setTime(date);
        return calendar;
    }


    /**
     * Provides information about the specified number
     *
     * @param phoneNumber       to parse
     * @param defaultCountryIso country used to parse the number
     * @return the extracted information
     */
    public static DateInfo getNumberDateInfo(PhoneNumber phoneNumber, String defaultCountryIso) {
        // This object is returned even when parsing fails, with whatever fields were assigned
        // before the failure.
        DateInfo dateInfo = new DateInfo();
        PhoneNumberFormatter phoneNumberHelper = PhoneNumberFormatter.getInstance();
        try {
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsedNumber;
            // A NumberParseException or any RuntimeException, for example from a malformed number,
            // skips the remaining assignments and leaves those fields null.
            parsedNumber = phoneNumberHelper.parse(phoneNumber.getNumber(), defaultCountryIso);
            dateInfo.countryCode = phoneNumberHelper.getRegionCodeForNumber(parsedNumber);
            if (dateInfo.countryCode != null) {
                // A Locale with an empty language and only a country gives the country's name in
                // the default display language, e.g. "France" for "FR" under an English locale.
                dateInfo.countryName = new Locale("", dateInfo.countryCode).getDisplayName();
                // This is null when the code has no entry in countryTimeZones.
                dateInfo.timeZone = getTimeZone(dateInfo.countryCode);
            }
        } catch (NumberParseException | RuntimeException e) {
            // Ignored
        }
        return dateInfo;
    }


    /**
     * Returns the difference in days
     */
    public static int getDaysBetween(Time time, long fromValue, long toValue) {
        // set must run before each getJulianDay so that gmtoff is the offset in force at that
        // instant; the two instants can fall on opposite sides of a DST change. The caller's Time
        // is left set to toValue.
        time.set(fromValue);
        int from = Time.getJulianDay(fromValue, time.gmtoff);
        time.set(toValue);
        int to = Time.getJulianDay(toValue, time.gmtoff);
        // This counts calendar-day boundaries, not 24-hour spans. 23:30 one day and 00:10 the next
        // are one day apart, and the absolute value means the order of the arguments does not
        // matter.
        return Math.abs(to - from);
    }

    /**
     * Returns the difference in years
     */
    public static int getYearsBetween(long fromValue, long toValue) {
        Calendar from = getCalendar(new Date(fromValue));
        Calendar to = getCalendar(new Date(toValue));
        // The raw year difference is reduced by one when the anniversary has not yet been reached.
        // From the 15th of a month to the 14th of the same month a year later, the difference is
        // 1, then decremented to 0. Both calendars use the default zone.
        int difference = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        if ((from.get(Calendar.MONTH) > to.get(Calendar.MONTH))
                || ((from.get(Calendar.MONTH) == to.get(Calendar.MONTH))
                && (from.get(Calendar.DATE) > to.get(Calendar.DATE)))) {
            difference--;
        }
        return difference;
    }

    /**
     * Formats the epoch date
     * Returns the time if the date is today
     * Returns the weekday and time if the date is within a week, else the date
     *
     * @return the formatted date
     */
    public static String formatRelativeTime(Context context, long date, boolean includeYesterday) {
        long now = System.currentTimeMillis();
        Time t = new Time();
        // Because the difference is absolute, a timestamp two days in the future is classified
        // like one two days ago.
        int timeDifference = getDaysBetween(t, date, now);
        // Abbreviated names keep the weekday and month short in every branch.
        int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_ABBREV_RELATIVE;
        // Day buckets: 0 shows the time only; 1 shows the time, plus the weekday when
        // includeYesterday is set; 2 to 7 show the weekday and time. Beyond 7 days, less than one
        // full year shows the date without year, and anything older shows the date with year. For
        // example, 10 days ago inside the same anniversary year gives the date without year.
        if (timeDifference < 1) {
            // date is today
            flags |= DateUtils.FORMAT_SHOW_TIME;
        } else if (timeDifference == 1) {
            // date is yesterday
            flags |= includeYesterday
                    ? DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME
                    : DateUtils.FORMAT_SHOW_TIME;
        } else if (timeDifference <= 7) {
            // date is within a week
            flags |= DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_TIME;
        } else if (getYearsBetween(date, now) < 1) {
            // date is within a year
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        } else {
            // date is older than a year
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
        }

        // on failure, retry with the 24-hour format
        try {
            // Only this first call is guarded; the flags already built are kept for the retry.
            return DateUtils.formatDateTime(context, date, flags);
        } catch (RuntimeException e) {
            // The 24-hour flag is added on top of the existing flags. An exception from the second
            // call is not caught and reaches the caller.
            flags |= DateUtils.FORMAT_24HOUR;
            return DateUtils.formatDateTime(context, date, flags);
        }
    }

    private static TimeZone getTimeZone(String countryCode) {
        // The countryCode key must match a table key exactly; any miss yields null.
        String timeZoneId = (String) countryTimeZones.get(countryCode);
        if (timeZoneId != null) {
            // TimeZone.getTimeZone returns GMT, not null, for an ID the runtime does not
            // recognise.
            return TimeZone.getTimeZone(timeZoneId);
        }
        return null;
    }

    /**
     * Yesterday is taken as the calendar date of the instant exactly 24 hours before now, in the
     * device zone. The method compares year, month and day of month against that date.
     */
    public static boolean isYesterday(long epoch) {
        Time t = new Time();
        t.set(epoch);
        int year = t.year;
        int month = t.month;
        int day = t.monthDay;
        t.set(System.currentTimeMillis() - (24 * 3600 * 1000L));
        return (year == t.year) && (month == t.month) && (day == t.monthDay);
    }

    /**
     * Returns the specified date with the year and without the day of the month.
     *
     * @param context The context
     * @param date    The date in milliseconds
     * @return The formatted date
     */
    public static String formatFullDateTime(Context context, long date) {
        // No time flag is set, so only the date parts remain: the year and the month, without the
        // day.
        int flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY;
        return DateUtils.formatDateTime(context, date, flags);
    }

    /**
     * Formats the epoch date with {@link #formatRelativeTime}
     * Returns Time, Day or Date depending on the day of the epoch parameter
     *
     * @return the formatted date
     */
    public static String formatRelativeDateTime(Context context, long date) {
        // Passing false means a timestamp one calendar day old shows only its time, without the
        // weekday.
        return formatRelativeTime(context, date, false /*includeYesterday*/);
    }
}
