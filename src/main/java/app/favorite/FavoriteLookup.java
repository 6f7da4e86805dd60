/*
 * Identifies a contact by lookup key, falling back to sphereId when the key is null. mergeCursors
 * uses these keys to leave contacts out of its result.
 */
package app.favorite;

public class FavoriteLookup
{
    private final String lookUpKey;
    private final String sphereId;

    public FavoriteLookup(String lookUpKey, String sphereId)
    {
        this.lookUpKey = lookUpKey;
        this.sphereId = sphereId;
    }

    @Override
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof FavoriteLookup))
            return false;
        FavoriteLookup tmpFav = (FavoriteLookup)obj;
        // When this key is set, sphereId is ignored, so ("a","x") equals ("a","y").
        if (this.lookUpKey != null) {
            return this.lookUpKey.equals(tmpFav.lookUpKey);
        }
        // With a null key, the other lookup must also have a null key and an equal sphereId.
        return (tmpFav.lookUpKey == null) && (this.sphereId.equals(tmpFav.sphereId));
    }

    @Override
    public int hashCode()
    {
        int i;
        if (this.lookUpKey != null) {
            i = this.lookUpKey.hashCode();
        } else {
            i = 0;
        }
        // When lookUpKey is set it alone is used; otherwise sphereId is used, with null counted as 0. For example, both null gives 0.
        return this.lookUpKey != null ? i : (this.sphereId != null ? this.sphereId.hashCode() : 0);
    }

    /**
     * This may return null. mergeCursors then collects the null, and that excludes every contact
     * whose lookupKey is null.
     */
    public String getLookUpKey()
    {
        return this.lookUpKey;
    }

    @Override
    public String toString()
    {
        return "NotFavorite{lookUpKey='" + this.lookUpKey + '\'' + ", sphereId=" + this.sphereId + '}';
    }
}
