/*
 * Mutable record of one Reverse Directory lookup: address parts, raw and normalized categories,
 * picture and logo urls, business, private and verified flags, and the source provider. A static
 * table maps lowercase category names to ReverseDirectoryInfo.Type, and PictureLoader uses it to
 * pick placeholders. updateName turns an entry into a user-named one by clearing its icon url and
 * provider. As a result, PictureLoader.loadPicture skips the icon request and isCrd and isLrd
 * return false. Each entry is stamped with its creation time unless setTimestamp replaces it.
 */
package app.picture;

import android.text.TextUtils;

import com.orange.phone.reversedirectory.ReverseDirectoryInfo;

import java.util.HashMap;
import java.util.Locale;

public class ZalviDorEntry {

    /**
     * Filled once when the class loads and never changed afterwards; every key is the lowercase
     * form of its enum constant's name.
     */
    private static final HashMap<String, ReverseDirectoryInfo.Type> TYPE_BY_NAME = new HashMap<>();
    static {
        TYPE_BY_NAME.put("administration", ReverseDirectoryInfo.Type.ADMINISTRATION);
        TYPE_BY_NAME.put("bank_insurance", ReverseDirectoryInfo.Type.BANK_INSURANCE);
        TYPE_BY_NAME.put("culture", ReverseDirectoryInfo.Type.CULTURE);
        TYPE_BY_NAME.put("education", ReverseDirectoryInfo.Type.EDUCATION);
        TYPE_BY_NAME.put("telecommunication", ReverseDirectoryInfo.Type.TELECOMMUNICATION);
        TYPE_BY_NAME.put("doctor", ReverseDirectoryInfo.Type.DOCTOR);
        TYPE_BY_NAME.put("home", ReverseDirectoryInfo.Type.HOME);
        TYPE_BY_NAME.put("job", ReverseDirectoryInfo.Type.JOB);
        TYPE_BY_NAME.put("mechanic", ReverseDirectoryInfo.Type.MECHANIC);
        TYPE_BY_NAME.put("restaurant", ReverseDirectoryInfo.Type.RESTAURANT);
        TYPE_BY_NAME.put("sport_leisure", ReverseDirectoryInfo.Type.SPORT_LEISURE);
        TYPE_BY_NAME.put("hotel", ReverseDirectoryInfo.Type.HOTEL);
        TYPE_BY_NAME.put("welfare", ReverseDirectoryInfo.Type.WELFARE);
    }
    /**
     * Lowercases with Locale.ROOT, so the result does not depend on the device language. Null
     * becomes the empty string, which has no entry, so null, empty and unmatched names all give
     * UNKNOWN. For example, "Doctor" gives DOCTOR and "doctors" gives UNKNOWN.
     */
    public static ReverseDirectoryInfo.Type getTypeFromName(String name) {
        if(name != null) {
            name = name.toLowerCase(Locale.ROOT);
        }
        else {
            name = "";
        }
        if(TYPE_BY_NAME.containsKey(name)) {
            return TYPE_BY_NAME.get(name);
        }
        else {
            return ReverseDirectoryInfo.Type.UNKNOWN;
        }
    }

    private String street;
    private String zipCode;
    private String city;
    /**
     * Raw category, which PictureLoader.getDisplayName shows as the name when it is non-empty.
     */
    private String category;
    /**
     * The small and medium urls are ordered by PictureLoader.getPictureUrls according to theme
     * capability.
     */
    private String smallProfileImageUrl;
    private String mediumProfileImageUrl;
    private String reasonForCall;
    private String squareLogoUrl;
    private String avatarLogoUrl;
    /**
     * Drives type lookup and placeholder choice, independently of the raw category.
     */
    private String normalizedCategory;
    private String name;
    /**
     * The business, private and verified flags are read by PictureLoader.getPlaceholderResId in
     * the order business, verified, private.
     */
    private boolean business;
    private boolean privateNumber;
    private boolean verified;
    /**
     * Relative icon path expanded by PictureLoader.buildUrl; cleared by updateName.
     */
    private String iconUrl;
    /**
     * Compared against "crd" and "lrd" by PictureLoader; cleared by updateName.
     */
    private String provider;

