/*
 * Holds a contact's name, photo URI, photo id and loaded flag, all fixed at construction. It also
 * holds five lists (phones, emails, addresses, organizations and notes) that start empty and are
 * never null. The getters return the live lists, so callers fill them in place; no setter replaces
 * them.
 */
package caller.photo;

import java.util.ArrayList;

public class ExternalContactInfo {
    private final String name;
    private final String photoUri;
    private final long photoId;
    private final boolean loaded;
    private ArrayList phones;
    private ArrayList emails;
    private ArrayList addresses;
    private ArrayList organizations;
    private ArrayList notes;

    public ExternalContactInfo(String name, String photoUri, long photoId, boolean loaded) {
        this.name = name;
        this.photoUri = photoUri;
        this.photoId = photoId;
        this.loaded = loaded;
        this.phones = new ArrayList();
        this.emails = new ArrayList();
        this.addresses = new ArrayList();
        this.organizations = new ArrayList();
        this.notes = new ArrayList();
    }

    public String getName() {
        return this.name;
    }

    public ArrayList getEmails() {
        return this.emails;
    }

    public ArrayList getAddresses() {
        return this.addresses;
    }

    public ArrayList getPhones() {
        return this.phones;
    }

    public ArrayList getOrganizations() {
        return this.organizations;
    }

    public long getPhotoId() {
        return this.photoId;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public ArrayList getNotes() { return this.notes; }

    public boolean isLoaded() {
        return this.loaded;
    }

    @Override
    public String toString() {
        // Prints the name, photo fields and loaded flag, but none of the list contents.
        return "ExternalContactInfo{" + this.name + ", PhotoUri='" + this.photoUri + "', PhotoId=" + this.photoId + ", Loaded=" + this.loaded + '}';
    }
}
