/*
 * Holds one contact phone row that FavoritesManager.readFavorites fills from a cursor and
 * mergeCursors writes back out, with identity based on the row id alone.
 */
package app.favorite;

public class FavoriteContact
{
    String displayName;
    long contactId;
    String label;
    String lookupKey;
    final FavoritesManager manager;
    String phoneNumber;
    String photoUri;
    /**
     * Only rowId takes part in equals and hashCode, so two contacts with the same _id but
     * different data compare equal.
     */
    long rowId;
    int starred;
    int type;
    int pinned;
    int isSuperPrimary;

    public FavoriteContact(FavoritesManager manager)
    {
        this.manager = manager;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof FavoriteContact))
            return false;
        FavoriteContact fav = (FavoriteContact)o;
        return this.rowId == fav.rowId;
    }

    @Override
    public int hashCode()
    {
        // Folds the 64-bit id into an int. For example, rowId 2^32+5 gives (2^32+5) ^ 1, and the
        // low 32 bits of that are 4.
        return (int)(this.rowId ^ this.rowId >>> 32);
    }

    @Override
    public String toString()
    {
        return "ContactFavorite{displayName='" + this.displayName + '\'' + ", lookupKey='" + this.lookupKey + '\'' + ", phoneNumber='" + this.phoneNumber + '\'' + ", type=" + this.type + ", isSuperPrimary=" + this.isSuperPrimary + ", contactId=" + this.contactId + ", pinned=" + this.pinned + '}';
    }
}
