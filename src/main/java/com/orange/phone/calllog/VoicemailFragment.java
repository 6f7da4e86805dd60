/*
 * Specializes the call-log list for voicemail. It builds a VoicemailAdapter, keys its filter on
 * the current sphere's description and leaves both filter hooks empty. When the alias feature has
 * voicemail enabled, onCreateView inflates a setup banner into a stub and makes pull-to-refresh
 * load that banner; setEmptyVisibility then hides the stub whenever the empty view shows. A status
 * content observer is created in onCreate and registered and unregistered with the view. A
 * settings listener that reloads after changes follows the same lifecycle.
 */
package com.orange.phone.calllog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.provider.VoicemailContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.orange.phone.BannerManager;
import com.orange.phone.R;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.settings.ActionListener;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.sphere.SphereManager2;

import app.extra.BannerListener;


/**
 * Fragment for Voicemail.
 */
public class VoicemailFragment extends CallLogFragment implements CallLogSelectionView, BannerListener {

    private static final String TAG3 = VoicemailFragment.class.getSimpleName();

    private ViewStub voicemailStub;
    /**
     * When true, the setup stub stays visible even with an empty list, and onResume refreshes the
     * phone account and rebuilds the query handler.
     */
    private boolean stubAlwaysVisible = false;

    private ContentObserver contentObserver;

    /**
     * Handed to UserSettings as the voicemail listener, so a settings change calls
     * reloadAfterChange.
     */
    private final ActionListener settingsListener2 = this::reloadAfterChange;

    public VoicemailFragment() {
        super(CallLogFilterId.VOICEMAIL_ID, -1);
    }

    @Override
    public void initAdapter() {
        emptyView.setImageResId(2131230984);
        callLogAdapter = new VoicemailAdapter(getActivity(), this, this);
    }

    @Override
    void setEmptyVisibility(final int emptyVisibility) {
        super.setEmptyVisibility(emptyVisibility);
        if (voicemailStub != null) {
            // For example, an empty list with stubAlwaysVisible false hides the stub, while a
            // non-empty list, or stubAlwaysVisible true, shows it. Before onCreateView has found
            // the stub, nothing is changed.
            if (emptyVisibility == View.VISIBLE && !stubAlwaysVisible) {
                voicemailStub.setVisibility(View.GONE);
            } else {
                voicemailStub.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        // A missing or finishing activity stops setup before the listener and observer exist, so
        // the view methods later skip the observer.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        UserSettings.getInstance().setVoicemailListener(settingsListener2);

        // After a first-use redirect, no observer is created, though the settings listener is
        // already set.
        if (redirectIfFirstUse(activity)) {
            return;
        }

        // Watches voicemail status rows and their descendants while the view exists: it is
        // registered in onCreateView and unregistered in onDestroyView.
        contentObserver = new CallLogObserver2(this);
    }

    @SuppressLint({"EverlastingService"})
    @Override
    protected void refreshCursorLoader() {
        Context context = getContext();
        if (null != context) {
            try {
                final Intent intent = new Intent(context, CallLogNotificationsService.class);
                intent.setAction("com.orange.phone.calllog.ACTION_MARK_NEW_VOICEMAILS_AS_OLD");
                context.startService(intent);
            } catch (IllegalStateException ise) {
                // ignore ...
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set again here because onDestroyView clears it, and onCreate does not run again when
        // only the view is rebuilt.
        UserSettings.getInstance().setVoicemailListener(settingsListener2);
        if (contentObserver != null) {
            getActivity().getContentResolver().registerContentObserver(VoicemailContract.Status.CONTENT_URI, true, contentObserver);
        }
        final AliasManager aliasManager = AliasManager.getInstance();
        // The banner, the stub and pull-to-refresh apply only when the alias feature is available
        // with voicemail enabled; otherwise voicemailStub stays null and setEmptyVisibility
        // ignores it.
        if (aliasManager.isFeatureAvailable() && aliasManager.isVoiceMailEnabled()) {
            swipeRefresh.setEnabled(true);

            swipeRefresh.setOnRefreshListener(() -> {
                openVoicemailSetup(aliasManager);
            });

            voicemailStub = view.findViewById(R.id.voicemail_setup);
            aliasManager.inflateBanner(voicemailStub, this);
            // The initial visibility mirrors the empty view, as setEmptyVisibility does while
            // stubAlwaysVisible is false.
            voicemailStub.setVisibility(
                    emptyView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the listener set in onCreate and onCreateView. The observer is unregistered only if it was
        // registered and the activity is still attached.
        UserSettings.getInstance().setVoicemailListener(null);

        ContentResolver contentResolver = getActivity() != null ? getActivity().getContentResolver() : null;

        if (contentObserver != null && contentResolver != null) {
            contentResolver.unregisterContentObserver(contentObserver);
        }

        super.onDestroyView();
    }

    @Override
    public void onSelectionDeleted() {
        // While the host shows tab 3 (voicemail) the open item stays. Any other tab closes it.
        if (hostListener.getCurrentTab() != 3) {
            onSelectionCleared();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Leaving the user's view dismisses any menu the adapter has open.
        if (callLogAdapter != null && !isVisibleToUser) {
            ((VoicemailAdapter) callLogAdapter).dismissActiveMenu();
        }
    }

    @Override
    public void onSelectionCleared() {
        // initAdapter creates callLogAdapter as a VoicemailAdapter, and this cast depends on that.
        if (callLogAdapter != null) {
            ((VoicemailAdapter) callLogAdapter).closeOpenItem();
        }
    }

    @Override
    public void onResume() {
        // The new query handler is built before super.onResume runs, after the phone account has
        // been refreshed.
        if (stubAlwaysVisible) {
            AliasManager.getInstance().refreshPhoneAccount();
            callLogLoader = new CallLogQueryHandler(getActivity(), this, logLimit, getFilterKey());
        }
        super.onResume();
    }

    private void openVoicemailSetup(AliasManager aliasManager) {
        aliasManager.loadBanner(getActivity(), this);
    }

    @Override
    public String getFilterKey() {
        // The filter key is the current sphere's description, so it changes whenever the sphere
        // changes.
        return SphereManager2.getInstance().getDescription();
    }

    @Override
    protected int getEmptyMessageId() {
        return R.string.call_log_filter_empty_voicemail;
    }

    @Override
    protected void cancelLoad() {
        callLogLoader.queryVoicemailCalls();
    }

    @Override
    public void maybeShowBanner() {
        showBannerIfNeeded(BannerManager.Tabulation.VOICE_MAIL);
    }

    @Override
    void findFilterLabel(final View listContainer) {
        // do nothing
    }

    @Override
    void setupFilterButton() {
        // do nothing
    }
}
