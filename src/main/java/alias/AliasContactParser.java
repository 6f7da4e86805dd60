/*
 * Turns the "aliasNumber" string of a JSON object into the repository's ContactId for that number.
 * An unknown number is raised as JSONException, so callers handle it like any other parse failure.
 */
package alias;

import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class AliasContactParser {
	
	
	/**
	 * A missing "aliasNumber" key throws JSONException from getString before the repository is
	 * queried.
	 */
	public static ContactId parseAliasContact(ContactRepository contactRepository, JSONObject jsonObject) throws JSONException{
		String aliasNumber = jsonObject.getString("aliasNumber");
		ContactId aliasContact = contactRepository.getContactId(aliasNumber);
		// A null lookup means the number has no contact, and it is reported with the number in the
		// message.
		if(aliasContact == null) {
			throw new JSONException("Cannot parse: wrong alias number" + " (" + aliasNumber + ")!");
		}
		return aliasContact;
	}
	
}
