/*
 * Reads the rows of three legacy tables (spam_table, reverse_directory_table and
 * premium_number_table) into maps keyed by the stored phone number text. It then writes each value
 * both to its current store and to the NumberInfoCache. migrateAll drives this and reads spam
 * first, then reverse directory info, then premium numbers. Each reader swallows SQLiteException
 * and falls back to an empty or partly filled map, so a missing legacy table migrates nothing. The
 * spam and reverse directory readers empty their tables after reading; the premium reader leaves
 * its table in place.
 */
package com.orange.phone.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.phone.premiumnumber.PremiumNumberInfo;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import app.picture.ZalviDorEntry;
import spam.SpamCategory;
import spam.SpamStatus;
import spam.SpamTypeNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class used only to migrate data stored in the legacy database
 */
class LegacyDatabaseMigrator {

    /**
     * Maps each reverse_directory_table row to a ZalviDorEntry keyed by its phone_number text. The
     * integer flag columns become booleans by comparing with 1, so any other value, such as 2,
     * reads as false. is_person feeds setVerified and is_caller_presentation feeds
     * setPrivateNumber.
     */
    @NonNull
    private static Map<String, ZalviDorEntry> readZalviDor(SQLiteDatabase db) {
        Map<String, ZalviDorEntry> map = new HashMap<>();
        // The query projects ZalviDorColumns.COLUMNS. Every name resolved below must be in that
        // array, or getColumnIndexOrThrow throws IllegalArgumentException, which the
        // SQLiteException catch does not cover.
        try (Cursor cursor = db.query("reverse_directory_table", ZalviDorColumns.COLUMNS, null, null, null, null, null)) {
            if (cursor != null) {
                int columnName = cursor.getColumnIndexOrThrow("name");
                int columnStreet = cursor.getColumnIndexOrThrow("street");
                int columnZipCode = cursor.getColumnIndexOrThrow("zip_code");
                int columnCity = cursor.getColumnIndexOrThrow("city");
                int columnCategory = cursor.getColumnIndexOrThrow("category");
                int columnNormalizedCategory = cursor.getColumnIndexOrThrow("normalized_category");
                int columnProvider = cursor.getColumnIndexOrThrow("provider");
                int columnIconUrl = cursor.getColumnIndexOrThrow("provider_icon_url");
                int columnIsBusiness = cursor.getColumnIndexOrThrow("is_business");
                int columnIsPerson = cursor.getColumnIndexOrThrow("is_person");
                int columnIsCallerPresentation = cursor.getColumnIndexOrThrow("is_caller_presentation");
                int columnTimestamp = cursor.getColumnIndexOrThrow("last_update_time");
                int columnPhoneNumber = cursor.getColumnIndexOrThrow("phone_number");

                while (cursor.moveToNext()) {
                    ZalviDorEntry entry = new ZalviDorEntry();
                    entry.setName(cursor.getString(columnName));
                    entry.setStreet(cursor.getString(columnStreet));
                    entry.setZipCode(cursor.getString(columnZipCode));
                    entry.setCity(cursor.getString(columnCity));
                    entry.setCategory(cursor.getString(columnCategory));
                    entry.setNormalizedCategory(cursor.getString(columnNormalizedCategory));
                    entry.setProvider(cursor.getString(columnProvider));
                    entry.setIconUrl(cursor.getString(columnIconUrl));
                    entry.setBusiness(cursor.getInt(columnIsBusiness) == 1);
                    entry.setVerified(cursor.getInt(columnIsPerson) == 1);
                    entry.setPrivateNumber(cursor.getInt(columnIsCallerPresentation) == 1);
                    entry.setTimestamp(cursor.getLong(columnTimestamp));

                    String phoneNumberStr = cursor.getString(columnPhoneNumber);
                    // Rows sharing a phone number overwrite each other, so the last row the cursor
                    // returns wins.
                    map.put(phoneNumberStr, entry);
                }
            }
            // All rows are deleted once read, so from here the data lives only in the returned map
            // until migrateAll saves it. The delete also runs when the cursor is null.
            db.delete("reverse_directory_table", null, null);
        } catch (SQLiteException ex) {
            // Nothing to do
        }
        return map;
    }

