/*
 * Value object for one queued contact lookup; enqueue uses equals through the queue's contains to
 * skip a request already waiting, so requests with equal strings and equal info count as
 * duplicates.
 */
package app.contactcache;

import android.text.TextUtils;

import com.google.common.base.Objects;
import com.orange.phone.contact.ContactInfo;

final class QueryRequest {
    public final ContactInfo info;
    public final String name;
    public final String number;

    public QueryRequest(String name, String number, ContactInfo info) {
        this.name = name;
        this.number = number;
        this.info = info;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof QueryRequest)) {
            return false;
        }
        QueryRequest other = (QueryRequest) obj;
        // Strings compare with null equal to null; info compares through its own equals, also
        // null-safe.
        if (!TextUtils.equals(this.name, other.name) || !TextUtils.equals(this.number, other.number) || !Objects.equal(this.info, other.info)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int nameHash = 0;
        // The usual 31-multiplier fold over info and number, with name added last and null counted
        // as 0; it uses the same three fields as equals, so equal requests hash alike.
        int result = 31 * (31 * (31 + (this.info == null ? 0 : this.info.hashCode())) + (this.number == null ? 0 : this.number.hashCode()));
        if (this.name != null) {
            nameHash = this.name.hashCode();
        }
        return result + nameHash;
    }
}
