package api;

import com.orange.phone.contact.ContactId;

/**
 * The alias server's API, request by request; each call blocks until the answer.
 */
public interface AliasApi {

    /** Asks the server to send a PIN code by SMS to the user's mobile number. */
    AliasApiResponse authenticateMobile(ContactId mobileNumber, String language, String appHash, int timeout);

    /** Checks the PIN code of the mobile number being authenticated; answers the OTP status. */
    AliasApiResponse validateUserNumber(String pinCode);

    /** The OTP status of the authenticated user. */
    AliasApiResponse checkStatus();

    /** Declares the landline number to use as alias; the server calls it with a code. */
    AliasApiResponse declareAlias(ContactId aliasNumber);

    /** Checks the code given on the alias number; answers the alias number. */
    AliasApiResponse validateAlias(ContactId aliasNumber, String code);

    AliasApiResponse deleteAlias(ContactId aliasNumber);

    /** A service number that calls the callee showing the alias number, for durationLimit seconds. */
    AliasApiResponse getServiceNumber(ContactId aliasNumber, ContactId callee, int durationLimit);
}