    /**
     * Builds one SpamStatus per spam_table row through buildSpamInfo, keyed by the phone_number
     * text, and deletes the table's rows afterwards.
     */
    @NonNull
    private static Map<String, SpamStatus> readSpamTable(@NonNull Context context, SQLiteDatabase db) {
        Map<String, SpamStatus> map = new HashMap<>();
        try (Cursor cursor = db.query("spam_table", SpamColumns.COLUMNS, null, null, null, null, null)) {
            // A null cursor returns early, which also skips the delete below.
            if (null == cursor) {
                return map;
            }
            int columnUserChoice = cursor.getColumnIndexOrThrow("is_user_choice");
            int columnIsSpam = cursor.getColumnIndexOrThrow("is_spam");
            int columnMainSpamTime = cursor.getColumnIndexOrThrow("main_spam_time");
            int columnPositiveVotes = cursor.getColumnIndexOrThrow("positive_votes");
            int columnNegativeVotes = cursor.getColumnIndexOrThrow("negative_votes");
            int column33700Votes = cursor.getColumnIndexOrThrow("positive_33700_votes");
            int columnTopAppelantVotes = cursor.getColumnIndexOrThrow("positive_top_appelant");
            int columnStopSecretVotes = cursor.getColumnIndexOrThrow("positive_stop_secret");
            int columnTimestamp = cursor.getColumnIndexOrThrow("last_update_time");
            int columnScam = cursor.getColumnIndexOrThrow("category_scam");
            int columnAcceptable = cursor.getColumnIndexOrThrow("category_acceptable");
            int columnTelemarketing = cursor.getColumnIndexOrThrow("category_telemarketing");
            int columnPhoneNumber = cursor.getColumnIndexOrThrow("phone_number");

            while (cursor.moveToNext()) {
                String phoneNumberStr = cursor.getString(columnPhoneNumber);
                SpamStatus spamStatus = buildSpamInfo(context, phoneNumberStr, cursor, columnUserChoice, columnIsSpam, columnMainSpamTime,
                        columnPositiveVotes, columnNegativeVotes, column33700Votes, columnTopAppelantVotes,
                        columnStopSecretVotes, columnTimestamp, columnScam, columnAcceptable, columnTelemarketing);
                map.put(phoneNumberStr, spamStatus);
            }
            db.delete("spam_table", null, null);
        } catch (SQLiteException ex) {
            // Nothing to do
        }
        return map;
    }

