/*
 * Holds one call-log entry shown on the contact card and binds it into a CallDataViewHolder row.
 * The raw call type and feature bits become a Type and an icon at bind time, and the date and
 * duration become localized strings. Instances travel between components as Parcelables, with
 * writeToParcel and the Parcel constructor keeping one field order, and sort newest first through
 * compareTo. The selection flag is the only mutable state, set by callers and cleared by
 * bindViewHolder outside selection mode.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telecom.PhoneAccountHandle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.account.PhoneAccountHelper;

import phonenumber.PhoneNumberFormatter;

public class CallData implements Parcelable, Comparable {
    private final long mId;
    private final String mNumber;
    /**
     * Raw call type code, turned into a Type by getType; mapCallType produces the codes used for
     * conference calls.
     */
    private final int mCallType;
    private final long mDate;
    private final int mDuration;
    private final String mName;
    private final String mFormattedNumber;
    private final PhoneAccountHandle mPhoneAccountHandle;
    /**
     * Bit flags: bit 1 is read by hasFlag and bit 8 by supportsBlockedFlag.
     */
    private final int mFeatures;
    /**
     * Not parcelled and not part of equals or hashCode, so a copy rebuilt from a Parcel starts
     * unselected.
     */
    private boolean mSelected;
    /**
     * When non-null, used instead of System.currentTimeMillis() as the current time in formatDate.
     */
    private static Long sNowOverride;
    public static final Parcelable.Creator CREATOR = new CallDataCreator();

    public CallData(long id, String number, int callType, long date, int durationSeconds, String name, String formattedNumber, PhoneAccountHandle phoneAccountHandle, int features) {
        this.mId = id;
        this.mNumber = number;
        this.mCallType = callType;
        this.mDate = date;
        this.mDuration = durationSeconds;
        this.mName = name;
        this.mFormattedNumber = formattedNumber;
        this.mPhoneAccountHandle = phoneAccountHandle;
        this.mFeatures = features;
    }

    private CharSequence formatDate(Context context, long date) {
        // Dates older than 364 days also show the year.
        long yearLimitMillis = 86400000L * 364L;
        // The limit is 86,400,000 ms times 364, which is 31,449,600,000 ms, computed in long
        // arithmetic so it cannot overflow an int. A call 365 days old has date plus limit below
        // now and gets the first flag set; a call 10 days old gets the second.
        int formatFlags = date + yearLimitMillis < this.getNowMillis() ? 16 | 7 : 16 | 3;
        String dateString = DateUtils.formatDateTime(context, date, formatFlags);
        // Only the first character is upper-cased, so a formatted string starting with a lowercase
        // word is capitalised.
        return dateString.substring(0, 1).toUpperCase() + dateString.substring(1);
    }

    private CharSequence formatDuration(Context context, long seconds) {
        // For example 125 seconds gives 2 minutes and 125 minus 120, that is 5 seconds; 59 seconds
        // uses the seconds-only string.
        if(seconds >= 60L) {
            long minutes = seconds / 60L;
            return context.getString(R.string.call_row_length_minutes_seconds, Long.valueOf(minutes), Long.valueOf(seconds - minutes * 60L));
        } else {
            return context.getString(R.string.call_row_length_seconds, Long.valueOf(seconds));
        }
    }

    private Type getType() {
        Type type;
        // Codes 1, 2 and 4 map one to one; 5, 6, 10 and 14 are blocked; every other code, listed
        // or not, is missed.
        switch(this.mCallType) {
            case 1:
                type = Type.INCOMING;
                break;
            case 2:
                type = Type.OUTGOING;
                break;
            case 4:
                type = Type.VOICEMAIL;
                break;
            case 5:
            case 6:
            case 10:
            case 14:
                type = Type.BLOCKED;
                break;
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            default:
                type = Type.MISSED;
        }

        return type;
    }

    private long getNowMillis() {
        return sNowOverride == null?System.currentTimeMillis():sNowOverride.longValue();
    }

    private int getIconResId(boolean incoming) {
        // The blocked-feature icon wins over the bit 1 error icon, which wins over the plain
        // direction arrow.
        if (supportsBlockedFlag(mFeatures)) {
            return incoming?R.drawable.quantum_ic_block_incoming_grey600_24:R.drawable.quantum_ic_block_outgoing_grey600_24;
        } else if (this.hasFlag()) {
            return R.drawable.quantum_ic_error_grey600_24;
        } else {
            return incoming?R.drawable.ic_call_received_blue_18:R.drawable.ic_call_made_blue_18;
        }
    }

    /**
     * What the call was, as its row shows it.
     */
    enum Type {
        INCOMING,
        OUTGOING,
        MISSED,
        VOICEMAIL,
        BLOCKED
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        } else if(other != null && this.getClass() == other.getClass()) {
            CallData callData = (CallData)other;
            // Equality uses type, date, name and duration only; id, number, account and features
            // are ignored, so two rows alike in those four fields are equal.
            if(this.getType() != callData.getType()) {
                return false;
            } else if(this.mDate != callData.getDate()) {
                return false;
            } else if(!TextUtils.equals(this.mName, callData.getName())) {
                return false;
            } else {
                return this.mDuration == callData.getDuration();
            }
        } else {
            return false;
        }
    }

    public Drawable getAccountIcon(Context context) {
        return this.mPhoneAccountHandle != null?PhoneAccountHelper.getInstance().getIconDrawable(context, this.mPhoneAccountHandle):null;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + this.getType().ordinal();
        // Uses the same four fields as equals, so equal objects hash alike; the cast keeps only
        // the low 32 bits of the date.
        result = 31 * result + (int)this.mDate;
        result = 31 * result + this.mDuration;
        result = 31 * result + (this.mName != null?this.mName.hashCode():0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.mId);
        out.writeString(this.mNumber);
        out.writeInt(this.mCallType);
        out.writeLong(this.mDate);
        out.writeInt(this.mDuration);
        out.writeString(this.mName);
        out.writeString(this.mFormattedNumber);
        // A presence byte precedes the optional account handle; the Parcel constructor reads it to
        // know whether a handle follows.
        out.writeByte((byte)(this.mPhoneAccountHandle != null?1:0));
        if(this.mPhoneAccountHandle != null) {
            out.writeParcelable(this.mPhoneAccountHandle, flags);
        }
        out.writeInt(this.mFeatures);
    }

    public void bindViewHolder(CallDataViewHolder holder, boolean showCallType, boolean isInSelectionMode, View.OnClickListener checkItemCallback) {
        holder.primaryText.setText(this.formatDate(holder.context, this.getDate()));
        holder.secondaryText.setText(this.formatDuration(holder.context, this.getDuration()));
        Drawable accountIcon = this.getAccountIcon(holder.photoImage.getContext());

        if(accountIcon != null) {
            holder.photoImage.setImageDrawable(accountIcon);
        }

        // Holders are reused, so the icon view is hidden whenever this call has no account icon,
        // and the row is made visible again before the switch may hide it for voicemail.
        holder.photoImage.setVisibility(accountIcon != null?View.VISIBLE:View.GONE);
        holder.view.setVisibility(View.VISIBLE);

        switch(this.getType()) {
            case INCOMING:
                Drawable incomingIcon = holder.context.getDrawable(getIconResId(true));
                holder.dateText.setCompoundDrawablesWithIntrinsicBounds(incomingIcon, (Drawable)null, (Drawable)null, (Drawable)null);
                holder.dateText.setText(R.string.call_row_received);
                holder.secondaryText.setVisibility(View.VISIBLE);
                break;
            case OUTGOING:
                Drawable outgoingIcon = holder.context.getDrawable(getIconResId(false));
                holder.dateText.setCompoundDrawablesWithIntrinsicBounds(outgoingIcon, (Drawable)null, (Drawable)null, (Drawable)null);
                holder.dateText.setText(R.string.call_row_outgoing);
                holder.secondaryText.setVisibility(View.VISIBLE);
                break;
            case MISSED:
                // Missed and blocked rows hide the duration line and use the error icon when bit 1
                // of the features is set.
                int missedIconResId = this.hasFlag()?R.drawable.quantum_ic_error_grey600_24:R.drawable.quantum_ic_file_download_grey600_24;
                Drawable missedIcon = holder.context.getDrawable(missedIconResId);
                holder.dateText.setCompoundDrawablesWithIntrinsicBounds(missedIcon, (Drawable)null, (Drawable)null, (Drawable)null);
                holder.dateText.setText(R.string.call_row_missed);
                holder.secondaryText.setVisibility(View.GONE);
                break;
            case BLOCKED:
                int blockedIconResId = this.hasFlag()?R.drawable.quantum_ic_error_grey600_24:R.drawable.quantum_ic_block_grey600_24;
                Drawable blockedIcon = holder.context.getDrawable(blockedIconResId);
                holder.dateText.setCompoundDrawablesWithIntrinsicBounds(blockedIcon, (Drawable)null, (Drawable)null, (Drawable)null);
                holder.dateText.setText(R.string.call_row_blocked);
                holder.secondaryText.setVisibility(View.GONE);
                break;
            case VOICEMAIL:
                // Voicemail entries are bound but their row is hidden.
                holder.view.setVisibility(View.GONE);
                break;
        }



        if(showCallType) {
            holder.typeText.setVisibility(View.VISIBLE);
            // With a formatted number the row shows the name, a space and the number passed
            // through formatForDisplay; otherwise the name alone.
            if (!TextUtils.isEmpty(this.mFormattedNumber)) {
                String gset = PhoneNumberFormatter.formatForDisplay(mFormattedNumber);
                holder.typeText.setText(new StringBuilder().append(this.mName).append(" ").append(gset).toString());
            } else {
                holder.typeText.setText(this.mName);
            }

        } else {
            holder.typeText.setVisibility(View.GONE);
        }

        // Selection visuals change only when a callback is given; leaving selection mode also
        // clears mSelected and removes the row's click listener.
        if(checkItemCallback != null) {
            if(isInSelectionMode) {
                holder.view.setOnClickListener(checkItemCallback);
                int selectedIcon = R.drawable.ic_check_circle_blue_24dp;
                int defaultIcon = R.drawable.ic_check_circle_grey_24dp;
                holder.typeIcon.setImageResource(this.mSelected ? selectedIcon:defaultIcon);
                holder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                this.mSelected = false;
                holder.view.setOnClickListener((View.OnClickListener)null);
                holder.typeIcon.setImageResource(R.drawable.ic_check_circle_grey_24dp);
                holder.typeIcon.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    CallData(Parcel in) {
        this.mId = in.readLong();
        this.mNumber = in.readString();
        this.mCallType = in.readInt();
        this.mDate = in.readLong();
        this.mDuration = in.readInt();
        this.mName = in.readString();
        this.mFormattedNumber = in.readString();
        boolean hasPhoneAccount = in.readByte() == 1;
        if(hasPhoneAccount) {
            this.mPhoneAccountHandle = (PhoneAccountHandle)in.readParcelable(PhoneAccountHandle.class.getClassLoader());
        } else {
            this.mPhoneAccountHandle = null;
        }

        this.mFeatures = in.readInt();
    }

    /**
     * Only conference calls of type 1 or 2 change, to 11 and 12; other types and non-conference
     * calls pass through unchanged.
     */
    public static int mapCallType(int callType, boolean isConferenceCall) {
        if(isConferenceCall) {
            if(1 == callType) {
                callType = 11;
            } else if(2 == callType) {
                callType = 12;
            }
        }

        return callType;
    }

    private boolean hasFlag() {
        return (this.mFeatures & 1) == 1;
    }

    public static boolean supportsBlockedFlag(int features) {
        // Below Android O the blocked bit is ignored and the result is always false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O?false:(features & 8) == 8;
    }

    /**
     * Newer calls sort first: with this call at 200 and that one at 100 the result is -1, and
     * equal dates give 0.
     */
    public int compareDateDescending(CallData that) {
        boolean mDate_After_that_getDate = Long.compare(mDate, that.getDate()) > 0;

        if(mDate_After_that_getDate) {
            return -1;
        }

        boolean mDate_BEFORE_that_getDate = Long.compare(mDate, that.getDate()) < 0;

        return mDate_BEFORE_that_getDate ? 1 : 0;
    }

    @Override
    public int compareTo(Object another) {
        // Throws ClassCastException for any argument that is not a CallData.
        return this.compareDateDescending((CallData)another);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDate() {
        return this.mDate;
    }

    public int getDuration() {
        return this.mDuration;
    }

    public long getId() {
        return this.mId;
    }

    public String getName() {
        return this.mName;
    }

    public PhoneAccountHandle getPhoneAccountHandle() {
        return this.mPhoneAccountHandle;
    }

    public String getNumber() {
        return this.mNumber;
    }

    public boolean isSelected() {
        return this.mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }
}
