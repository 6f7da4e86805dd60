/*
 * Pairs a phone number with a set of capabilities and converts that pair to and from JSON text and
 * Android Parcels. fromJson and toJson hand the JSON work to AliasContextJson: a parse failure
 * becomes a null result, and a null JSON object becomes a null string. The parcel layout is the
 * number first, then an int flag, then the capability names only when the flag is 1. The Parcel
 * constructor reads these in the same order, so writeToParcel and that constructor must change
 * together. Equality and hashing use both fields.
 */
package com.orange.phone.business.alias.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.business.alias.model.json.AliasContextJson;
import com.orange.phone.contact.Contact;
import com.orange.phone.contact.ContactId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing an alias call context.
 * <p>
 * It indicates given user capabilities for a given number
 */

public class AliasContext implements Parcelable {

    private static final String TAG = AliasContext.class.getSimpleName();

    private final ContactId number;

    /**
     * May be null; isCallInAllowed treats null as no capabilities, and the parcel format keeps
     * null apart from an empty set.
     */
    private final Set<AliasCapabilities> capabilities;

    public static AliasContext fromJson(Contact contact, String jsonContext) {
        try {
            return AliasContextJson.parse(contact, jsonContext);
        } catch (JSONException e) {
            String message = "Cannot parse alias ctx: " + " (" + jsonContext + ")!";
            // Malformed JSON gives null instead of an exception, so callers must check the result.
            return null;
        }
    }

    /**
     * @return true if the CALL_IN capability is granted
     */
    public boolean isCallInAllowed() {
        return capabilities != null && capabilities.contains(AliasCapabilities.CALL_IN);
    }

    /**
     * @return number associated to this context
     */
    public ContactId getNumber() {
        return number;
    }

    /**
     * @return capabilities associated to this context
     */
    public Set<AliasCapabilities> getCapabilities() {
        return capabilities;
    }

    public String toJson() {
        JSONObject obj = AliasContextJson.toJson(this);
        return obj == null ? null : obj.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AliasContext)) {
            return false;
        }
        AliasContext that = (AliasContext) o;
        return Objects.equals(number, that.number) && Objects.equals(capabilities, that.capabilities);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, capabilities);
    }

    @Override
    public String toString() {
        return "Context{" + "number=" + number + ", capabilities=" + capabilities + '}';
    }

    /*---PARCELABLE---*/

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This throws NullPointerException when number is null; the Parcel constructor reads it
        // first through ContactId.CREATOR.
        number.writeToParcel(out, flags);

        if(capabilities != null) {
            // Flag 1 means a name list follows, so {CALL_IN} is written as 1 then ["CALL_IN"].
            out.writeInt(1);
            List<String> l = new ArrayList<>();
            for(AliasCapabilities c : capabilities) {
                l.add(c.name());
            }
            out.writeStringList(l);
        } else {
            out.writeInt(0);
        }
    }

    public AliasContext(ContactId number, Set<AliasCapabilities> capabilities) {
        this.number = number;
        this.capabilities = capabilities;
    }

    AliasContext(Parcel in) {
        this.number = (ContactId) ContactId.CREATOR.createFromParcel(in);

        boolean hasCapabilities = in.readInt() != 0;

        if(hasCapabilities) {
            List<String> l = new ArrayList<>();

            // readStringList fills the list passed in rather than returning a new one.
            in.readStringList(l);

            Set<AliasCapabilities> capabilities = new HashSet<>();

            for(String s : l) {
                try {
                    // Names with no matching constant are skipped, so the set read back can be
                    // smaller than the one written.
                    capabilities.add(AliasCapabilities.valueOf(s));
                } catch(IllegalArgumentException e) {
                    String message = "Cannot parse capabilities!" + s;
                }
            }
            this.capabilities =capabilities;

        } else {
            // Flag 0 restores null, not an empty set, so the object still equals the one that was
            // written.
            capabilities = null;
        }
    }

    public static final Parcelable.Creator CREATOR = new AliasContextCreator();
}