    /**
     * Parses the phone number through the NumberInfoCache and copies the cursor's current row into
     * a new SpamStatus. readSpamTable resolves the column indexes once, so each row only reads by
     * position.
     */
    private static SpamStatus buildSpamInfo(@NonNull Context context,
                                            String phoneNumberStr,
                                            @NonNull Cursor cursor,
                                            int columnUserChoice,
                                            int columnIsSpam,
                                            int columnMainSpamTime,
                                            int columnPositiveVotes,
                                            int columnNegativeVotes,
                                            int column33700Votes,
                                            int columnTopAppelantVotes,
                                            int columnStopSecretVotes,
                                            int columnTimestamp,
                                            int columnScam,
                                            int columnAcceptable,
                                            int columnTelemarketing) {
        NumberInfoCache cache = NumberInfoCache.getInstance(context);
        PhoneNumber phoneNumber = cache.parseNumber(phoneNumberStr);
        SpamStatus spamStatus = new SpamStatus(context, phoneNumber);
        // is_spam and is_user_choice count as true only when the stored value is exactly 1.
        spamStatus.isSpam = 1 == cursor.getInt(columnIsSpam);
        spamStatus.userChoice = 1 == cursor.getInt(columnUserChoice);
        spamStatus.mainSpamType = cursor.getString(columnMainSpamTime);
        spamStatus.positive = cursor.getInt(columnPositiveVotes);
        spamStatus.negative = cursor.getInt(columnNegativeVotes);
        spamStatus.positive33700 = cursor.getInt(column33700Votes);
        spamStatus.positiveTopAppelant = cursor.getInt(columnTopAppelantVotes);
        spamStatus.positiveStopsecret = cursor.getInt(columnStopSecretVotes);
        spamStatus.lastUpdateTime = cursor.getLong(columnTimestamp);
        // Only categories with a ratio above zero are kept, in the fixed order scam,
        // telemarketing, acceptable, taking typeNames entries 0, 1 and 2. For scam 0.7, acceptable
        // 0 and telemarketing 0.3, the list holds scam 0.7 then telemarketing 0.3.
        List<SpamCategory> categoryList = new ArrayList<>();
        float scam = cursor.getFloat(columnScam);
        float acceptable = cursor.getFloat(columnAcceptable);
        float telemarketing = cursor.getFloat(columnTelemarketing);

        if (scam > 0) {
            SpamCategory category = new SpamCategory();
            category.ratio = scam;
            category.type = SpamTypeNames.typeNames[0];
            categoryList.add(category);
        }
        if (telemarketing > 0) {
            SpamCategory category = new SpamCategory();
            category.ratio = telemarketing;
            category.type = SpamTypeNames.typeNames[1];
            categoryList.add(category);
        }
        if (acceptable > 0) {
            SpamCategory category = new SpamCategory();
            category.ratio = acceptable;
            category.type = SpamTypeNames.typeNames[2];
            categoryList.add(category);
        }
        // With no positive ratio, the field keeps whatever the SpamStatus constructor set instead
        // of an empty list.
        if (!categoryList.isEmpty()) {
            spamStatus.spamTypesRepartition = categoryList;
        }
        return spamStatus;
    }

    /**
     * Returns premium_number_table rows keyed by phone number; this table is not cleared
     * afterwards. Values can be null, as parsePremiumCursor explains.
     */
    @NonNull
    private static Map<String, PremiumNumberInfo> readPremiumNumbers(SQLiteDatabase db) {
        try (Cursor cursor = db.query("premium_number_table", PremiumNumberColumns2.COLUMNS, null, null, null, null, null)) {
            if (null == cursor) {
                return new HashMap<>();
            }
            return parsePremiumCursor(cursor);
        } catch (SQLiteException ex) {
            // Nothing to do
        }
        // Reached only when the query or the parsing threw an SQLiteException, so any rows already
        // parsed are dropped.
        return new HashMap<>();
    }