    /**
     * Set only by updateName, and no method clears it.
     */
    private boolean modifiedByUser;

    /**
     * Milliseconds since the epoch at construction, unless setTimestamp overrides it.
     */
    private long timestamp = System.currentTimeMillis();

    /**
     * The four changes belong together. The new name is stored, the entry is flagged as
     * user-modified, and the cleared icon url and provider make PictureLoader stop loading the
     * icon and stop classifying the entry by provider.
     */
    public void updateName(String newName) {
        setName(newName);
        modifiedByUser = true;
        iconUrl = null; // do not attempt to load a picture
        provider = null; // no longer from RD
    }

    public void setPrivateNumber(boolean privateNumber) {
        this.privateNumber = privateNumber;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMediumProfileImageUrl(String mediumProfileImageUrl) {
        this.mediumProfileImageUrl = mediumProfileImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalizedCategory(String normalizedCategory) {
        this.normalizedCategory = normalizedCategory;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setReasonForCall(String reasonForCall) {
        this.reasonForCall = reasonForCall;
    }

    public String getAvatarLogoUrl() {
        return avatarLogoUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getCity() {
        return city;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMediumProfileImageUrl() {
        return mediumProfileImageUrl;
    }

    public String getName() {
        return name;
    }

    public String getNormalizedCategory() {
        return normalizedCategory;
    }

    public String getProvider() {
        return provider;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getReasonForCall() {
        return reasonForCall;
    }

    public String getSmallProfileImageUrl() {
        return smallProfileImageUrl;
    }

    public String getSquareLogoUrl() {
        return squareLogoUrl;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Derived from normalizedCategory, not from category, through the same case-insensitive table.
     */
    public ReverseDirectoryInfo.Type getNormalizedType() {
        return getTypeFromName(normalizedCategory);
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean hasBeenModifiedByUser() {
        return modifiedByUser;
    }

    public boolean isBusiness() {
        return business;
    }

    public boolean isPrivateNumber() {
        return privateNumber;
    }

    @Override
    public String toString() {
        // Multi-line dump of the entry; the timestamp, privateNumber and verified fields are not
        // included.
        return  "Name : " + name +
                "\nHas been modified by user : " + modifiedByUser +
                "\nCategory : " + category +
                "\nSmall profile image url : " + smallProfileImageUrl +
                "\nMedium profile image url : " + mediumProfileImageUrl +
                "\nReason for call : " + reasonForCall +
                "\nSquare logo url : " + squareLogoUrl +
                "\nAvatar logo url : " + avatarLogoUrl +
                "\nNormalized category : " + normalizedCategory +
                "\nStreet : " + street +
                "\nCity : " + city +
                "\nZip code : " + zipCode +
                "\nIs business : " + business +
                "\nIcon url : " + iconUrl +
                "\nProvider : " + provider +
                "\n";
    }

    public boolean isVerified() {
        return verified;
    }

    public String getAddress() {
        // Joins the non-empty parts in street, zip, city order, each of the first two followed by
        // a space. For example, street "S", zip "Z" and no city give "S Z " with a trailing space,
        // while all-empty parts give "".
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(street)) {
            builder.append(street).append(" ");
        }
        if(!TextUtils.isEmpty(zipCode)) {
            builder.append(zipCode).append(" ");
        }
        if(!TextUtils.isEmpty(city)) {
            builder.append(city);
        }
        return builder.toString();
    }

    public void setAvatarLogoUrl(String avatarLogoUrl) {
        this.avatarLogoUrl = avatarLogoUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSmallProfileImageUrl(String smallProfileImageUrl) {
        this.smallProfileImageUrl = smallProfileImageUrl;
    }

    public void setSquareLogoUrl(String squareLogoUrl) {
        this.squareLogoUrl = squareLogoUrl;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }
}
