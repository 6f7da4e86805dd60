/*
 * Contract for the optional delegate that ExtraInfoCache forwards to when one is set. getInfo
 * answers synchronously. fetchInfo answers later through an InfoCallback, which ExtraInfoCache
 * wraps in a CacheCallback so results reach its map. The other methods bind or show views,
 * banners, dialogs and menus, or report flags such as whether a number is blocked or cached.
 */
package app.extra;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.extra.ExtraInfo;

import caller.photo.ContactDisplayInfo;

import java.util.List;

public interface ExtraInfoUi {
    ExtraInfo getInfo(String number);
    boolean isAvailable();
    void showInfoDialog(Activity activity, String number, ExtraInfoDetails details);
    void showToast(Activity activity, String message);
    void showContact(Activity activity, ContactDisplayInfo contactInfo);
    /**
     * When ExtraInfoCache calls this, a null passed to the callback makes CacheCallback pass on
     * the earlier cached entry instead of caching anything.
     */
    void fetchInfo(String number, InfoCallback callback);
    void bindPhoto(ImageView imageView, TextView textView);
    void bindContact(ContactDisplayInfo contactInfo, View view, ImageView imageView, TextView textView);
    void bindSpinner(ImageView imageView, TextView textView);
    void showAdSlot(FrameLayout frameLayout, String id);
    void showBanner(Activity activity, FrameLayout frameLayout, String id, BannerListener bannerListener);
    void hideBanner(FrameLayout frameLayout);
    void showDetailsSection(Activity activity, View root, View spinnerRoot, int spinnerId, String number, int idState, ExtraInfoDetails details);
    void setupMenu(Activity activity, View view, TextView text1, TextView text2, MenuItem menuItem, ExtraMenuListener listener);
    void animateView(View view, String number, int type);
    void setVisibility(View view, int visibility);
    void showLabel(Activity activity, TextView view);
    boolean hasInfoFor(String number, ContactDisplayInfo contactInfo);
    void showList(Activity activity, List items);
    List getRecentList();
    boolean isBlocked(String number);
    boolean isCached(String number);
    boolean isLoaded();
    boolean isSyncing();
    ExtraInfoState getState();
}
