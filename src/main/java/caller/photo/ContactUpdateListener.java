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
    public void onResult(int status, Object data, CallContactInfo callContactInfo) {
        // data must be a DialerCall, or the cast throws. The result is always passed on with the
        // final flag true.
        ContactInfoCache.loadFromCache(this.cache, (DialerCall) data, callContactInfo, true);
    }
}
