/*
 * Holds one theme entry: catalogue data (id, name, release, sort order, type, end date,
 * per-density sizes, and thumbnail, download and preview URLs) plus mutable flags for default,
 * on-phone, downloading, new and preview-shown. The catalogue constructors fill in the data. The
 * copy constructor used by LocalTheme and DownloadableTheme duplicates an entry but sets its
 * on-phone flag from an argument. The name-only constructors build default themes. Equality and
 * hash use the id alone, while ordering uses sort order and then name, so two themes equal by id
 * can still compare as nonzero.
 */
package com.orange.phone.themes.activity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Comparable is raw here: compareTo accepts any Object and casts it to Theme, so sorting a list
 * that holds anything else throws ClassCastException.
 */
public class Theme implements Serializable, Comparable {

    /**
     * Catalogue types; a type name the catalogue gives that is none of these reads as OTHER.
     */
    public enum ThemeType { SEASONAL, EVENT, OTHER }

    /**
     * Theme id.
     */
    private int mId;

    /**
     * Theme name.
     */
    private String mName;

    /**
     * Theme release.
     */
    private int mRelease;

    /**
     * Theme sort order.
     */
    private int mSortOrder;

    /**
     * Theme type.
     */
    private ThemeType mType = ThemeType.OTHER;

    /**
     * End date of theme usage.
     */
    private String mEndDate;

    /**
     * Theme sizes.
     */
    private int mSizeXxxhdpi;

    private int mSizeMdpi;

    /**
     * Theme thumbnail, download and preview URLs.
     */
    private String mMdpiThumbnailUrl;
    private String mXxxhdpiThumbnailUrl;

    private String mMdpiDownloadUrl;
    private String mXxxhdpiDownloadUrl;

    /**
     * The preview URL lists are held by reference, and both the copy constructor and the getters
     * share the same list object, so a change made through one theme shows in its copies.
     */
    private ArrayList mMdpiPreviewPicturesUrlList;
    private ArrayList mXxxhdpiPreviewPicturesUrlList;


    /**
     * True if this theme is a default one.
     */
    private boolean mIsDefaultTheme;

    /**
     * True if this theme in the phone file system.
     */
    private boolean mIsPresentOnPhone;

    /**
     * True if the preview has been already displayed.
     */
    private boolean mIsPreviewDisplayed;

    /**
     * True if this theme is being downloaded.
     */
    private boolean mIsDownloading;

    /**
     * True if this theme is new.
     */
    private boolean mIsNew;


    /**
     * All display flags start false, so a theme built here is neither default nor on the phone
     * until a copy or a setter changes that.
     */
    public Theme(int id, String name, int sortOrder, String type, String endDate, int release,
                 String thumbnailMdpiUrl, String thumbnailXxxhdpiUrl,
                 String downloadMdpiUrl, String downloadXxxhdpiUrl,
                 ArrayList previewMdpiPicturesUrlList, ArrayList previewXxxhdpiPicturesUrlList,
                 int sizeXxxhdpi, int sizeMdpi) {
        mId = id;
        mSortOrder = sortOrder;
        parseType(type);
        mEndDate = endDate;
        mRelease = release;
        mName = name;
        mSizeXxxhdpi = sizeXxxhdpi;
        mSizeMdpi = sizeMdpi;

        mMdpiThumbnailUrl = thumbnailMdpiUrl;
        mXxxhdpiThumbnailUrl = thumbnailXxxhdpiUrl;
        mMdpiDownloadUrl = downloadMdpiUrl;
        mXxxhdpiDownloadUrl = downloadXxxhdpiUrl;
        mMdpiPreviewPicturesUrlList = previewMdpiPicturesUrlList;
        mXxxhdpiPreviewPicturesUrlList = previewXxxhdpiPicturesUrlList;
    }

    private void parseType(String type) {
        try {
            // valueOf matches constant names exactly and case-sensitively, so "EVENT" gives EVENT,
            // while "event" or "HOLIDAY" throws and lands in the catch below as OTHER.
            mType = ThemeType.valueOf(type);
        } catch (IllegalArgumentException e) {
            mType = ThemeType.OTHER;
        }
    }

    /**
     * Compare with another theme using sort order.
     *
     * @param theme to compare with
     * @return negative, 0 or positive
     */
    public int compareByOrder(Theme theme) {
        // Lower sort orders come first: orders 2 and 5 give 2 - 5 = -3, so the first theme sorts
        // ahead; equal orders fall through to a lexicographic name comparison.
        int compare = mSortOrder - theme.getSortOrder();
        if (compare == 0) {
            compare = mName.compareTo(theme.getName());
        }
        return compare;
    }

