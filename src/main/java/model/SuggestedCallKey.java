/*
 * Map key that groups calls by number and by the sphere name SphereManager2 gives the call's phone
 * account, so calls from different accounts mapped to the same sphere fall into one group.
 */
package model;

import android.text.TextUtils;

import com.orange.phone.calllog.PhoneAccountSubscriptions;
import com.orange.phone.sphere.SphereManager2;

public class SuggestedCallKey {
    String number;
    String phoneAccountHandleName;
    String phoneAccountHandleId;
    String key;
    
    public SuggestedCallKey(String number, String phoneAccountHandleName, String phoneAccountHandleId) {
        this.number = number;
        this.phoneAccountHandleName = phoneAccountHandleName;
        this.phoneAccountHandleId = phoneAccountHandleId;
        this.key = SphereManager2.getInstance().getSphereNameForAccount(
                PhoneAccountSubscriptions.createPhoneAccountHandle(phoneAccountHandleName, phoneAccountHandleId));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SuggestedCallKey)) {
            return false;
        }
        SuggestedCallKey other = (SuggestedCallKey) obj;
        return this.key.equals(other.key) && TextUtils.equals(this.number, other.number);
    }

    /**
     * Needs both key and number non-null; equal keys give equal sums.
     */
    @Override
    public int hashCode() {
        return key.hashCode() + number.hashCode();
    }
}