    /**
     * Reads every row into a PremiumNumberInfo. The four price columns hold list text such as "[1,
     * 2, 3]" and go through parseIntArray or parseDoubleArray. Their indexes are looked up again
     * on each row, unlike the fixed columns above.
     */
    @NonNull
    private static Map<String, PremiumNumberInfo> parsePremiumCursor(@NonNull Cursor cursor) {
        Map<String, PremiumNumberInfo> map = new HashMap<>();
        int columnForFrance = cursor.getColumnIndexOrThrow("is_for_france");
        int columnIsPremiumNumber = cursor.getColumnIndexOrThrow("is_premium");
        int columnTimestamp = cursor.getColumnIndexOrThrow("last_update_time");
        int columnTariff = cursor.getColumnIndexOrThrow("tariff");
        int columnEditor = cursor.getColumnIndexOrThrow("editor");
        int columnCategory = cursor.getColumnIndexOrThrow("category");
        int columnColor = cursor.getColumnIndexOrThrow("color");
        int columnOpeCallCharged = cursor.getColumnIndexOrThrow("op_call_charged");
        int columnIdPhoneNumber = cursor.getColumnIndexOrThrow("phone_number");

        while (cursor.moveToNext()) {
            PremiumNumberInfo premiumNumberInfo = new PremiumNumberInfo();
            premiumNumberInfo.isForFrance = 1 == cursor.getInt(columnForFrance);
            premiumNumberInfo.isPremium = 1 == cursor.getInt(columnIsPremiumNumber);
            premiumNumberInfo.creationTime = cursor.getLong(columnTimestamp);
            premiumNumberInfo.tariff = cursor.getString(columnTariff);
            premiumNumberInfo.editor = cursor.getString(columnEditor);
            premiumNumberInfo.category = cursor.getString(columnCategory);
            premiumNumberInfo.tariffColor = cursor.getString(columnColor);
            premiumNumberInfo.operatorCallCharged = cursor.getDouble(columnOpeCallCharged);

            String priceStr = cursor.getString(cursor.getColumnIndexOrThrow("prices_slices"));
            if (!TextUtils.isEmpty(priceStr)) {
                premiumNumberInfo.slicesPerMin = parseIntArray(priceStr);
            }
            priceStr = cursor.getString(cursor.getColumnIndexOrThrow("prices_per_slice"));
            if (!TextUtils.isEmpty(priceStr)) {
                double[] unknownTariff = parseDoubleArray(priceStr);
                premiumNumberInfo.pricesPerMin = unknownTariff;
                // A price list that is empty or starts with -1 clears slicesPerMin but keeps
                // pricesPerMin as parsed. For "[-1]", pricesPerMin is {-1.0} and slicesPerMin
                // becomes null.
                if (unknownTariff != null && (0 == unknownTariff.length || -1 == unknownTariff[0])) {
                    premiumNumberInfo.slicesPerMin = null;
                }
            }

            priceStr = cursor.getString(cursor.getColumnIndexOrThrow("fixed_fee_slices"));
            if (!TextUtils.isEmpty(priceStr)) {
                premiumNumberInfo.slicesForFixedFee = parseIntArray(priceStr);
            }

            priceStr = cursor.getString(cursor.getColumnIndexOrThrow("fixed_fees_per_slice"));
            if (!TextUtils.isEmpty(priceStr)) {
                double[] unknownTariff = parseDoubleArray(priceStr);
                premiumNumberInfo.pricesForFixedFee = unknownTariff;
                // For the fixed fee pair, the same test nulls pricesForFixedFee itself, leaving
                // slicesForFixedFee as parsed.
                if (unknownTariff != null && (0 == unknownTariff.length || -1 == unknownTariff[0])) {
                    premiumNumberInfo.pricesForFixedFee = null;
                }
            }
            premiumNumberInfo.currency = cursor.getString(cursor.getColumnIndexOrThrow("currency"));

            // A row with an empty tariff still goes into the map, but with a null value, which
            // migrateAll skips. Any later row with the same number replaces the earlier one either
            // way.
            if (TextUtils.isEmpty(premiumNumberInfo.tariff)) {
                premiumNumberInfo = null;
            }
            String phoneNumberStr = cursor.getString(columnIdPhoneNumber);
            map.put(phoneNumberStr, premiumNumberInfo);
        }
        return map;
    }

    /**
     * Turns list text such as "[1.5, 2.0]" into {1.5, 2.0}. Brackets are stripped anywhere in the
     * string, and the rest is split on a comma followed by one space. Empty text and the literal
     * "null" give null.
     */
    @Nullable
    private static double[] parseDoubleArray(@Nullable String line) {
        if (TextUtils.isEmpty(line) || line.equals("null")) {
            return null;
        }
        line = line.replace("[", "");
        line = line.replace("]", "");
        String[] indexes = line.split(", ");
        double[] array = new double[indexes.length];
        for (int i = 0; i < array.length; i++) {
            try {
                // Each unparsable item becomes 0 instead of failing the row, so "[1.5, x]" gives
                // {1.5, 0.0}. "[]" leaves one empty item and so gives {0.0} rather than an empty
                // array. Items split by a bare comma, as in "1,2", fail as a whole and give a
                // single 0.
                array[i] = Double.parseDouble(indexes[i]);
            } catch (NumberFormatException ex) {
                // Unparsable values default to 0
                array[i] = 0;
            }
        }
        return array;
    }

