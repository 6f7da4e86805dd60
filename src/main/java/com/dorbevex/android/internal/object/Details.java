package com.dorbevex.android.internal.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbevex.android.internal.util.Logger;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom details.
 * Can be empty, set with a Map, a JSONObject or a single value String.
 */
public final class Details implements Parcelable {


    private final static Logger logger = new Logger(Details.class);


    /**
     * Builds an empty Details
     * @return the created details
     */
    public static Details empty() {
        return new Details(new JSONObject());
    }


    /**
     * Builds a Details with a Map
     * @param details A map of custom data
     * @return the created details
     */
    public static Details fromMap(Map details) {
        JSONObject json = new JSONObject();
        try {
            // Any NullPointerException thrown while copying the map is logged, and the details
            // stay empty instead of the call failing.
            json = new JSONObject(details);
        } catch (NullPointerException e) {
            logger.warn(e.getLocalizedMessage());
        }
        return new Details(json);
    }

    /**
     * Builds a Details with a JSONObject
     * @param details A JSONObject of custom data
     * @return the created details
     */
    public static Details fromJson(JSONObject details) {
        return new Details(details);
    }

    /**
     * Builds a Details with a single value String
     * @param value A single String
     * @return the created details
     */
    public static Details fromString(String value) {
        JSONObject details = new JSONObject();
        try {
            // A single value is stored under the empty key. hasOnlyEmptyKey, toString and getValue
            // rely on that key to return the bare value.
            details.put("",value);
        } catch (JSONException e) {
            logger.debug(e.getLocalizedMessage());
        }
        return new Details(details);
    }

    public static final Creator CREATOR = new DetailsCreator();
    private final JSONObject json;

    private Details(JSONObject input) {
        this.json = input;
    }

    /**
     * Builds a Details from its serialized json string
     **/
    static Details deserialize(String input) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(input);
        } catch (JSONException e) {
            logger.error("Problem with unserializing the Details string : " + input);
        }
        return new Details(json);
    }

    /**
     * Fails when the measured size exceeds 65535 or when a top-level value has an unsupported
     * type. Nested values are not type-checked, and the first bad value stops the scan.
     */
    boolean validate() {
        boolean validated = true;
        if (getSize() > 65535) {
            logger.warn("Maximum size limit exceeded. NorleNor SDK limit is 65535 of characters");
            validated = false;
        }

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = (Object) json.get(key);
                if (!isSupportedType(value)) {
                    logger.warn("The value : "+value+" associated to the following key "+key+" is not correctly typed\n NorleNor SDK only accepts those types : ");
                    validated = false;
                    break;
                }
            } catch (JSONException e) {
            }
        }

        return validated;
    }

    public String toJsonString() {
        return json.toString();
    }

    /**
     * @return the string value or the json string of the details map
     **/
    @Override
    public String toString() {
        if (hasOnlyEmptyKey()) {
            // The single-value form prints the raw value, e.g. blue rather than {"":"blue"}.
            return json.optString("");
        }
        return json.toString();
    }

    /**
     * @return the value associated to the empty key or the json of details
     **/
    public Object getValue() throws JSONException {
        // Empty details give null rather than an empty object.
        if ("{}".equals(json.toString())) return null;
        if (hasOnlyEmptyKey()) {
            return json.get("");
        } else {
            return json;
        }
    }

    boolean hasOnlyEmptyKey() {
        if (json.length() != 1) return false;
        return json.keys().next().isEmpty();
    }

    //serialize only the json map
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the JSON text is written, and the Parcel constructor parses it back.
        out.writeString(json.toString());
    }

    public int getSize() {
        return measureSize(json);
    }

    /**
     * Keys count their character length, and leaf values count the byte length of their string
     * form. Quotes, braces and commas are not counted. Example: {"ab":"é","n":12} measures 2 + 2 +
     * 1 + 2 = 7 in UTF-8.
     */
    private int measureSize(Object obj) {
        int count = 0;

        // Nothing to measure for null
        if (obj == null) {
            return count;
        }

        // Sum of the key lengths and value sizes of an object
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    count += key.length() + measureSize(json.get(key));
                } catch (JSONException e) {
                }
            }

        } else if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            int size = array.length();
            for (int i = 0; i < size; i++) {
                try {
                    count += measureSize(array.get(i));
                } catch (JSONException e) {
                }
            }

        } else {
            count += String.valueOf(obj).getBytes().length;
        }

        return count;
    }

    private boolean isSupportedType(Object value) {
        if (value instanceof Boolean
                || value instanceof Double
                || value instanceof Float
                || value instanceof Integer
                || value instanceof Date
                || value instanceof String
                || value instanceof Long
                || value instanceof JSONObject) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Details(Parcel in) {
        JSONObject json;
        try {
            json = new JSONObject(in.readString());
        } catch (JSONException e) {
            // Unparseable text falls back to empty details.
            json = new JSONObject();
        }
        this.json = json;
    }
}
