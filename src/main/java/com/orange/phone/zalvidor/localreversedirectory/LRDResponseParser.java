/*
 * Turns the LRD server's JSON reply into a set of ZalviDorChange records. The reply must carry
 * status "OK". Each item of its result array has its number parsed through NumberInfoCache and is
 * then mapped field by field; optional fields are read with opt calls, which give empty strings
 * when a field is absent. Items that lack a provider object or a name are dropped, while any other
 * JSON error aborts the whole parse.
 */
package com.orange.phone.zalvidor.localreversedirectory;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import zalvidor.ZalviDorChange;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LRDResponseParser {

    public static Set<ZalviDorChange> parseResponse(Context context, JSONObject json) throws JSONException {
        if (json == null) {
            // A null reply is reported as a JSONException, so callers handle it like any other
            // malformed response.
            throw new JSONException("No response");
        }

        // getString throws if status is missing, and that exception propagates unwrapped because
        // it is outside the try block.
        String status = json.getString("status");
        if (!"OK".equals(status)) {
            // invalid status
            throw new JSONException("Invalid status: " + status);
        }

        try {
            JSONArray results = json.getJSONArray("result");
            Set<ZalviDorChange> result = new HashSet<>();

            final NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);

            for (int i = 0; i < results.length(); i++) {
                JSONObject jsonEntry = results.getJSONObject(i);
                // A missing number throws and fails the whole response, unlike a missing provider
                // or name, which only skip the entry.
                String number = jsonEntry.getString("number");

                PhoneNumber phoneNumber = numberInfoCache.parseNumber(number);
                ZalviDorChange entry = new ZalviDorChange(phoneNumber);

                JSONObject jsonProvider;
                try {
                    jsonProvider = jsonEntry.getJSONObject("provider");
                } catch (JSONException e) {
                    new StringBuilder().append("Skipping malformed entry, no provider for ").append(number);
                    continue;
                }
                String name = jsonEntry.optString("name");
                // optString returns an empty string for an absent name, so both missing and empty
                // names skip the entry.
                if(TextUtils.isEmpty(name)){
                    new StringBuilder().append("Skipping malformed entry, no name for ").append(number);
                    continue;
                }

                entry.setName(name);
                entry.setCategory(jsonEntry.optString("category"));
                entry.setNormalizedCategory(jsonEntry.optString("normCategory"));

                JSONObject jsonSmallProfileImage = jsonEntry.optJSONObject("profileImageUrl");
                if (jsonSmallProfileImage != null) {
                    entry.setSmallProfileImageUrl(jsonSmallProfileImage.optString("small"));
                    entry.setMediumProfileImageUrl(jsonSmallProfileImage.optString("medium"));
                }
                entry.setSquareLogoUrl(jsonEntry.optString("logo"));
                entry.setAvatarLogoUrl(jsonEntry.optString("avatar"));
                entry.setReasonForCall(jsonEntry.optString("reason"));
                JSONObject jsonAddress = jsonEntry.optJSONObject("address");
                if (jsonAddress != null) {
                    entry.setStreet(jsonAddress.optString("street"));
                    entry.setZipCode(jsonAddress.optString("zipcode"));
                    entry.setCity(jsonAddress.optString("city"));
                }
                String type = jsonEntry.optString("type");

                // A type of "business" marks a business and "person" marks the entry verified; any
                // other value sets neither flag.
                entry.setBusiness("business".equals(type));
                entry.setVerified("person".equals(type));
                // The private flag comes from the normalized category, compared without regard to
                // case.
                entry.setPrivateNumber("stop_secret".equalsIgnoreCase(entry.getNormalizedCategory()));

                entry.setProvider(jsonProvider.optString("name"));
                entry.setIconUrl(jsonProvider.optString("logoUrl"));

                // Entries go into a HashSet, so duplicates collapse according to ZalviDorChange's
                // equality.
                result.add(entry);
            }

            return result;

        } catch (JSONException e) {
            // The cause is folded into the new message as a stack trace string.
            throw new JSONException("Problem parsing LRD response" + Log.getStackTraceString(e));
        }
    }
}
