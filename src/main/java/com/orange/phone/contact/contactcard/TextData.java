/*
 * Holds one text row of the contact card: title, subtitle, detail, extra, icon resource and a key.
 * It binds itself onto a TextDataViewHolder, optionally with click listeners on the action view.
 * As a Parcelable, writeToParcel and the Parcel constructor keep the same field order, and CREATOR
 * rebuilds instances through a TextDataCreator. Equality and hash use only title and subtitle.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.orange.phone.R;

public class TextData implements Parcelable {
    public static final Parcelable.Creator
            CREATOR = new TextDataCreator();

    private final String title;
    private final String subtitle;
    private final String detail;
    private final String extra;
    private final int iconResId;
    /**
     * Starts as the title and can be replaced through setKey. It travels in the parcel but plays
     * no part in equality or binding.
     */
    private String key;
    /**
     * Defaults to true and is not written to the parcel, so a rebuilt instance tints again.
     */
    private boolean tintEnabled = true;

    /**
     * The value becomes the subtitle, with no icon, detail or extra.
     */
    public TextData(String title, String value) {
        this(title, value, 0, null, null);
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        TextData textData = (TextData) obj;

        // Title and subtitle must both match under TextUtils.equals, where null and the empty
        // string count as different.
        if (!TextUtils.equals(title, textData.getTitle())) return false;
        return TextUtils.equals(subtitle, textData.getSubtitle());
    }

    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        return result;
    }

    /**
     * Binding without listeners leaves any listeners already on the action view in place.
     */
    void bind(TextDataViewHolder holder) {
        bindWithListeners(holder, null, null);
    }

    void bindWithListeners(TextDataViewHolder holder,
            View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {

        String title = getTitle();
        String extra = getExtra();
        String detail = getDetail();
        // A null or empty title or subtitle hides its view with GONE instead of showing blank
        // text.
        if (TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(title);
        }
        if (TextUtils.isEmpty(getSubtitle())) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(getSubtitle());
        }

        // Title, extra and detail are stored as tags on the root, icon and action views, so
        // listeners receiving any of these views can read them back.
        holder.rootView.setTag(R.id.text_title_tag, title);
        holder.iconView.setTag(R.id.text_title_tag, title);
        holder.actionView.setTag(R.id.text_title_tag, title);

        holder.rootView.setTag(R.id.extra_title_tag, extra);
        holder.iconView.setTag(R.id.extra_title_tag, extra);
        holder.actionView.setTag(R.id.extra_title_tag, extra);

        holder.rootView.setTag(R.id.detail_title_tag, detail);
        holder.iconView.setTag(R.id.detail_title_tag, detail);
        holder.actionView.setTag(R.id.detail_title_tag, detail);

        // The icon is first set from the resource. With tinting on, it is then replaced by a
        // mutated, tinted copy, or cleared when the resource id is 0.
        holder.iconView.setImageResource(getIconResId());

        if (tintEnabled) {

            Context context = holder.iconView.getContext();
            Drawable iconDrawable = (getIconResId() != 0) ? context.getDrawable(getIconResId()) : null;
            if (iconDrawable != null) {
                iconDrawable.mutate();
                iconDrawable.setTint(context.getColor(R.color.contact_card_sphere_icon_color));
            }
            holder.iconView.setImageDrawable(iconDrawable);
        }

        if (clickListener != null) holder.actionView.setOnClickListener(clickListener);
        if (longClickListener != null) holder.actionView.setOnLongClickListener(longClickListener);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(detail);
        dest.writeString(extra);
        dest.writeInt(iconResId);
        dest.writeString(key);
    }

    public TextData(String title, String value, int iconResId) {
        this(title, value, iconResId, null, null);
    }

    /**
     * The subtitle is the empty string, which binding hides.
     */
    public TextData(String title, int iconResId) {
        this(title, "", iconResId, null, null);
    }

    /**
     * Reads back in writeToParcel's order; tintEnabled keeps its default of true.
     */
    TextData(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        detail = in.readString();
        extra = in.readString();
        iconResId = in.readInt();
        key = in.readString();
    }

    public TextData(String title, String subTitle, int iconResId, String detail, String extra) {
        this.title = title;
        key = title;
        this.subtitle = subTitle;
        this.iconResId = iconResId;
        this.detail = detail;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getDetail() {
        return detail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTintEnabled(boolean tintEnabled) {
        this.tintEnabled = tintEnabled;
    }
}
