package com.dorbevex.android.internal.logger;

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
 * Tracking details wrapper.
 * <p>Tracking details are attached to some events to give supplementary information about a
 * tracking context. Expected values are all primitive types and Date objects.</p>
 *
 */
public final class Details implements Parcelable {

  private static final Logger logger = new Logger(Details.class);

  private final JSONObject json;

  private Details(JSONObject json) {
    this.json = json;
  }

  /**
   * Return an empty {@link Details} object.
   *
   * @return an empty {@link Details}.
   */
  public static Details empty() {
    return new Details(new JSONObject());
  }

  /**
   * Creates a new {@link Details} based on a string.
   *
   * @param value the string value.
   * @return the new {@link Details}.
   */
  public static Details fromString(String value) {
    final JSONObject json = new JSONObject();
    try {
      // A plain string is stored as the only entry, under the empty key. isWrapped(), getValue()
      // and toString() recognise this one-entry shape.
      json.put("", value);
    } catch (JSONException e) {
      logger.debug(e.getLocalizedMessage());
    }
    return new Details(json);
  }

  /**
   * create a new details based on the provided instance of map
   *
   * @param value the tuples to use as entries within the details
   * @return the newly instance of Details
   */
  public static Details fromMap(Map value) {
    JSONObject json = new JSONObject();
    try {
      // A null map throws NullPointerException here. In that case the empty object created above
      // is kept.
      json = new JSONObject(value);
    } catch (NullPointerException e) {
      logger.error(e.getLocalizedMessage());
    }
    return new Details(json);
  }

  /**
   * Wrap a JSONObject in {@link Details}.
   *
   * @param json The object to wrap
   * @return The corresponding {@link Details}.
   */
  public static Details fromJson(JSONObject json) {
    return new Details(json);
  }

  /**
   * Returns true if the specified object is an instance of NorleNor's accepted types. False otherwise.
   * <p>
   * Those are <code>Boolean</code>, <code>Double</code>, <code>Float</code>,
   * <code>Integer</code>, <code>Date</code>, <code>String</code>, <code>Long</code> or
   * <code>JSONObject</code>.
   *
   * @param object to test.
   * @return true if the specified object is an instance of NorleNor's accepted types. False otherwise.
   */
  private boolean isSupportedType(Object object) {
    return object instanceof Boolean
        || object instanceof Double
        || object instanceof Float
        || object instanceof Integer
        || object instanceof Date
        || object instanceof String
        || object instanceof Long
        || object instanceof JSONObject;
  }

  /**
   * This is an estimate, not the serialized length. It counts key lengths in chars, leaf values as
   * the byte length of String.valueOf in the default charset, and recurses into objects and
   * arrays. For example, {"ab":"é"} gives 2 + 2 = 4 under UTF-8, and a JSONObject.NULL value
   * counts 4.
   */
  private int computeSize(Object o) {
    int byteLength = 0;
    if (o != null) {
      if (o instanceof JSONObject) {
        JSONObject jsonObject = (JSONObject) o;
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
          String keyName = it.next();
          try {
            byteLength += keyName.length() + computeSize(jsonObject.get(keyName));
          } catch (JSONException ignored) {
          }
        }
      } else if (o instanceof JSONArray) {
        JSONArray jsonArray = (JSONArray) o;
        int lenArray = jsonArray.length();
        for (int i = 0; i < lenArray; i++) {
          try {
            Object object = jsonArray.get(i);
            byteLength += computeSize(object);
          } catch (JSONException ignored) {
          }
        }
      } else {
        byteLength += String.valueOf(o).getBytes().length;
      }
    }
    return byteLength;
  }

  /**
   * Deserialize Details from an encoded JSON string
   *
   * @param json the JSON representation
   * @return a deserialized Details with this structured content
   */
  static Details deserialize(String json) {
    JSONObject res = new JSONObject();
    try {
      res = new JSONObject(json);
    } catch (JSONException e) {
      logger.warning("Problem with unserializing the Details string : " + json);
    }
    return new Details(res);
  }

  /**
   * Returns the estimate size of this details content.
   *
   * @return the estimate size of this details content.
   */
  public int getSize() {
    return computeSize(this.json);
  }

  /**
   * Returns The JSON representation of this object.
   *
   * @return The JSON representation of this object.
   */
  public JSONObject getJson() {
    return json;
  }

  /**
   * Returns true if this details have no key/value set within, only String.
   *
   * @return true if this details have no key/value set within, false otherwise.
   */
  boolean isWrapped() {
    // Only a lone entry under the empty key counts as wrapped. An object with that key plus any
    // other key does not.
    if (json.length() != 1) {
      return false;
    }

    final String key = json.keys().next();
    return key.isEmpty();
  }

  /**
   * Returns true if this details are valid (correctly typed key/value) and if its size is not
   * above the maximum size limit.
   *
   * @return true if this details are valid, false otherwise.
   */
  boolean isValid() {
    boolean isValid = true;
    final int detailsSize = getSize();
    // The limit applies to the computeSize estimate. Validation continues after this so that a
    // type error is also logged.
    if (detailsSize > 65535) {
      logger.error(
          "Maximum size limit exceeded. NorleNor SDK limit is 65535 of characters");
      isValid = false;
    }
    Iterator<String> iterator = json.keys();
    // Only top-level values are checked. A nested JSONObject passes whole, a JSONArray fails, and
    // the loop stops at the first bad value.
    while (iterator.hasNext()) {
      try {
        String key = iterator.next();
        Object value = json.get(key);
        if (!isSupportedType(value)) {
          logger.error("The value : "
              + value
              + " associated to the following key "
              + key
              + " is not correctly typed"
              + "\n NorleNor SDK only accepts those types : ");
          isValid = false;
          break;
        }
      } catch (JSONException jsone) {
        // do nothing
      }
    }
    return isValid;
  }

  /**
   * Serialize Details to an encoded JSON string.
   *
   * @return a serialized JSON Details
   */
  public String toJsonString() {
    return json.toString();
  }

  /**
   * Returns the wrapped string, the JSON object, or null when empty.
   */
  public Object getValue() throws JSONException {
    // An empty object yields null.
    if (!"{}".equals(json.toString())) {
      return isWrapped() ? json.get("") : json;
    }
    return null;
  }

  @Override
  public String toString() {
    if (isWrapped()) {
      // optString turns a non-string wrapped value into its string form.
      return json.optString("");
    } else {
      return json.toString();
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the JSON text is parcelled. A Date value is written through its toString(), so it comes
    // back as a String.
    dest.writeString(json.toString());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator CREATOR = new DetailsCreator();

  public Details(Parcel in) {
    JSONObject tmp;
    try {
      // Unparseable text falls back to an empty object instead of failing the unparcel.
      tmp = new JSONObject(in.readString());
    } catch (JSONException e) {
      tmp = new JSONObject();
    }
    json = tmp;
  }
}
