/*
 * Callbacks from ValidateMobileTask. Each outcome except start echoes back the mobile number and
 * user ContactId the task was given, plus the OTP status, the payment details, or the status code
 * and reason.
 */
package alias.task;

import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.contact.ContactId;

public interface ValidateMobileListener {

    void onOtpVerified(String userNumber, ContactId contactId, OtpStatus otpStatus);

    void onValidateStarted();

    void onValidateError(String userNumber, ContactId contactId, int statusCode, int reason);

    void onPaymentRequired(String userNumber, ContactId contactId, Payment payment);

}
