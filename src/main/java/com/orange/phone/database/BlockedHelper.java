/*
 * Defines why a number is blocked and what kind of entry a block is. Each BlockedCause carries the
 * end-of-call reject cause it maps to. It is parcelled as its ordinal alone, and fromOrdinal turns
 * an ordinal back into a cause.
 */
package com.orange.phone.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.orange.phone.endcall.EndCallManager$RejectCause;

/**
 * Why a number is blocked, and what a block entry covers.
 */
public final class BlockedHelper {

    public enum BlockedCause implements Parcelable {
        MANUAL(EndCallManager$RejectCause.MANUAL),
        COUNTRY(EndCallManager$RejectCause.COUNTRY),
        MALICIOUS_COMMUNITY(EndCallManager$RejectCause.MALICIOUS_COMMUNITY),
        TELEMARKETING_COMMUNITY(EndCallManager$RejectCause.TELEMARKETING_COMMUNITY),
        MALICIOUS_USER(EndCallManager$RejectCause.MALICIOUS_USER),
        TELEMARKETING_USER(EndCallManager$RejectCause.TELEMARKETING_USER),
        /**
         * NOT_BLOCKED and ELAPSED share NO_AUTOMATIC_REJECTION, so two causes give the same reject
         * cause.
         */
        NOT_BLOCKED(EndCallManager$RejectCause.NO_AUTOMATIC_REJECTION),
        ELAPSED(EndCallManager$RejectCause.NO_AUTOMATIC_REJECTION);

        /**
         * Cached once, because values() builds a new array on every call.
         */
        private static final BlockedCause[] VALUES = values();
        public static final Parcelable.Creator CREATOR = new BlockedCauseCreator();

        private final EndCallManager$RejectCause mRejectCause;

        BlockedCause(EndCallManager$RejectCause rejectCause) {
            this.mRejectCause = rejectCause;
        }

        public static BlockedCause fromOrdinal(int ordinal) {
            // An ordinal outside 0..7, such as -1 or 8, yields NOT_BLOCKED instead of throwing.
            try {
                return VALUES[ordinal];
            } catch (IndexOutOfBoundsException e) {
                BlockedNumberStore.getTag();
                return NOT_BLOCKED;
            }
        }

        /**
         * True for the two community and the two user causes, and false for the other four.
         */
        public boolean isMaliciousOrTelemarketing() {
            return this == TELEMARKETING_COMMUNITY || this == TELEMARKETING_USER || this == MALICIOUS_COMMUNITY || this == MALICIOUS_USER;
        }

        public EndCallManager$RejectCause getRejectCause() {
            return this.mRejectCause;
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int flags) {
            // Only the position is written, so reordering or inserting constants changes which
            // cause an existing parcel reads back as.
            parcel.writeInt(ordinal());
        }
    }

    public enum BlockType {
        NUMBER,
        COUNTRY,
        RANGE
    }
}
