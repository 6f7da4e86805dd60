/*
 * Pairs a contact, resolved from an alias number, with an optional creator and validation flag,
 * and converts the pair to and from a JSON string. fromJson looks the number up through the
 * repository and reads the two optional keys only when they are present. toJson writes them only
 * when non-null, so absent values stay absent across a round trip. equals and hashCode use all
 * three fields.
 */
package app.alias;

import com.orange.phone.business.alias.model.v2.AssociationCreator;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POJO relatif à la relation entre un alias et un createur
 */
public class AliasAssociation {

    private final ContactId contactId;
    private AssociationCreator associationCreator;

    /**
     * Boxed so that null can mean the flag was absent from the JSON, which is distinct from false.
     */
    private Boolean associationValidated;

    public AliasAssociation(ContactId contactId, AssociationCreator associationCreator, Boolean associationValidated) {
        this.contactId = contactId;
        this.associationCreator = associationCreator;
        this.associationValidated = associationValidated;
    }

    /**
     * Returns null when the text is not valid JSON, lacks aliasNumber, or names no known contact;
     * for example {"aliasNumber": n} alone yields a null creator and a null flag.
     */
    public static AliasAssociation fromJson(ContactRepository contactRepository, String jsonString) {
        try {
            JSONObject jsonAliasAssociation = new JSONObject(jsonString);
            // Get info
            String aliasNumber = jsonAliasAssociation.getString("aliasNumber");

            ContactId contact = contactRepository.getContactId(aliasNumber);
            if (contact == null) {
                StringBuilder b = new StringBuilder();
                b.append("Cannot parse: wrong alias number (");
                b.append(aliasNumber);
                b.append(")!");
                return null;
            }

            AssociationCreator associationCreator = null;
            // Checked with has because a missing key would make getString throw, and the whole
            // parse would then return null.
            if(jsonAliasAssociation.has("associationCreator")) {
                associationCreator = AssociationCreator.fromValue(jsonAliasAssociation.getString("associationCreator"));
            }

            Boolean isAssociationValidated = null;
            if(jsonAliasAssociation.has("isAssociationValidated")) {
                // A value that is neither a boolean nor a true/false string throws, landing in the
                // catch below.
                isAssociationValidated = jsonAliasAssociation.getBoolean("isAssociationValidated");
            }
            return new AliasAssociation(contact, associationCreator, isAssociationValidated);
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        JSONObject jsonAliasAssociation = new JSONObject();

        try {
            jsonAliasAssociation.put("aliasNumber", contactId);
            if (associationCreator != null) {
                jsonAliasAssociation.put("associationCreator", associationCreator.getValue());
            }
            // Omitted when null, matching the has checks in fromJson.
            if (associationValidated != null) {
                jsonAliasAssociation.put("isAssociationValidated", associationValidated);
            }
            return jsonAliasAssociation.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            e.getMessage();
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        AliasAssociation that = (AliasAssociation) o;

        // Objects.equals treats two nulls as equal, so missing creator or flag values compare
        // equal.
        return Objects.equals(contactId, that.contactId) &&
                Objects.equals(associationCreator, that.associationCreator) &&
                Objects.equals(associationValidated, that.associationValidated);
    }

    public ContactId getContactId() {
        return contactId;
    }

    public AssociationCreator getAssociationCreator() {
        return associationCreator;
    }

    public Boolean getAssociationValidated() {
        return associationValidated;
    }

    @Override
    public int hashCode() {
        return Objects.hash(contactId, associationCreator, associationValidated);
    }
}
