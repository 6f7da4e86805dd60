/*
 * A parcelable snapshot of a payment state plus optional alias-association details: the alias
 * number, who created the association and whether it was validated. Payment is required, while the
 * other three fields may be null. writeToParcel and the package-private Parcel constructor share
 * one layout in which each optional field is preceded by an int presence flag. OtpStatusCreator
 * exposes that constructor as CREATOR.
 */
package com.orange.phone.business.alias.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.business.alias.model.Payment;
import com.orange.phone.contact.ContactId;

import java.util.Objects;

public class OtpStatus implements Parcelable {
    private final Payment payment;
    private ContactId aliasNumber;
    private AssociationCreator associationCreator;
    /**
     * A boxed Boolean so that null can mean the validation state is unknown, as distinct from
     * false.
     */
    private Boolean associationValidated;

    public OtpStatus(Payment payment, final ContactId aliasNumber, final AssociationCreator associationCreator, final Boolean associationValidated) {
        this.payment = payment;
        this.aliasNumber = aliasNumber;
        this.associationCreator = associationCreator;
        this.associationValidated = associationValidated;
    }


    /**
     * Raw Creator type. Receivers get an OtpStatus back via OtpStatusCreator.
     */
    public static final Creator CREATOR = new OtpStatusCreator();

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so an instance of a subclass never equals an
        // OtpStatus. Every field takes part, and nulls are compared with Objects.equals.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OtpStatus other = (OtpStatus) o;
        return payment == other.payment && Objects.equals(aliasNumber, other.aliasNumber) && associationCreator == other.associationCreator && Objects.equals(associationValidated, other.associationValidated);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Payment goes out as its enum name, which valueOf parses back. A null payment cannot be
        // parceled.
        dest.writeString(payment.toString());
        if(aliasNumber != null) {
            dest.writeInt(1);
            aliasNumber.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        // The creator is written as its wire string, for example "admin", so that
        // AssociationCreator.fromValue can parse it back.
        if(associationCreator != null) {
            dest.writeInt(1);
            dest.writeString(associationCreator.getValue());
        } else {
            dest.writeInt(0);
        }
        if(associationValidated != null) {
            dest.writeInt(1);
            // The Boolean is carried as the text "true" or "false" and restored with parseBoolean.
            dest.writeString(String.valueOf(associationValidated));
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Reads in writeToParcel's order. A flag other than 1 leaves the field null, so a null that
     * was written comes back as null.
     */
    OtpStatus(final Parcel in) {
        payment = Payment.valueOf(in.readString());
        int hasAliasNumber = in.readInt();
        if(hasAliasNumber == 1) {
            aliasNumber = (ContactId) ContactId.CREATOR.createFromParcel(in);
        }
        int hasAssociationCreator = in.readInt();
        if(hasAssociationCreator == 1) {
            associationCreator = AssociationCreator.fromValue(in.readString());
        }
        int hasAssociationValidated = in.readInt();
        if(hasAssociationValidated == 1) {
            associationValidated = Boolean.parseBoolean(in.readString());
        }
    }

    public ContactId getAliasNumber() {
        return aliasNumber;
    }

    public AssociationCreator getAssociationCreator() {
        return associationCreator;
    }

    public Payment getPayment() {
        return payment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * NOT_ACTIVE, NOT_SUBSCRIBED and NOT_ELIGIBLE all give false.
     */
    public boolean isActive() {
        return payment == Payment.ACTIVE || payment == Payment.IN_TRY;
    }

    public Boolean getAssociationValidated() {
        return associationValidated;
    }

    @Override
    public int hashCode() {
        return Objects.hash(payment, aliasNumber, associationCreator, associationValidated);
    }

    @Override
    public String toString() {
        return "OtpStatus{" +
                "Payment=" + payment +
                ", AliasNumber=" + aliasNumber +
                ", AssociationCreator=" + associationCreator +
                ", IsAssociationValidated=" + associationValidated +
                '}';
    }
}
