package caller.photo;

import com.orange.incallui.CallContactInfo;
import com.orange.incallui.DialerCall;
import com.orange.incallui.ResultListener;

class ContactUpdateListener implements ResultListener {
    final ContactInfoCache cache;

    ContactUpdateListener(ContactInfoCache contactInfoCache) {
        this.cache = contactInfoCache;
    }

    @Override
    public void onResult(int i, Object obj, CallContactInfo callContactInfo) {
        // obj must be a DialerCall, or the cast throws. The result is always passed on with the
        // final flag true.
        ContactInfoCache.loadFromCache(this.cache, (DialerCall) obj, callContactInfo, true);
    }
}