    /**
     * Integer counterpart of parseDoubleArray, with the same bracket stripping, splitting and null
     * rules. "[60, 120]" gives {60, 120}, while a decimal item such as "1.5" fails
     * Integer.parseInt and becomes 0.
     */
    @Nullable
    private static int[] parseIntArray(@Nullable String line) {
        if (TextUtils.isEmpty(line) || line.equals("null")) {
            return null;
        }
        line = line.replace("[", "");
        line = line.replace("]", "");
        String[] indexes = line.split(", ");
        int[] array = new int[indexes.length];
        for (int i = 0; i < array.length; i++) {
            try {
                array[i] = Integer.parseInt(indexes[i]);
            } catch (NumberFormatException ex) {
                // Unparsable values default to 0
                array[i] = 0;
            }
        }
        return array;
    }

    /**
     * Runs the three migrations in order: spam statuses, reverse directory entries, premium
     * numbers. Each legacy key is parsed again through NumberInfoCache.parseNumber. The value is
     * then saved to its DAO and pushed into the cache, so lookups see it without a reload.
     */
    static void migrateAll(SQLiteDatabase db, Context context) {
        Map<String, SpamStatus> spamStatuses = LegacyDatabaseMigrator.readSpamTable(context, db);
        new StringBuilder().append("Spam statuses count : ").append(spamStatuses.size());
        NumberInfoCache cache = NumberInfoCache.getInstance(context);

        SpamStatusDao spamStatusDao = SpamStatusDao.getInstance();
        for (Map.Entry<String, SpamStatus> spamStatusEntry : spamStatuses.entrySet()) {
            PhoneNumber pn = cache.parseNumber(spamStatusEntry.getKey());
            spamStatusDao.save(context, pn, spamStatusEntry.getValue());
            cache.setSpamStatus(pn, spamStatusEntry.getValue());
            new StringBuilder().append("Saved spam entry : ").append(spamStatusEntry.getValue());
        }
        Map<String, ZalviDorEntry> reverseInfoEntries = LegacyDatabaseMigrator.readZalviDor(db);
        new StringBuilder().append("Reverse info count : ").append(reverseInfoEntries.size());
        ZalviDorDao zalviDorDao = ZalviDorDao.getInstance();
        for (Map.Entry<String, ZalviDorEntry> reverseInfoEntry : reverseInfoEntries.entrySet()) {
            ZalviDorEntry zalviDorEntry = reverseInfoEntry.getValue();
            PhoneNumber pn = cache.parseNumber(reverseInfoEntry.getKey());
            zalviDorDao.save(context, pn, zalviDorEntry);
            cache.putZalviDorInfo(pn, zalviDorEntry);
            new StringBuilder().append("Saved reverse info entry : ").append(zalviDorEntry);
        }
        Map<String, PremiumNumberInfo> premiumNumberEntries = LegacyDatabaseMigrator.readPremiumNumbers(db);
        new StringBuilder().append("Premium number count : ").append(premiumNumberEntries.size());
        PremiumNumberDatabase premiumNumberDatabase = PremiumNumberDatabase.getInstance();
        for (Map.Entry<String, PremiumNumberInfo> premiumNumberEntry : premiumNumberEntries.entrySet()) {
            PhoneNumber pn = cache.parseNumber(premiumNumberEntry.getKey());
            // Null values, which come from rows with an empty tariff, are skipped so that neither
            // the store nor the cache receives them.
            if (premiumNumberEntry.getValue() != null) {
                premiumNumberDatabase.save(context, pn, premiumNumberEntry.getValue());
                cache.setPremiumNumberInfo(pn, premiumNumberEntry.getValue());
                new StringBuilder().append("Saved premium number entry : ").append(premiumNumberEntry.getValue());
            }

        }
    }
}
