/*
 * Converts the JSON reply of the top spam list call into a set of spam entries. The reply must
 * have status "OK" and a "result" array whose objects each carry "number" and "mainSpamType", and
 * each number is parsed through NumberInfoCache.
 */
package com.orange.phone.spam.topspamlist;

import android.content.Context;

import com.orange.phone.spam.SpamTypeEnum;

import java.util.HashSet;
import java.util.Set;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import spamlist.SpamEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TopSpamListParser {
    static Set<SpamEntry> parseResponse(Context context, JSONObject resp) throws JSONException {
        if (resp == null) {
            // Parsing is all or nothing: a null reply, a bad status, a missing key or a rejected
            // type throws, so the caller never gets a partial set.
            throw new JSONException("No response");
        }
        final String status = resp.getString("status");
        if (!"OK".equals(status)) {
            throw new JSONException("Invalid status: " + status);
        }
        final JSONArray items = resp.getJSONArray("result");
        HashSet<SpamEntry> result = new HashSet<>();
        NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);

        for (int i = 0; i < items.length(); i++) {
            final JSONObject item = items.getJSONObject(i);
            final String numberStr = item.getString("number");
            final String mainSpamTypeStr = item.getString("mainSpamType");
            // An unknown type name makes valueOf throw IllegalArgumentException, not
            // JSONException.
            final SpamTypeEnum spamType = SpamTypeEnum.valueOf(mainSpamTypeStr);
            // Only SCAM, TELEMARKETING and ACCEPTABLE are accepted; any other enum value fails the
            // whole parse.
            switch (spamType) {
                case SCAM:
                case TELEMARKETING:
                case ACCEPTABLE:
                    break;
                default:
                    throw new JSONException("Spam type " + mainSpamTypeStr + " ignored for number " + numberStr);
            }
            PhoneNumber number = numberInfoCache.parseNumber(numberStr);
            result.add(new SpamEntry(number, spamType));
        }
        return result;
    }
}
