/*
 * Handles Reverse Directory entries. It chooses and loads their pictures with Glide, maps entries
 * and categories to drawable placeholders, builds display names and drives the who-is-it dialog
 * that stores a user-chosen name. The picture path is as follows: getPictureUrls orders an entry's
 * small and medium urls, and loadBestPicture requests the first url with the second as a Glide
 * error request. A BitmapTargetListener then stores the bitmap in a ZalviDorResult and reports one
 * boolean outcome through LoadResultCallback. Icon paths are expanded by buildUrl from
 * DiallerSettings.
 */
package app.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.reversedirectory.ReverseDirectoryInfo;
import com.orange.phone.zalvidor.localreversedirectory.LocalZalviDorPrefs;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.multiservice.AbstractServiceConfig;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.ThemeUtils;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import app.remote.multiservice.DiallerSettings;
import zalvidor.result.ZalviDorResult;

/**
 * Loads Reverse Directory pictures into image views and resolves their placeholder resources.
 */
public class PictureLoader {

    /**
     * Returned by getTag for log output.
     */
    private static final String TAG = "l";

    /**
     * Concatenates with no separators, so each part must carry its own slashes: prefix "P/",
     * version "V" and icon "/i.png" give "P/V/i.png?v1".
     */
    private static String buildUrl(String iconUrl) {
        DiallerSettings diallerSettings = DiallerSettings.getInstance();
        return diallerSettings.getUrlPrefix() + diallerSettings.getVersionName() + iconUrl + "?v1";
    }

    /**
     * Return a pair containing the two urls for small and medium pictures. The first element of the pair will be the one that should (in general) be loaded.
     */
    private static Pair<String, String> getPictureUrls(Context context, ZalviDorEntry info) {
        // When ThemeUtils.canUseFeature is true, the medium url is preferred with the small url as
        // fallback; otherwise the order is reversed. If the preferred url is empty, the other url
        // goes first with no fallback. For example, with the feature off, an empty small url and
        // medium "m" give ("m", null). Both urls may still be empty, and loadBestPicture then
        // reports failure.
        String smallUrl = info.getSmallProfileImageUrl();
        String mediumUrl = info.getMediumProfileImageUrl();
        if (ThemeUtils.canUseFeature(context)) {
            if (!TextUtils.isEmpty(mediumUrl)) {
                return new Pair<>(mediumUrl, smallUrl);
            } else {
                return new Pair<>(smallUrl, null);
            }
        } else {
            if (!TextUtils.isEmpty(smallUrl)) {
                return new Pair<>(smallUrl, mediumUrl);
            } else {
                return new Pair<>(mediumUrl, null);
            }
        }
    }

    /**
     * Return the large placeholder resource ID for Reverse Directory info.
     */
    public static int getPlaceholderResIdForInfo(ZalviDorEntry info) {
        // Always asks for the large variant.
        return getPlaceholderResId(info, true);
    }

    /**
     * Return placeholder resource ID.
     */
    public static int getPlaceholderResId(ZalviDorEntry info, boolean largeSize) {
        // Order decides overlaps: business wins over verified, and verified wins over private. A
        // verified business therefore gets its category icon. Business entries are looked up by
        // normalized category and fall back to the other icon when it is unknown.
        int resId;
        if (info.isBusiness()) {
            resId = getPlaceholderResIdForType(info.getNormalizedCategory(), largeSize);
        } else if (info.isVerified()) {
            resId = largeSize ? R.drawable.ic_verified_large : R.drawable.ic_verified;
        } else if (info.isPrivateNumber()) {
            resId = largeSize ? R.drawable.ic_private_large : R.drawable.ic_private;
        } else {
            resId = largeSize ? R.drawable.ic_unknown_large : R.drawable.ic_unknown;
        }
        return resId;
    }

    /**
     * Returns the name that will be used when displaying a Reverse Directory entry.
     */
    public static String getDisplayName(Context context, ZalviDorEntry info) {
        // A non-empty raw category wins, even for verified entries; otherwise a localized verified
        // or unknown label is returned.
        String name = info.getCategory();
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (info.isVerified()) {
            return context.getString(R.string.rd_category_name_verified);
        } else {
            return context.getString(R.string.rd_category_name_unknown);
        }
    }

