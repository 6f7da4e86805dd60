/*
 * Text search fragment that starts one loader per contact directory and shows call and identify
 * buttons when the query looks like a phone number. startContactsLoader builds the
 * SearchLoaderCallbacks, and restartContactsLoader and the lifecycle methods reuse it; onResume
 * also restarts loader 1 and, with a pending query, the directory loaders. The call button is only
 * found later, when FooterInflateListener hands it over through setCallButtonView. A call logs
 * analytics, saves the search and dials through the current sphere's accounts; identify dials
 * either the matched contact's label or its normalized number.
 */
package com.orange.phone.list.search;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.loader.app.LoaderManager;

import app.dialog2.ConfirmDialog;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.contact.ContactId;
import com.orange.phone.contact.ContactRepository;
import com.orange.phone.database.SearchHistoryDao;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.CallLauncher;
import externalprofile.ExternalProfileInfo;
import externalprofile.ProfileExtras;
import tracking.AnalyticsExtras;

public class ODRegularSearchFragment extends ODSearchFragment {


    /**
     * Projection of the contact columns for search results, including the directory, external
     * loading status, reverse directory category and business flag.
     */
    public static final String[] SEARCH_COLUMNS = {
            "_id",
            "data2",
            "data3",
            "data1",
            "contact_id",
            "lookup",
            "photo_id",
            "display_name",
            "photo_thumb_uri",
            "is_super_primary",
            "snippet",
            "directory",
            "external_dir_loading_status",
            "reverse_directory_category",
            "is_business"
    };

    private final View.OnClickListener callClickListener = view -> onCallClicked(view);
    private final View.OnClickListener identifyClickListener = view -> onIdentifyClicked(view);

    /**
     * Call button, shown only when the query is a phone number.
     */
    private View callButtonView;
    /**
     * Identify number button.
     */
    private View identifyButtonView;
    /**
     * Result loader reference used for some cleanings.
     */
    private SearchLoaderCallbacks loaderCallbacks;

    /**
     * The query with its ends trimmed but its inner spaces kept; it is what gets called, saved and
     * identified.
     */
    private String searchNumber;
    private ConfirmDialog progressDialog;

    private static final String TAG = ODRegularSearchFragment.class.getSimpleName();

    /**
     * Loader ids depend on the directory: id 1010101 uses 4096, id 1010111 uses 4097, alias
     * directories use 65536 plus their index, and all others use 256 plus their index. Example:
     * ids [0, 1010101, 7], with 7 not an alias, get loaders 256, 4096 and 258. restartLoader
     * replaces any loader already running under the same id.
     */
    @Override
    protected void startContactsLoader() {
        UserSettings userSettings = UserSettings.getInstance();
        // The callbacks learn whether not-callable contacts are shown in the current sphere;
        // restartContactsLoader, onPause and onResume all use this instance.
        loaderCallbacks = new SearchLoaderCallbacks(this, userSettings.isNotCallableContactsEnabled(SphereManager2.getInstance().getCurrentSphereName()));
        Long[] availableDirectories = loaderCallbacks.directoryList.getDirectoryIds();
        new StringBuilder().append("init loader : directory ids length : ").append(availableDirectories.length);

        LoaderManager loaderManager = getLoaderManager();
        try {
            for (int i = 0; i < availableDirectories.length; i++) {
                Bundle args = new Bundle();
                args.putLong("directory", availableDirectories[i]);
                new StringBuilder().append("start loader directory ").append(availableDirectories[i]);
                if (availableDirectories[i] == 1010101L) {
                    loaderManager.restartLoader(4096, args, loaderCallbacks);
                } else if (availableDirectories[i] == 1010111L) {
                    loaderManager.restartLoader(4097, args, loaderCallbacks);
                } else if (AliasManager.getInstance().getAliasSettings(getContext()).containsKey(availableDirectories[i])) {
                    loaderManager.restartLoader(65536 + i, args, loaderCallbacks);
                } else {
                    loaderManager.restartLoader(i + 256, args, loaderCallbacks);
                }
            }
        } catch (RuntimeException e) {
        }
    }

    @Override
    void restartContactsLoader() {
        // Uses the same id mapping as startContactsLoader, so each directory reuses its loader.
        // The try is inside the loop, so an exception skips only that directory.
        Long[] availableDirectories = loaderCallbacks.directoryList.getDirectoryIds();
        new StringBuilder().append("restart loader : directory ids length : ").append(availableDirectories.length);

        LoaderManager loaderManager = getLoaderManager();

        for (int i = 0; i < availableDirectories.length; i++) {
            Bundle args = new Bundle();
            args.putLong("directory", availableDirectories[i]);
            new StringBuilder().append("restart loader directory ").append(availableDirectories[i]);
            try {
                if (availableDirectories[i] == 1010101L) {
                    loaderManager.restartLoader(4096, args, loaderCallbacks);
                } else if (availableDirectories[i] == 1010111L) {
                    loaderManager.restartLoader(4097, args, loaderCallbacks);
                } else if (AliasManager.getInstance().getAliasSettings(getContext()).containsKey(availableDirectories[i])) {
                    loaderManager.restartLoader(65536 + i, args, loaderCallbacks);
                } else {
                    loaderManager.restartLoader(i + 256, args, loaderCallbacks);
                }
            } catch (RuntimeException e) {
            }

        }
    }

