/*
 * Groups one external messaging provider with the raw account elements found for it, and binds
 * that group to a contact-card row. It is Parcelable: the provider info and the element list are
 * written and read back in the same order. Identity, used by equals and hashCode, comes from the
 * provider info alone, so two instances with different element lists still compare equal.
 */
package com.orange.phone.contact.external;

import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.orange.phone.R;

import app.external.ExternalMessagingProviders;

import java.util.ArrayList;

public class ExternalProviderData implements Parcelable {

    private static final String TAG = ExternalProviderData.class.getSimpleName();

    /**
     * Supplies the mime type used as the provider id, plus the package name and account type
     * checked in bindView.
     */
    private final ExternalProviderInfo providerInfo;

    /**
     * Filled through addRawElement and attached to the row as a view tag, so a click handler can
     * read the accounts.
     */
    private final ArrayList<ExternalProviderRawElement> rawElements;

    /**
     * The Creator used when Android rebuilds this type from a parcel.
     */
    public static final Creator CREATOR = new ExternalProviderDataCreator();

    public ExternalProviderData(ExternalProviderInfo providerInfo) {
        rawElements = new ArrayList<>();
        this.providerInfo = providerInfo;
    }

    public void bindView(ExternalProviderViewHolder holder, View.OnClickListener onClickListener) {
        final ExternalMessagingProviders messagingProviders = ExternalMessagingProviders.getInstance();

        // Providers with no account type, or whose mime type is unknown to
        // ExternalMessagingProviders, are skipped, and the holder keeps whatever it showed before.
        if (TextUtils.isEmpty(providerInfo.accountType)
                || !messagingProviders.isKnownMimeType(providerInfo.mimeType)) {
            return;
        }

        try {
            // The name is the installed app's label for the package. If the package is not found,
            // it falls back to the app name registered for the mime type.
            holder.nameText.setText(holder.photoView.getContext().getPackageManager().getApplicationLabel(holder.photoView.getContext().getPackageManager().getApplicationInfo(providerInfo.packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            holder.nameText.setText(ExternalMessagingProviders.getInstance().getAppName(providerInfo.mimeType));
        }
        try {
            // An icon that cannot be loaded falls back to the default contact photo.
            holder.photoView.setImageDrawable(holder.photoView.getContext().getPackageManager().getApplicationIcon(providerInfo.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.photoView.setImageResource(R.drawable.default_contact_photo_big);
        }

        // The tags carry the mime-type id and the live element list, not a copy. Later
        // addRawElement calls are therefore visible through the tag.
        holder.rootView.setTag(R.id.external_service_id_tag, getProviderId());
        holder.rootView.setTag(R.id.external_account_display_names, rawElements);
        holder.rowLayout.setOnClickListener(onClickListener);
        // Provider rows never show a number line.
        holder.numberText.setVisibility(View.GONE);

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ExternalProviderData that = (ExternalProviderData) o;
        // Equal when both provider infos are null, or when this one is non-null and equals the
        // other's.
        return (providerInfo != null || that.providerInfo == null) && (providerInfo == null || providerInfo.equals(that.providerInfo));
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (ExternalProviderRawElement rawElement : rawElements) {
            b.append("(");
            b.append(rawElement.toString());
            b.append(") ");
        }

        // The output has the form "providerInfo : [info][(e1) (e2) ]", with one parenthesised
        // entry per raw element.
        return "providerInfo : [" + providerInfo.toString() + "]" + b + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The provider info must be written before the list, because the Parcel constructor reads
        // them in that order.
        dest.writeParcelable(providerInfo, flags);
        dest.writeList(rawElements);
    }

    ExternalProviderData(Parcel in) {
        // Each class loader is needed to rebuild its type from the parcel.
        providerInfo = in.readParcelable(ExternalProviderInfo.class.getClassLoader());
        rawElements = new ArrayList<>();
        in.readList(rawElements, ExternalProviderRawElement.class.getClassLoader());
    }

    public void addRawElement(ExternalProviderRawElement rawElement) {
        rawElements.add(rawElement);
    }


    /**
     * The mime type doubles as the provider id, so two providers with the same mime type share an
     * id.
     */
    public String getProviderId() {
        return providerInfo.mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: only the provider info counts, and null hashes to 0.
        return providerInfo != null ? providerInfo.hashCode() : 0;
    }
}
