package com.orange.phone.license;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.Objects;

/**
 * Wrapper class to retrieve license information from xml
 */
public class License implements Parcelable {

    /**
     * All five fields are set once, from resources or from a parcel, and both equals and hashCode
     * use every one of them.
     */
    private final String title;
    private final String description;
    private final String url;
    private final String footer;
    private final String subtitle;

    /**
     * Constructor which resolves all needed strings from resources.
     *
     * @param resources context resource
     * @param title resources id of title
     * @param description resources id of description
     * @param url resources id of url
     * @param subtitle resources id of subtitle
     * @param footer resources id of footer
     */
    public License(@NonNull Resources resources,
                   @StringRes int title,
                   @StringRes int description,
                   @StringRes int url,
                   @StringRes int subtitle,
                   @StringRes int footer) {
        // Each id must exist in resources, or getString throws Resources.NotFoundException. The
        // subtitle id comes before the footer id in the argument list.
        this.title = resources.getString(title);
        this.description = resources.getString(description);
        this.url = resources.getString(url);
        this.subtitle = resources.getString(subtitle);
        this.footer = resources.getString(footer);
    }

    /**
     * Compare if two given license are equals. It uses each field
     *
     * @param o object to compare
     * @return {@code true} if object is equals with this object
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;

        // The same instance is equal without comparing fields.
        if (this == o) {
            result = true;
        } else if (o instanceof License) {
            License license = (License) o;

            // This must compare the same five fields that hashCode hashes, so that equal licenses
            // get equal hash codes.
            result = Objects.equals(this.title, license.title)
                && Objects.equals(this.description, license.description)
                && Objects.equals(this.url, license.url)
                && Objects.equals(this.footer, license.footer)
                && Objects.equals(this.subtitle, license.subtitle);
        }

        return result;
    }

    /**
     * Input/Output method
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    /**
     * Input/Output method
     */
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is title, description, url, subtitle, footer. License(Parcel) must read
        // in exactly this order, or the values land in the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.subtitle);
        dest.writeString(this.footer);
    }

    /**
     * Android finds this public static field by name when it rebuilds License objects from a
     * parcel.
     */
    public static final Creator CREATOR = new LicenseCreator();

    /**
     * Input/Output method
     */
    License(Parcel in) {
        // Reads in the same order that writeToParcel writes.
        this.title = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.subtitle = in.readString();
        this.footer = in.readString();
    }

    /**
     * Get description
     *
     * @return description of license. Never {@code null}.
     */
    @NonNull
    public String getDescription() {
        return this.description;
    }

    /**
     * Get footer
     *
     * @return footer of license. Never {@code null}.
     */
    @NonNull
    public String getFooter() {
        return this.footer;
    }

    /**
     * Get url
     *
     * @return url of license. Never {@code null}.
     */
    @NonNull
    public String getUrl() {
        return this.url;
    }

    /**
     * Get subtitle
     *
     * @return subtitle of license. Never {@code null}.
     */
    @NonNull
    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Get title
     *
     * @return title of license. Never {@code null}.
     */
    @NonNull
    public String getTitle() {
        return this.title;
    }

    /**
     * Get hashcode
     *
     * @return hashcode of license
     */
    @Override
    public int hashCode() {
        // Uses the same five fields as equals.
        return Objects.hash(this.title, this.description, this.url, this.footer, this.subtitle);
    }

}
