package externalprofile;

import android.net.Uri;

/**
 * Immutable data class carrying the resolved external profile information for a contact.
 * <p>
 * The external profile refers to contact details fetched from an external contacts directory.
 * These values are obtained through {@link ExternalProfileQuery#queryExternalProfile}.
 *
 */
public class ExternalProfileInfo {
    private final String name;
    /**
     * Holds the queried PhoneNumber's number, not a value read from the directory row.
     */
    private final String number;
    /**
     * ExternalProfileQuery stores the contact lookup URI here, with the directory parameter
     * appended.
     */
    private final Uri contactUri;
    private final String directoryName;
    private final String directoryType;
    /**
     * Built by ExternalProfileQuery from the provider's PHOTO_URI column text.
     */
    private final Uri photoUri;

    /**
     * Constructs an {@code ExternalProfileInfo} with all supplied details.
     *
     * @param name          the display name of the contact in the external directory
     * @param number        the phone number used to match the contact
     * @param contactUri    the content URI pointing to the contact entry
     * @param directoryType the type of directory that returned this result
     * @param directoryDisplayName the name of the directory that returned this result
     * @param photoUri      the URI of the contact photo, or {@code null}
     */
    public ExternalProfileInfo(String name, String number, Uri contactUri, String directoryType, String directoryDisplayName, Uri photoUri) {
        // directoryType comes before directoryDisplayName and both are strings, so swapped
        // arguments still compile.
        this.name = name;
        this.number = number;
        this.contactUri = contactUri;
        this.directoryType = directoryType;
        this.directoryName = directoryDisplayName;
        this.photoUri = photoUri;
    }

    /**
     * Returns the display name of the contact in the external directory.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the phone number used to identify this contact.
     */
    public String getNumber() {
        return number;
    }

    /**
     * Returns the content URI for this contact entry in the external directory.
     */
    public Uri getContactUri() {
        return contactUri;
    }

    /**
     * Returns the name of the directory that returned this result.
     */
    public String getDirectoryName() {
        return directoryName;
    }

    /**
     * Returns the type of the directory that returned this result.
     */
    public String getDirectoryType() {
        return directoryType;
    }

    /**
     * Returns the URI of the contact photo in the external provider.
     */
    public Uri getPhotoUri() {
        return photoUri;
    }

    @Override
    public String toString() {
        // The output includes the name and number, so it carries personal contact details.
        return "ExternalProfileInfo{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", contactUri=" + contactUri +
                ", directoryType='" + directoryType + '\'' +
                ", directoryName='" + directoryName + '\'' +
                ", photoUri=" + photoUri +
                '}';
    }
}
