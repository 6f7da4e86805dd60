/*
 * Keeps the single persisted status of the voicemail transcription banner and decides whether the
 * banner applies. BannerShowTask, started by startBannerTask, moves NOT_SHOWN to TO_BE_SHOWN and
 * asks shouldShowBanner. That needs that status plus checkTranscriptionStatus: voicemail
 * permission, a SIM passing isAnySimInSecondGroup, and voicemails present with none transcribed.
 * No qualifying SIM or a transcribed voicemail sets NOT_APPLICABLE, which later checks honour
 * without querying. Either banner button records VIEWED and removes the container's first child.
 */
package app.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.TelecomUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.voicemail.BannerStatus;
import com.orange.phone.voicemail.VoiceMail2TextOfferPopupActivity;

public final class VoicemailBannerManager {
    private static final String[] PROJECTION = new String[]{"_id", "transcription"};
    @SuppressLint("StaticFieldLeak")
    private static VoicemailBannerManager instance;
    /**
     * Read from DialerPreferences once, when the singleton is built; setBannerStatus then keeps
     * the preference and this cache in step.
     */
    private BannerStatus bannerStatus = DialerPreferences.getInstance().getVvmBannerStatus();

    private VoicemailBannerManager() {
    }

    /**
     * Records VIEWED before touching the view, so the status is persisted even with a null
     * container or no child to remove.
     */
    private void dismissBanner(ViewGroup viewGroup) {
        setBannerStatus(BannerStatus.VIEWED);
        if (viewGroup != null) {
            View child = viewGroup.getChildAt(0);
            if (child != null) {
                viewGroup.removeView(child);
            }
        }
    }

    public static VoicemailBannerManager getInstance() {
        if (instance == null) {
            instance = new VoicemailBannerManager();
        }
        return instance;
    }

    /**
     * Dismisses first, so the banner is gone and marked VIEWED before the offer activity starts.
     */
    private void onDiscoverClick(ViewGroup root, Activity context, View view) {
        dismissBanner(root);
        Analytics.getInstance().trackEvent(context, CoreEventTag.TRANSCRIPTION_BANNER_DISCOVER);
        UiUtil.startActivityForResultQuietly(context, new Intent(context, VoiceMail2TextOfferPopupActivity.class));
    }

    private void onCloseClick(ViewGroup root, Activity activity, View view) {
        dismissBanner(root);
        Analytics.getInstance().trackEvent(activity, CoreEventTag.TRANSCRIPTION_BANNER_CLOSE);
    }

    /**
     * Returns true only when the status is TO_BE_SHOWN and checkTranscriptionStatus also passes;
     * any other status skips the call-log query.
     */
    public static boolean shouldShowBanner(Context context) {
        VoicemailBannerManager manager = getInstance();
        if (manager.getBannerStatus() != BannerStatus.TO_BE_SHOWN) {
            return false;
        }
        return VoicemailBannerManager.checkTranscriptionStatus(context);
    }

    public static boolean checkTranscriptionStatus(Context context) {
        VoicemailBannerManager manager = getInstance();
        // NOT_APPLICABLE is final here: it returns before any permission, SIM or query work.
        if (manager.getBannerStatus() == BannerStatus.NOT_APPLICABLE) {
            return false;
        } else if (!TelecomUtils.hasVoicemailPermission(context)) {
            return false;
        } else {
            if (!PhoneNumberCountryUtils.isAnySimInSecondGroup(context)) {
                getInstance().setBannerStatus(BannerStatus.NOT_APPLICABLE);
                return false;
            }
            try {
                // A RuntimeException from the query yields false with the status unchanged. This
                // includes exceptions rethrown from checkVoicemailsForTranscription, such as for a
                // missing transcription column. A null cursor yields false too.
                Cursor cursor = context.getContentResolver()
                        .query(CallLog.Calls.CONTENT_URI_WITH_VOICEMAIL, PROJECTION, "deleted=0 AND type=4",
                                null, null);
                return (cursor != null) ? VoicemailBannerManager.checkVoicemailsForTranscription(cursor) : false;
            } catch (RuntimeException ignored) {
                return false;
            }
        }
    }

    // True when voicemails exist and none of them has a transcription; closes the cursor.
    private static boolean checkVoicemailsForTranscription(Cursor cursor) {
        try {
            boolean areAllTranscriptionEmpty;
            // No voicemails gives false without marking NOT_APPLICABLE, so the banner may still
            // qualify once one arrives.
            if (cursor.getCount() == 0) {
                areAllTranscriptionEmpty = false;
            } else {
                int transcriptionColumn = cursor.getColumnIndexOrThrow("transcription");
                // Example: rows whose transcriptions are empty, null, then text stop on the third
                // row, set NOT_APPLICABLE and return false; if every row is empty the cursor runs
                // out and true is returned.
                do {
                    if (!cursor.moveToNext()) {
                        cursor.close();
                        return true;
                    }
                } while (TextUtils.isEmpty(cursor.getString(transcriptionColumn)));
                getInstance().setBannerStatus(BannerStatus.NOT_APPLICABLE);
                areAllTranscriptionEmpty = false;
            }
            cursor.close();
            return areAllTranscriptionEmpty;
        } catch (Throwable th) {
            try {
                cursor.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }

    }

    public void setBannerStatus(BannerStatus bannerStatus) {
        DialerPreferences.getInstance().setVvmBannerStatus(bannerStatus);
        this.bannerStatus = bannerStatus;
    }

    /**
     * With a non-null root, inflate attaches the layout to the container and returns the
     * container. The banner is therefore taken as the container's last child. The whole banner and
     * the action item open the offer; the close button only dismisses.
     */
    public void inflateBanner(Activity context, LayoutInflater layoutInflater, ViewGroup container) {
        layoutInflater.inflate(R.layout.voice_mail2text_banner_swipe, container);
        View bannerSwipeView = container.getChildAt(container.getChildCount() - 1);
        View.OnClickListener listener = this.createClickListener(context, container);
        bannerSwipeView.findViewById(R.id.call_log_item_action).setOnClickListener(listener);
        bannerSwipeView.setOnClickListener(listener);
        bannerSwipeView.findViewById(R.id.voice_mail2text_banner_close).setOnClickListener(view -> {
            this.onCloseClick(container, context, view);
        });
    }

    /**
     * Package-level access for BannerShowTask, since getBannerStatus is private.
     */
    static BannerStatus getStatusOf(VoicemailBannerManager manager) {
        return manager.getBannerStatus();
    }

    private BannerStatus getBannerStatus() {
        return this.bannerStatus;
    }

    private View.OnClickListener createClickListener(Activity context, ViewGroup container) {
        return view -> this.onDiscoverClick(container, context, view);
    }

    /**
     * Passes a one-element array; BannerShowTask reads only index 0.
     */
    void startBannerTask(Context context) {
        new BannerShowTask().execute(new Context[]{context});
    }
}