    /**
     * This constructor takes no sort order or end date, so the end date stays null and every theme
     * built here has sort order 0, which means they sort among themselves by name only.
     */
    public Theme(int id, String name, int release, String type, String thumbnailMdpiUrl,
                 String thumbnailXxxhdpiUrl,
                 String downloadMdpiUrl, String downloadXxxhdpiUrl,
                 ArrayList previewMdpiPicturesUrlList,
                 ArrayList previewXxxhdpiPicturesUrlList, int sizeXxxhdpi, int sizeMdpi) {
        mId = id;
        mRelease = release;
        mName = name;
        mSortOrder = 0;
        parseType(type);
        mSizeXxxhdpi = sizeXxxhdpi;
        mSizeMdpi = sizeMdpi;
        mMdpiThumbnailUrl = thumbnailMdpiUrl;
        mXxxhdpiThumbnailUrl = thumbnailXxxhdpiUrl;
        mMdpiDownloadUrl = downloadMdpiUrl;
        mXxxhdpiDownloadUrl = downloadXxxhdpiUrl;
        mMdpiPreviewPicturesUrlList = previewMdpiPicturesUrlList;
        mXxxhdpiPreviewPicturesUrlList = previewXxxhdpiPicturesUrlList;
    }

    /**
     * Takes every catalogue field and the default, downloading and new flags from the source, but
     * takes the on-phone flag from the argument; the preview-shown flag is not copied and starts
     * false.
     */
    public Theme(Theme theme, boolean isPresentOnPhone) {
        mId = theme.getId();
        mName = theme.getName();
        mSizeMdpi = theme.getSizeMdpi();
        mSizeXxxhdpi = theme.getSizeXxxhdpi();
        mRelease = theme.getRelease();
        mSortOrder = theme.getSortOrder();
        // Passes the type through its constant name, which always parses back to the same enum
        // value.
        parseType(theme.getType().toString());
        mEndDate = theme.getEndDate();
        mMdpiThumbnailUrl = theme.getMdpiThumbnailUrl();
        mXxxhdpiThumbnailUrl = theme.getXxxhdpiThumbnailUrl();

        mIsDefaultTheme = theme.isDefaultTheme();
        mIsPresentOnPhone = isPresentOnPhone;
        mIsDownloading = theme.isDownloading();
        mIsNew = theme.isNew();

        mMdpiDownloadUrl = theme.getMdpiDownloadUrl();
        mXxxhdpiDownloadUrl = theme.getXxxhdpiDownloadUrl();
        mMdpiPreviewPicturesUrlList = theme.getMdpiPreviewPicturesUrlList();
        mXxxhdpiPreviewPicturesUrlList = theme.getXxxhdpiPreviewPicturesUrlList();
    }

    /**
     * Built-in theme with id 0, marked default and present on the phone; its type stays OTHER from
     * the field initializer, its sort order and sizes are 0, and its URLs and end date are null.
     */
    public Theme(final String name) {
        mId = 0;
        mName = name;
        mIsDefaultTheme = true;
        mIsPresentOnPhone = true;
    }

    public Theme(final String name, int id) {
        // Runs the name-only setup first, then replaces its id 0 with the given id.
        this(name);
        mId = id;
    }

    public void setDownloading(boolean downloading) {
        mIsDownloading = downloading;
    }

    public void setPresentOnPhone(boolean present) {
        mIsPresentOnPhone = present;
    }

    public void setNew(boolean isNew) {
        mIsNew = isNew;
    }

    public void setPreviewDisplayed(boolean previewDisplayed) {
        mIsPreviewDisplayed = previewDisplayed;
    }

    /**
     * Return the end date for theme usage.
     *
     * @return end date
     */
    public String getEndDate() {
        return mEndDate;
    }

    @Override
    public int compareTo(Object o) {
        return compareByOrder((Theme) o);
    }

    public int getId() {
        return mId;
    }

    @Override
    public boolean equals(Object theme) {
        // Only ids are compared, so a LocalTheme and a DownloadableTheme copied from the same
        // entry are equal, which lets ArrayList contains and remove find a theme in either list;
        // every theme built with Theme(name) alone has id 0, so all of them are equal.
        return theme instanceof Theme && mId == ((Theme) theme).getId();
    }

    public String getMdpiDownloadUrl() {
        return mMdpiDownloadUrl;
    }

    public ArrayList getMdpiPreviewPicturesUrlList() {
        return mMdpiPreviewPicturesUrlList;
    }

    @Override
    public int hashCode() {
        // The hash is the id itself, which keeps it consistent with equals because both depend
        // only on mId.
        return mId;
    }

    public String getMdpiThumbnailUrl() {
        return mMdpiThumbnailUrl;
    }

    public String getName() {
        return mName;
    }

    public int getRelease() {
        return mRelease;
    }

    public int getSizeMdpi() {
        return mSizeMdpi;
    }

    public int getSizeXxxhdpi() {
        return mSizeXxxhdpi;
    }

    public int getSortOrder() {
        return mSortOrder;
    }

    public ThemeType getType() {
        return mType;
    }

    public String getXxxhdpiDownloadUrl() {
        return mXxxhdpiDownloadUrl;
    }

    public ArrayList getXxxhdpiPreviewPicturesUrlList() {
        return mXxxhdpiPreviewPicturesUrlList;
    }

    public String getXxxhdpiThumbnailUrl() {
        return mXxxhdpiThumbnailUrl;
    }

    public boolean isDefaultTheme() {
        return mIsDefaultTheme;
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public boolean isPresentOnPhone() {
        return mIsPresentOnPhone;
    }

    public boolean isPreviewDisplayed() {
        return mIsPreviewDisplayed;
    }

}
