/*
 * Holds one phone entry of a contact card: contact id, name, label, number, flags, block cause,
 * date info and premium info. It orders entries so primary ones come first and binds itself onto a
 * ContactCardViewHolder. As a Parcelable, writeToParcel and the Parcel constructor must keep the
 * same field order, and CREATOR rebuilds instances through a PhoneDataCreator. Equality compares
 * only the number, while the hash mixes the displayed fields.
 */
package com.orange.phone.contact.contactcard;

import app.block.BlockHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.themes.ThemeManager;
import com.orange.phone.util.DateInfo;
import com.orange.phone.util.PhoneNumberTextUtils;

public class PhoneData implements Parcelable, Comparable {
    /**
     * Android's Parcelable protocol reads this static field to rebuild PhoneData objects from a
     * parcel.
     */
    public static final Parcelable.Creator CREATOR = new PhoneDataCreator();

    private final long contactId;
    private final String name;
    private final String label;
    private final String number;
    private final boolean flagged;
    private final BlockedHelper.BlockedCause blockedCause;
    private final DateInfo dateInfo;
    private final PremiumNumberInfo premiumInfo;
    private boolean favorite;
    private boolean editable;
    /**
     * Stored as an int: isPrimary treats only the value 1 as primary, and setPrimary writes 1 or
     * 0.
     */
    private int primary;

    public PhoneData(long contactId, int primary, String name, String label, String number, boolean flagged, boolean favorite, boolean editable,
            BlockedHelper.BlockedCause blockedCause, DateInfo dateInfo, PremiumNumberInfo premiumInfo) {
        this.contactId = contactId;
        this.primary = primary;
        this.name = name;
        this.label = label;
        this.number = number;
        this.flagged = flagged;
        this.favorite = favorite;
        this.editable = editable;
        this.blockedCause = blockedCause;
        this.dateInfo = dateInfo;
        this.premiumInfo = premiumInfo;
    }

    @Override
    public int compareTo(Object data) {
        return compareWith((PhoneData)data);
    }

    /**
     * Sorting with this puts primary entries before non-primary ones. Two primaries or two
     * non-primaries compare as 0, so a stable sort keeps their existing order. Example: a
     * non-primary this against a primary argument returns 1, placing this later.
     */
    public int compareWith(PhoneData data) {

        if (!isPrimary() && data.isPrimary()) {
            return 1;
        }
        if (isPrimary() && !data.isPrimary()) {
            return -1;
        }
        return 0;
    }