    @Override
    public void onQueryChanged(String input) {
        String reformatted;
        if (!TextUtils.isEmpty(input)) {
            // Whitespace is removed only for the phone-number test. Example: "06 12 34 " tests
            // "061234", while searchNumber keeps "06 12 34".
            reformatted = input.replaceAll("\\s", "");
            searchNumber = input.trim();
        } else {
            searchNumber = input;
            reformatted = input;
        }

        if (PhoneNumberUtils.isGlobalPhoneNumber(reformatted)) {
            if (callButtonView != null) {
                callButtonView.setVisibility(View.VISIBLE);
            }
            if (identifyButtonView != null) {
                // The identify button also needs permission to send phone numbers.
                identifyButtonView.setVisibility(SendCorrespondentNumberManager.getInstance(getContext()).isSendPhoneNumbersPermitted() ? View.VISIBLE : View.GONE);
            }
        } else {
            if (callButtonView != null) {
                callButtonView.setVisibility(View.GONE);
            }
            if (identifyButtonView != null) {
                identifyButtonView.setVisibility(View.GONE);
            }
        }
        // The buttons are updated before the query is passed on to the base class.
        super.onQueryChanged(input);
    }

    @Override
    public void onScreenSizeChanged() {
        // Not currently used
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both buttons only exist when the base class returned a view.
        if (view != null) {
            view.findViewById(R.id.dialpadSearchEmptySearchInfoLayout).setVisibility(View.VISIBLE);

            identifyButtonView = view.findViewById(R.id.button_identify_number);
            identifyButtonView.setOnClickListener(identifyClickListener);

            // Layout is calculated at runtime, use a ViewTreeObserver to know
            // when the view is full-drawn.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new FooterInflateListener(this, inflater, view));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The directory list is emptied while paused and rebuilt after onResume restarts loader 1.
        loaderCallbacks.directoryList.clear();

        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The keyboard is hidden while paused and requested again in onResume.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getLoaderManager().restartLoader(1, null, loaderCallbacks);
        } catch (RuntimeException rte) {
        }
        // A query kept from before the pause is run again on every directory and sent to the
        // presenter.
        if (!TextUtils.isEmpty(getQuery())) {
            restartContactsLoader();
            getSearchPresenter().setQuery(getQuery());
        }

        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void onCallClicked(View view) {
        Context context = getContext();
        if (context != null) {
            NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(context);
            PhoneNumber parserResult = numberInfoCache.parseNumber(searchNumber);
            // A cached profile for the number gives the contact URI for the directory extra in the
            // analytics event; without one the URI is null.
            ExternalProfileInfo info = BlockedNumberCache.getInstance().getProfileInfo(parserResult);
            Uri contactUri = info == null ? null :info.getContactUri();

            Bundle itemInfo = AnalyticsExtras.create();
            ProfileExtras.putExchangeDirectoryExtra(context, contactUri, itemInfo);
            Analytics.getInstance().trackEvent(context, CoreEventTag.CALL_FROM_SEARCH_BAR, itemInfo);
            // The search is saved to history before the call is launched.
            SearchHistoryDao.getInstance().saveSearch(searchNumber);

            // The call goes through the accounts of the current sphere, and
            // NotInAddressBookListener handles the outcome.
            CallLauncher.callWithAccounts(context, searchNumber, false, SphereManager2.getInstance().getCurrentSphere().getAccounts(),
                    new NotInAddressBookListener(this, context));
        }
    }


    /**
     * Called when the user clicks on the identify number button
     */
    private void onIdentifyClicked(View view) {
        Context context = getContext();
        String target = searchNumber;
        ContactRepository contactRepository = ContactRepository.getInstance(context);
        ContactId contactId = contactRepository.getContactId(searchNumber);
        if (contactId != null) {
            // Example: "+33..." or "0033..." dials the contact's normalized number, while
            // "0612..." dials its label; with no contact match, searchNumber itself is dialed.
            target = !(searchNumber.startsWith("+") || searchNumber.startsWith("00")) ? contactId.getLabel() : contactId.getNormalizedNumber();
        }
        callNumber(context, target);
    }

    // Accessors for the listener classes of this package
    static View getCallButtonView(ODRegularSearchFragment fragment) {
        return fragment.callButtonView;
    }

    static View.OnClickListener getCallClickListener(ODRegularSearchFragment fragment) {
        return fragment.callClickListener;
    }

    static ConfirmDialog getProgressDialog(ODRegularSearchFragment fragment) {
        return fragment.progressDialog;
    }

    static boolean getFooterState(ODRegularSearchFragment fragment) {
        // Same test as onQueryChanged: whitespace removed and checked as a global phone number; a
        // null number gives false.
        return fragment.searchNumber != null && PhoneNumberUtils.isGlobalPhoneNumber(fragment.searchNumber.replaceAll("\\s", ""));
    }

    /** Shows the call footer for a phone number query, hides it otherwise. */
    void updateFooter(boolean visible) {
        // callButtonView must already be set through setCallButtonView.
        callButtonView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The directories are known: their loaders start for a pending query. */
    void onDirectoriesLoaded() {
        // Directory loaders are only started when a query is waiting.
        if (!TextUtils.isEmpty(getQuery())) {
            restartContactsLoader();
        }
    }

    static String getSearchNumber(ODRegularSearchFragment fragment) {
        return fragment.searchNumber;
    }

    static void setCallButtonView(ODRegularSearchFragment fragment, View view) {
        fragment.callButtonView = view;
    }

    static void setProgressDialog(ODRegularSearchFragment fragment, ConfirmDialog dialog) {
        fragment.progressDialog = dialog;
    }

}