    public static ConfirmDialog showWhoIsItDialog(final Context context, final String phoneNumber, final NameCallback nameCallback) {
        // Builds a non-cancelable dialog with an empty text input whose listener saves the entered
        // name for phoneNumber. OK has no handler of its own, while Cancel only logs an analytics
        // event.
        return new AlertDialogBuilder(context)
                .setTitle(R.string.rd_who_is_it_dialog_title)
                .showInput("", 1, name -> saveContactName(context, phoneNumber, nameCallback, name), null)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, () -> logCancelEvent(context))
                .setCancelable(false)
                .build();
    }

    /**
     * Logs the entered name, and adds the phone number to the event only when sending numbers is
     * permitted. It then stores the name for that number, and only after that notifies the
     * optional callback, so the callback sees the stored state.
     */
    private static void saveContactName(Context context, final String phoneNumber, NameCallback nameCallback, String name) {
        Bundle eventBundle = new Bundle();
        eventBundle.putString("rd_contact_name", name);

        if (SendCorrespondentNumberManager.getInstance(context).isSendPhoneNumbersPermitted()) {
            eventBundle.putString("rd_phone_number", phoneNumber);
        }

        Analytics.getInstance().trackEvent(context, CoreEventTag.MEA_RD_FILL_WHO_IS_IT_OK_BUTTON, eventBundle);
        CallerNameStore.getInstance(context).updateContactName(context, phoneNumber, name);
        if (nameCallback != null) {
            nameCallback.onNameSaved(name);
        }
    }

    /**
     * Uses a listener with one allowed attempt, so the first Glide failure reports false. The view
     * is made visible immediately, before the load completes. Entries renamed by
     * ZalviDorEntry.updateName have no icon url, so they report false here without any request.
     */
    public static void loadPicture(Context context, ZalviDorEntry info, ImageView imageView, final LoadResultCallback callback) {
        String iconUrl = info.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            final String url = buildUrl(iconUrl);
            StringBuilder sb = new StringBuilder();
            sb.append("Try loading using url ");
            sb.append(url);

            Glide.with(context)
                    .asBitmap()
                    .listener(new AttemptFallbackListener(callback, 1))
                    .load(url)
                    .into(imageView);

            imageView.setVisibility(View.VISIBLE);
        } else {
            callback.onResult(false);
        }
    }

    /**
     * Loads the drawable behind the given icon url into the image view.
     */
    public static void loadPictureFromUrl(Context context, String iconUrl, ImageView imageView) {
        // Unlike loadPicture, there is no empty-url check and no callback. The default drawable
        // request is used, and its outcome reaches only the DrawableLogListener.
        final String url = buildUrl(iconUrl);
        StringBuilder sb = new StringBuilder();
        sb.append("Try loading using url ");
        sb.append(url);

        DrawableLogListener logListener = new DrawableLogListener();
        Glide.with(context)
                .load(url)
                .listener(logListener)
                .into(imageView);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Load a picture into an image view based on the provided urls.
     */
    public static void loadBestPicture(Context context,
                                                   Pair<String, String> urls,
                                                   ImageView imageView,
                                                   final LoadResultCallback callback,
                                                   ZalviDorResult holder) {

        // The second url replaces the first only when the first is empty and the second is not;
        // for example, ("", "s") loads "s" and ("", "") loads nothing.
        final String url = TextUtils.isEmpty(urls.first) && !TextUtils.isEmpty(urls.second) ? urls.second : urls.first;
        if (!TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder();
            sb.append("Try loading using best url ");
            sb.append(url);

            String fallbackUrl = urls.second;
            boolean hasFallback = !TextUtils.isEmpty(fallbackUrl);

            // Sets how many onLoadFailed calls the listener waits for before reporting false: 2
            // when a fallback exists, 1 otherwise.
            int attempts = hasFallback ? 2 : 1;

            // Also receives the holder, so a successful bitmap is stored in it before the callback
            // fires.
            BitmapTargetListener logListener = new BitmapTargetListener(callback, attempts, holder);

            RequestBuilder<Bitmap> requestBuilder = Glide
                    .with(context)
                    .asBitmap()
                    .listener(logListener)
                    .load(url);

            if (hasFallback) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("If best url fails, we'll use ");
                sb2.append(fallbackUrl);

                // The fallback is a separate request builder, so it gets its own circleCrop and
                // carries no listener.
                requestBuilder.error(Glide
                        .with(context)
                        .asBitmap()
                        .load(fallbackUrl)
                        .circleCrop()
                );
            }

            // The crop is added to the primary just before into, after the error request has been
            // attached.
            requestBuilder.circleCrop().into(imageView);

            // Shown immediately, whether or not the load will succeed.
            imageView.setVisibility(View.VISIBLE);
        } else if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * Loads the picture from the given info and shows it with the given image view.
     * The preferred url is tried first, the other one is used if it fails.
     * Calls back when the loading fails or succeeds.
     */
    public static void loadPictureForInfo(Context context, final ZalviDorEntry info,
                                          ImageView imageView, final LoadResultCallback callback, ZalviDorResult holder) {
        // A null entry is reported as a failure without touching the view.
        if (info == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        loadBestPicture(context, getPictureUrls(context, info), imageView, callback, holder);
    }

    /**
     * Checks if the reverse directory service is configured and enabled.
     */
    public static boolean isMultiServiceSubscribed() {
        // True only when a reverse directory service is configured and enabled; a null service
        // counts as not subscribed.
        AbstractServiceConfig zalviDorService = MultiServiceManager.getInstance().zalviDorService;
        return zalviDorService != null && zalviDorService.isEnabled();
    }

    /**
     * Get the tag value to use when logging.
     */
    @SuppressWarnings("SameReturnValue")
    static String getTag() {
        return TAG;
    }

    /**
     * Get the placeholder resource ID for the given category. Returns a default for unknown or empty categories.
     */
    private static int getPlaceholderResIdForType(String rawType, boolean largeSize) {
        // Names are matched case-insensitively by ZalviDorEntry.getTypeFromName, and null or
        // unmatched names become UNKNOWN and so the other icon.
        return getPlaceholderForType(ZalviDorEntry.getTypeFromName(rawType), largeSize);
    }

    /**
     * Get the placeholder resource ID for the given type. Returns a default for unknown or empty types.
     *
     */
    public static int getPlaceholderForType(ReverseDirectoryInfo.Type type, boolean largeSize) {
        // ADMINISTRATION and BANK_INSURANCE share one icon, and UNKNOWN or any unlisted type gets
        // the other icon. The type must not be null, because switching on a null enum throws.
        switch (type) {
            case ADMINISTRATION:
            case BANK_INSURANCE:
                return largeSize ? R.drawable.ic_administration_large : R.drawable.ic_administration;
            case CULTURE:
                return largeSize ? R.drawable.ic_culture_large : R.drawable.ic_culture;
            case EDUCATION:
                return largeSize ? R.drawable.ic_education_large : R.drawable.ic_education;
            case TELECOMMUNICATION:
                return largeSize ? R.drawable.ic_telecommunication_large : R.drawable.ic_telecommunication;
            case DOCTOR:
                return largeSize ? R.drawable.ic_doctor_large : R.drawable.ic_doctor;
            case HOME:
                return largeSize ? R.drawable.ic_home_large : R.drawable.ic_home;
            case JOB:
                return largeSize ? R.drawable.ic_job_large : R.drawable.ic_job;
            case MECHANIC:
                return largeSize ? R.drawable.ic_mechanic_large : R.drawable.ic_mechanic;
            case RESTAURANT:
                return largeSize ? R.drawable.ic_restaurant_large : R.drawable.ic_restaurant;
            case SPORT_LEISURE:
                return largeSize ? R.drawable.ic_sport_large : R.drawable.ic_sport;
            case HOTEL:
                return largeSize ? R.drawable.ic_hotel_large : R.drawable.ic_hotel;
            case WELFARE:
                return largeSize ? R.drawable.ic_welfare_large : R.drawable.ic_welfare;
            case UNKNOWN:
            default:
                return largeSize ? R.drawable.ic_other_large : R.drawable.ic_other;
        }
    }

    /**
     * Get the logo resource ID for the given type.
     *
     */
    public static int getTypePlaceholderResId(ReverseDirectoryInfo.Type type) {
        // Uses the same grouping as getPlaceholderForType but returns logo drawables, with no size
        // choice.
        switch (type) {
            case ADMINISTRATION:
            case BANK_INSURANCE:
                return R.drawable.ic_administration_logo;
            case CULTURE:
                return R.drawable.ic_culture_logo;
            case EDUCATION:
                return R.drawable.ic_education_logo;
            case TELECOMMUNICATION:
                return R.drawable.ic_telecommunication_logo;
            case DOCTOR:
                return R.drawable.ic_doctor_logo;
            case HOME:
                return R.drawable.ic_home_logo;
            case JOB:
                return R.drawable.ic_job_logo;
            case MECHANIC:
                return R.drawable.ic_mechanic_logo;
            case RESTAURANT:
                return R.drawable.ic_restaurant_logo;
            case SPORT_LEISURE:
                return R.drawable.ic_sport_logo;
            case HOTEL:
                return R.drawable.ic_hotel_logo;
            case WELFARE:
                return R.drawable.ic_welfare_logo;
            case UNKNOWN:
            default:
                return R.drawable.ic_other_logo;
        }
    }

    public static int getDefaultPlaceholderResId() {
        return R.drawable.ic_profile_default;
    }

    public static String getCategoryIfCrd(ZalviDorEntry info) {
        // Returns the category only for entries whose provider is exactly "crd", and null for
        // every other provider.
        return isCrd(info) ? info.getCategory() : null;
    }

    public static boolean isCrd(ZalviDorEntry info) {
        // Exact, case-sensitive comparison; a null provider, as left by ZalviDorEntry.updateName,
        // is neither "crd" nor "lrd".
        return "crd".equals(info.getProvider());
    }

    public static boolean isLrd(ZalviDorEntry info) {
        return "lrd".equals(info.getProvider());
    }

    private static void logCancelEvent(Context context) {
        Analytics.getInstance().trackEvent(context, CoreEventTag.MEA_FILL_WHO_IS_IT_CANCEL_BUTTON);
    }

    public static boolean isAnyZalviDorActive() {
        // True when either the multi-service source or the local source is available; the
        // multi-service check runs first and short-circuits.
        return PictureLoader.isMultiServiceSubscribed() || LocalZalviDorPrefs.getInstance().isAvailable();
    }
}