    /**
     * Two entries are equal when their numbers match under TextUtils.equals, which also counts two
     * null numbers as equal; name, label and flags are ignored.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PhoneData phoneData = (PhoneData) obj;

        return (TextUtils.equals(number, phoneData.getNumber()));
    }

    /**
     * Uses the usual 31-multiplier chain over name, label, the three boolean flags, primary,
     * dateInfo and premiumInfo; each null reference contributes 0.
     */
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (flagged ? 1 : 0);
        result = 31 * result + (favorite ? 1 : 0);
        result = 31 * result + (editable ? 1 : 0);
        result = 31 * result + primary;
        result = 31 * result + (dateInfo != null ? dateInfo.hashCode() : 0);
        result = 31 * result + (premiumInfo != null ? premiumInfo.hashCode() : 0);
        return result;
    }

    /**
     * Fills the holder's views from this entry. The number text must carry a Boolean tag under
     * R.id.hide_number_tag, because the unboxing cast throws when that tag is absent.
     */
    void bind(ContactCardViewHolder holder, Sphere sphere, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        Context context = holder.rootView.getContext();
        // A true tag makes the number text visible and a false one hides it with GONE.
        boolean isNumberHidden = (boolean) holder.numberText.getTag(R.id.hide_number_tag);
        if (isNumberHidden) {
            holder.numberText.setVisibility(View.VISIBLE);
        } else {
            holder.numberText.setVisibility(View.GONE);
        }
        holder.nameText.setText(getName());
        PhoneNumberTextUtils.setPhoneNumberAlignment(holder.nameText, getName());
        if (!TextUtils.isEmpty(getLabel())) {
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setText(getLabel());
            PhoneNumberTextUtils.setPhoneNumberAlignment(holder.labelText, getLabel());
        } else {
            holder.labelText.setVisibility(View.GONE);
        }

        // The local clock and its divider appear only when date info exists and reports a time
        // zone change for this context. The clock is then set to that zone and country and tinted
        // with the sphere's themed colour.
        if (dateInfo != null && dateInfo.isTimeZoneChanged(context)) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.clock.setTimeZone(dateInfo.timeZone.getID());
            holder.clock.setFormat(context.getString(R.string.time_location_template), dateInfo.countryName);
            holder.clock.setTextColor(
                    ThemeManager.getColor(context, sphere.getColor(), R.color.contact_card_phone_type_active, context.getResources().getResourceName(R.color.contact_card_phone_type_active)));
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // The accessibility description picks one of two string patterns, including the label only
        // when there is one.
        String qa;
        if (!TextUtils.isEmpty(getLabel())) {

            qa = holder.headerLayout.getResources().getString(R.string.phone_data_qa_pattern, getName(), getLabel());
        } else {

            qa = holder.headerLayout.getResources().getString(R.string.phone_data_no_label_qa_pattern, getName());
        }
        holder.headerLayout.setContentDescription(qa);
        holder.badge.setContentDescription(context.getString(R.string.add_to_contact_qa, getName()));
        // An empty displayed name makes the header INVISIBLE rather than GONE, so it still keeps
        // its space in the row.
        if ("".contentEquals(holder.nameText.getText())) {
            holder.headerLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
        }
        // The call icon marks the primary entry, but only when the entry is not flagged.
        if (isPrimary() && !isFlagged()) {

            holder.callIcon.setVisibility(View.VISIBLE);
        } else {
            holder.callIcon.setVisibility(View.GONE);
        }
        holder.rootView.setTag(R.id.text_title_tag, getName());
        holder.avatar.setTag(R.id.text_title_tag, getName());
        holder.avatar.setOnClickListener(clickListener);
        holder.headerLayout.setTag(R.id.text_title_tag, getName());
        holder.headerLayout.setOnClickListener(clickListener);
        if (longClickListener != null) {
            holder.headerLayout.setOnLongClickListener(longClickListener);
        }
        holder.badge.setTag(R.id.text_title_tag, getName());
        holder.badge.setOnClickListener(clickListener);

        // The block icon's condition depends on the cause. A malicious or telemarketing cause
        // shows it unless blocking is restricted. Any other cause shows it only when the entry is
        // editable and blocking is available.
        boolean blocked = (blockedCause.isMaliciousOrTelemarketing() ? !BlockHelper.isBlockingRestricted(context) : (editable && !BlockHelper.isBlockingUnavailable(context)));
        if (blocked) {
            holder.avatar.setImageResource(R.drawable.block_circled);
        } else {

            // Otherwise the sphere's icon is shown; mutate() keeps the tint from altering other
            // users of the same cached drawable.
            Drawable sphereDrawable = context.getDrawable(SphereManager2.getSphereIconResource(sphere));
            if (sphereDrawable != null) {
                sphereDrawable.mutate();
                sphereDrawable.setTint(context.getColor(R.color.contact_card_sphere_icon_color));
            }
            holder.avatar.setImageDrawable(sphereDrawable);
        }

        // Long press on the avatar uses the same editable-and-available condition as the
        // non-malicious branch of the block check.
        holder.avatar.setLongClickable(editable && !BlockHelper.isBlockingUnavailable(context));
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; booleans travel as 1 or 0 ints.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(number);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(editable ? 1 : 0);
        dest.writeInt(primary);
        dest.writeParcelable(blockedCause, flags);
        dest.writeParcelable(dateInfo, flags);
        dest.writeParcelable(premiumInfo, flags);
    }

    /**
     * The single string goes into the name slot, leaving label and number null. The entry gets
     * contactId -1, is not primary and is not blocked.
     */
    public PhoneData(String number) {
        this(-1, 0, number, null, null, false, false, false, BlockedHelper.BlockedCause.NOT_BLOCKED, null, null);
    }

    /**
     * Reads in the same order writeToParcel writes; any int other than 1 reads back as false.
     */
    PhoneData(Parcel in) {
        contactId = in.readLong();
        name = in.readString();
        label = in.readString();
        number = in.readString();
        flagged = in.readInt() == 1;
        favorite = in.readInt() == 1;
        editable = in.readInt() == 1;
        primary = in.readInt();
        blockedCause = in.readParcelable(BlockedHelper.BlockedCause.class.getClassLoader());
        dateInfo = in.readParcelable(DateInfo.class.getClassLoader());
        premiumInfo = in.readParcelable(PremiumNumberInfo.class.getClassLoader());
    }

    private boolean isFlagged() {
        return flagged;
    }

    public String getNumber() {
        return number;
    }

    public long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public PremiumNumberInfo getPremiumInfo() {
        return premiumInfo;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isPrimary() {
        return primary == 1;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    void setEditable(boolean editable) {
        this.editable = editable;
    }

    void setPrimary(boolean primary) {
        this.primary = primary ? 1 : 0;
    }
}
