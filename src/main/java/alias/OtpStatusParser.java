/*
 * Builds an OtpStatus from the "otp" object nested in the given JSON. The payment is required,
 * while the alias contact, association creator and validation flag are optional and stay null when
 * their keys are absent. Each value that fails to convert is rethrown as JSONException, so callers
 * catch one exception type for any bad input.
 */
package alias;

import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.business.alias.model.v2.AssociationCreator;
import com.orange.phone.business.alias.model.v2.OtpStatus;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpStatusParser {

	public static OtpStatus parseOtpStatus(ContactRepository contactRepository, JSONObject jsonObject) throws JSONException{
		JSONObject otpStatusJSon = null;
		try{
			// If "otp" is absent, the jsonObject.get call in the handler also throws JSONException
			// for the missing key, so that message replaces the custom one.
			otpStatusJSon=jsonObject.getJSONObject("otp");
		}catch(JSONException e){
			throw new JSONException("Cannot parse: wrong value for otpStatus" + " (" +jsonObject.get("otp") + ")!");
		}
		Payment payment = null;
		try{
			// Enum valueOf needs the exact constant name: "card" against a constant CARD fails
			// with IllegalArgumentException, which becomes a JSONException.
			payment = Payment.valueOf(otpStatusJSon.getString("payment"));
		}catch(IllegalArgumentException e){
			throw new JSONException("Cannot parse: wrong value for payment" + " (" +otpStatusJSon.getString("payment") + ")!");
		}
		ContactId aliasContact = null;
		if (otpStatusJSon.has("aliasNumber")) {
			String aliasNumber = otpStatusJSon.getString("aliasNumber");
			// An alias number that is present must resolve to a contact, otherwise the whole parse
			// fails rather than leaving the alias null.
			aliasContact = contactRepository.getContactId(aliasNumber);
			if(aliasContact == null) {
				throw new JSONException("Cannot parse: wrong alias number" + " (" + aliasNumber + ")!");
			}
		}
		AssociationCreator associationCreator = null;
		if (otpStatusJSon.has("aliasAssociationCreator")) {
			try{
				associationCreator = AssociationCreator.fromValue(otpStatusJSon.getString("aliasAssociationCreator"));
			}catch(IllegalArgumentException e){
				throw new JSONException("Cannot parse: wrong value for association creator" + " (" +otpStatusJSon.getString("aliasAssociationCreator") + ")!");
			}
			
		}
		// Boxed Boolean so that an absent key (null) stays distinct from an explicit false.
		Boolean associationValidated = null;
		if (otpStatusJSon.has("aliasAssociationValidated")) {
			associationValidated = otpStatusJSon.getBoolean("aliasAssociationValidated");
		}
		
		return new OtpStatus(payment, aliasContact, associationCreator, associationValidated);
	}

}
