/*
 * Callbacks CheckStatusTask uses: start, verified with the OTP status, payment required with its
 * details, or an error code.
 */
package alias.task;

import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.model.v2.OtpStatus;

public interface StatusCheckListener {

    void onCheckError(int statusCode);

    void onCheckStarted();

    void onOtpVerified(OtpStatus otpStatus);

    void onPaymentRequired(Payment payment);
}
