package api;

import com.orange.phone.business.alias.api.AliasHttpCommand;
import com.orange.phone.business.alias.model.ReasonCode;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.contact.ContactId;

import org.json.JSONObject;

/**
 * The answer of one alias API request: its HTTP status (or a local code from 800 up: 802
 * offline, 804 no answer), the JSON body, and what the tasks read from it.
 */
public class AliasApiResponse {

    private final AliasHttpCommand command;
    private final int statusCode;
    private final JSONObject json;
    private final Exception exception;
    private OtpStatus otpStatus;
    private ContactId contactId;
    private ContactId serviceContact;

    public AliasApiResponse(AliasHttpCommand command, int statusCode) {
        this(command, statusCode, null);
    }

    public AliasApiResponse(AliasHttpCommand command, int statusCode, JSONObject json) {
        this.command = command;
        this.statusCode = statusCode;
        this.json = json;
        this.exception = null;
    }

    /** The request failed with an exception: no answer (804). */
    public AliasApiResponse(AliasHttpCommand command, Exception exception) {
        this.command = command;
        this.statusCode = 804;
        this.json = null;
        this.exception = exception;
    }

    public AliasHttpCommand getCommand() {
        return command;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getJson() {
        return json;
    }

    public boolean hasError() {
        return statusCode != 200;
    }

    /** The server's reason code of an error (its "reason"), UNKNOWN_REASON when it gives none. */
    public int getReason() {
        return json == null ? ReasonCode.UNKNOWN_REASON.getReasonCode()
                : json.optInt("reason", ReasonCode.UNKNOWN_REASON.getReasonCode());
    }

    public OtpStatus getOtpStatus() {
        return otpStatus;
    }

    public void setOtpStatus(OtpStatus otpStatus) {
        this.otpStatus = otpStatus;
    }

    public ContactId getContactId() {
        return contactId;
    }

    public void setContactId(ContactId contactId) {
        this.contactId = contactId;
    }

    public ContactId getServiceContact() {
        return serviceContact;
    }

    public void setServiceContact(ContactId serviceContact) {
        this.serviceContact = serviceContact;
    }

    @Override
    public String toString() {
        return command + " " + statusCode + (exception != null ? " " + exception : "");
    }
}
