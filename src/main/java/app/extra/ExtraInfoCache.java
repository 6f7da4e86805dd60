/*
 * Keeps a process-wide in-memory map from phone number to ExtraInfo and mirrors its changes into
 * ExtraDatabase on a background pool. UI and lookup work goes to an optional ExtraInfoUi delegate.
 * getFreshInfo fetches synchronously only on a cache miss. getFreshInfoAsync always fetches and
 * routes the answer through CacheCallback, which calls back into cacheInfo. Most other methods
 * forward to the delegate behind a null check; with no delegate, void calls do nothing and boolean
 * queries return false.
 */
package app.extra;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.extra.ExtraDatabase;
import com.orange.phone.extra.ExtraInfo;

import caller.photo.ContactDisplayInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExtraInfoCache {
    /**
     * getInstance creates it lazily and is synchronized, so concurrent first calls share one
     * object.
     */
    private static ExtraInfoCache instance;
    /**
     * Database writes run on these threads, off the caller's thread. Tasks can run in parallel, so
     * the pool alone does not order two writes for the same number.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Keyed by the number exactly as passed in. Entries are added and removed only through
     * cacheInfo.
     */
    private final Map<String, ExtraInfo> cache = new HashMap<>();
    private ExtraInfoUi delegate;
    /**
     * Starts at -1 and is read only through getSelectedIndex.
     */
    private int selectedIndex = -1;
    private ExtraInfoCache() {

    }
    public static synchronized ExtraInfoCache getInstance() {
        if (instance == null) {
            instance = new ExtraInfoCache();
        }
        return instance;
    }
    /**
     * With a delegate, a cached entry is returned as is. A miss calls delegate.getInfo on the
     * caller's thread and caches the result; a null result takes cacheInfo's removal branch.
     * Without a delegate, only the map is consulted.
     */
    public ExtraInfo getFreshInfo(String number) {
        new StringBuilder().append("getFreshInfo for ").append(number);
        ExtraInfo info = getCachedInfo(number);
        if (delegate != null) {
            if (info != null) {
                // A cached entry is returned as is
                System.currentTimeMillis();
                info.getTimestamp();
                delegate.getState();
                return info;
            }
            ExtraInfo fetched = delegate.getInfo(number);
            cacheInfo(number, fetched);
            return fetched;
        }
        return info;
    }
    /**
     * Unlike getFreshInfo, a cached entry does not skip the fetch; it becomes CacheCallback's
     * fallback. With no delegate the method returns without calling callback.
     */
    public void getFreshInfoAsync(String number, InfoCallback callback) {
        new StringBuilder().append("getFreshInfoAsync for ").append(number);
        ExtraInfo info = getCachedInfo(number);
        if (delegate != null) {
            if (info != null) {
                // A cached entry is refreshed through the delegate as well
                System.currentTimeMillis();
                info.getTimestamp();
                delegate.getState();
            }
            delegate.fetchInfo(number, new CacheCallback(this, number, info, callback));
            return;
        }
    }
    public boolean showToast(Activity activity, String message) {
        // Shows nothing and returns false when there is no delegate or TextUtils.isEmpty holds for
        // the message.
        if (delegate == null || TextUtils.isEmpty(message)) {
            return false;
        }
        delegate.showToast(activity, message);
        return true;
    }
    /**
     * If ExtraDatabase has no instance, neither the map nor the database changes. Otherwise the
     * map is updated at once on the calling thread while the database write is queued, so
     * getCachedInfo sees the value before it is persisted. A null info removes the number in both
     * places.
     */
    public void cacheInfo(final String number, final ExtraInfo info) {
        ExtraDatabase db = ExtraDatabase.getInstance();
        if (db == null) return;
        if (info == null) {
            executor.execute(() -> deleteInfoFromDb(number));
            cache.remove(number);
        } else {
            executor.execute(() -> saveInfoToDb(info));
            cache.put(number, info);
        }
    }
    /**
     * Runs on the executor and fetches ExtraDatabase.getInstance() again at run time.
     */
    private static void deleteInfoFromDb(String number) {
        ExtraDatabase.getInstance().getExtraDao().deleteByNumber(number);
    }
    private static void saveInfoToDb(final ExtraInfo info) {
        ExtraDatabase.getInstance().getExtraDao().insert(info);
    }
    public void showLabel(Activity activity, TextView view) {
        if (delegate != null) {
            delegate.showLabel(activity, view);
        }
    }
    public void setVisibility(View view, int visibility) {
        if (delegate != null) {
            delegate.setVisibility(view, visibility);
        }
    }
    public void animateView(View view, String number, int type) {
        if (delegate != null) {
            delegate.animateView(view, number, type);
        }
    }
    public void setupMenu(Activity activity, View view, TextView text1, TextView text2, MenuItem menuItem, ExtraMenuListener listener) {
        if (delegate != null) {
            delegate.setupMenu(activity, view, text1, text2, menuItem, listener);
        }
    }
    public boolean hasInfoFor(String number, ContactDisplayInfo contactInfo) {
        return delegate != null && delegate.hasInfoFor(number, contactInfo);
    }
    public void showContact(Activity activity, ContactDisplayInfo contactInfo) {
        if (delegate != null) {
            delegate.showContact(activity, contactInfo);
        }
    }
    /**
     * Reads only the in-memory map, which only cacheInfo fills, so rows stored by an earlier
     * process are not seen here.
     */
    public ExtraInfo getCachedInfo(String number) {
        return cache.get(number);
    }
    public int getSelectedIndex() {
        return selectedIndex;
    }
    public ExtraInfoUi getDelegate() {
        return delegate;
    }
    public void showPreview(Activity activity, String number, ExtraInfoDetails details) {
        if (delegate != null) {
            delegate.showInfoDialog(activity, number, details);
        }
    }
    public void showList(Activity activity, List items) {
        if (delegate != null) {
            delegate.showList(activity, items);
        }
    }
    public void showDetailsSection(Activity activity, View root, View spinnerRoot, int spinnerId, String number, int idState, ExtraInfoDetails details) {
        if (delegate != null) {
            delegate.showDetailsSection(activity, root, spinnerRoot, spinnerId, number, idState, details);
        }
    }
    public void bindSpinner(ImageView imageView, TextView textView) {
        if (delegate != null) {
            delegate.bindSpinner(imageView, textView);
        }
    }
    public void bindContact(ContactDisplayInfo contactInfo, View view, ImageView imageView, TextView textView) {
        if (delegate != null) {
            delegate.bindContact(contactInfo, view, imageView, textView);
        }
    }
    public void showAdSlot(FrameLayout frameLayout, String id) {
        if (delegate != null) {
            delegate.showAdSlot(frameLayout, id);
        }
    }
    public void showBanner(Activity activity, FrameLayout frameLayout, String id, BannerListener bannerListener) {
        if (delegate != null) {
            delegate.showBanner(activity, frameLayout, id, bannerListener);
        }
    }
    public void bindPhoto(ImageView imageView, TextView textView) {
        if (delegate != null) {
            delegate.bindPhoto(imageView, textView);
        }
    }
    /**
     * True exactly when a delegate is set.
     */
    public boolean isReady() {
        return delegate != null;
    }
    public boolean isBlocked(String number) {
        return delegate != null && delegate.isBlocked(number);
    }
    public boolean isCached(String number) {
        return delegate != null && delegate.isCached(number);
    }
    public boolean isLoaded() {
        return delegate != null && delegate.isLoaded();
    }
}
