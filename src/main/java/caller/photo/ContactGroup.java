/*
 * Holds a contact group's id, name, size and display fields, and orders groups so the group with
 * id "OD_GROUP_ALL_DEFAULT_ID" sorts before all others, with the rest ordered by name ignoring
 * case. Equality and hashing cover all six fields, while ordering looks only at id and name. Two
 * groups can therefore compare as 0 without being equal.
 */
package caller.photo;

import java.util.Objects;

public class ContactGroup implements Comparable {
    private final String id;
    private final String name;
    private boolean expanded;
    private String summary;
    private int size;
    private String photoUri;

    public ContactGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Example: the default group against "Work" gives Integer.MIN_VALUE, "Work" against the
     * default gives Integer.MAX_VALUE, two defaults give 0, and "family" against "Friends" gives a
     * negative result because case is ignored.
     */
    public int compareGroups(ContactGroup other) {
        // Keep the default group first
        if ("OD_GROUP_ALL_DEFAULT_ID".equals(other.id)) {
            return "OD_GROUP_ALL_DEFAULT_ID".equals(this.id) ? 0 : Integer.MAX_VALUE;
        }

        if ("OD_GROUP_ALL_DEFAULT_ID".equals(this.id)) {
            return Integer.MIN_VALUE;
        }

        return this.name.compareToIgnoreCase(other.name);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        ContactGroup contactGroup = (ContactGroup) o;

        return expanded == contactGroup.expanded
                && size == contactGroup.size
                && Objects.equals(id, contactGroup.id)
                && Objects.equals(name, contactGroup.name)
                && Objects.equals(summary, contactGroup.summary)
                && Objects.equals(photoUri, contactGroup.photoUri);
    }

    public ContactGroup(String id, String name, boolean expanded, String summary, int size, String photoUri) {
        this.id = id;
        this.name = name;
        this.expanded = expanded;
        this.summary = summary;
        this.size = size;
        this.photoUri = photoUri;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Because Comparable is used raw, passing anything other than a ContactGroup throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return this.compareGroups((ContactGroup) o);
    }

    public int getSize() {
        return this.size;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(id, name, expanded, summary, size, photoUri);
    }
}
