/*
 * Builds a validated incoming-call model from a push data map. parse first lets PushPayload check
 * the outer payload and its type, then merges the keys of the nested details JSON into the same
 * map and resolves caller, callee and pai through the ContactRepository. Missing fields, unknown
 * callers or callees, bad dates or non-integer IDs are reported as JSONException, except that an
 * unresolvable pai is kept as null. Equality and hashing cover the call fields but not the type.
 */
package push.call;

import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import datetime.DurationFormatter;

import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model data of incoming call notification
 */
public class IncomingCallPayload extends PushPayload {
    private final ContactId caller;
    private final ContactId callee;
    private final int id;
    private final long date;
    private final ContactId pai;

    private IncomingCallPayload(String type, ContactId caller, ContactId callee, int id, long date, ContactId pai) {
        super(type);
        this.caller = caller;
        this.callee = callee;
        this.id = id;
        this.date = date;
        this.pai = pai;
    }

    /**
     * Checks run in a fixed order: details, caller, callee, date, id, pai; the first failure
     * throws, so later fields are never looked at.
     */
    public static IncomingCallPayload parse(String type, ContactRepository contactRepository, Map<String, String> message) throws JSONException {
        Map<String, String> allParams = parsePayload(message, type);

        String details = allParams.get("details");
        if (details == null) {
            throw new JSONException("Invalid data: no details");
        }

        new StringBuilder().append("Fcm incoming call payload=").append(details);

        final JSONObject jDetails = new JSONObject(details);
        // Keys in details overwrite same-named keys from the outer payload, for example a caller
        // inside details replaces an outer caller.
        for (Iterator<String> iter = jDetails.keys(); iter.hasNext(); ) {
            String key = iter.next();
            allParams.put(key, jDetails.getString(key));
        }
        final String caller = allParams.get("caller");
        final ContactId callerId;
        if (caller == null) {
            throw new JSONException("Invalid data: no caller");
        }
        
        // The literal ANONYMOUS yields a null caller instead of a repository lookup, so getCaller
        // can return null while callee is always non-null.
        if("ANONYMOUS".equals(caller)) {
            callerId = null;
        } else {
            callerId = contactRepository.getContactId(caller);
            if (callerId == null) {
                throw new JSONException("Invalid caller: " + caller);
            }
        }

        final String callee = allParams.get("callee");
        if (callee == null) {
            throw new JSONException("Invalid data: no callee");
        }

        ContactId calleeId = contactRepository.getContactId(callee);
        if (calleeId == null) {
            throw new JSONException("Invalid callee: " + callee);
        }

        final String sDate = allParams.get("date");
        if (sDate == null) {
            throw new JSONException("Invalid data: no date");
        }
        final long date;
        try {
            // Any ParseException from the date text is rethrown as JSONException so callers handle
            // a single exception type.
            date = DurationFormatter.parseTime(sDate);
        } catch (final ParseException e) {
            throw new JSONException("Invalid date=" + sDate);
        }

        final String idStr = allParams.get("id");
        if (idStr == null) {
            throw new JSONException("Invalid data: no ID");
        }
        final int id;
        try {
            // Example: "42" gives 42, while "4a" or a value beyond int range throws
            // NumberFormatException and becomes JSONException.
            id = Integer.parseInt(idStr);
        } catch (final NumberFormatException e) {
            throw new JSONException("Invalid ID=" + idStr);
        }

        final String paiStr = allParams.get("pai");
        if (paiStr == null) {
            throw new JSONException("Invalid data: no pai");
        }
        // Unlike caller and callee, a pai that the repository cannot resolve is not an error: the
        // payload is built with a null pai.
        final ContactId ownIdentity = contactRepository.getContactId(paiStr);
        if (ownIdentity == null) {
            new StringBuilder()
                    .append("Can not parse PAI as contact, pai=")
                    .append(paiStr);
        }

        return new IncomingCallPayload(type, callerId, calleeId, id, date, ownIdentity);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IncomingCallPayload)) return false;
        IncomingCallPayload that = (IncomingCallPayload) o;
        // The type inherited from PushPayload is not compared, matching hashCode, which hashes the
        // same five fields.
        return id == that.id &&
                date == that.date &&
                Objects.equals(caller, that.caller) &&
                Objects.equals(callee, that.callee) &&
                Objects.equals(pai, that.pai);
    }

    @Override
    public String toString() {
        return "Payload{"
                + "Caller=" + caller
                + ", Callee=" + callee
                + ", Id=" + id
                + ", Date=" + DurationFormatter.formatTime(date)
                + ", Pai=" + pai
                + "}";
    }

    public ContactId getCallee() {
        return callee;
    }

    public ContactId getCaller() {
        return caller;
    }

    public long getDate() {
        return date;
    }

    public ContactId getPai() {
        return pai;
    }

    @Override
    public int hashCode() {
        return Objects.hash(caller, callee, id, date, pai);
    }

}
