/*
 * Dialpad-side contact search list: a DialpadSearchLoader feeds matching contacts into the list,
 * and the fragment adds an emergency header and two footers (a regular button and an
 * identify-number button) whose visibility follows the query. onActivityCreated inflates the
 * header and footers, and onQueryChanged toggles them afterwards. An empty query shows the
 * emergency header and hides both footers; a non-empty one shows the dial footer, and the identify
 * footer only when sending numbers is permitted. The emergency button can carry a tutorial bubble,
 * which is switched off for good once the user clicks it. Static accessors let this package's
 * listener classes read and set fragment state.
 */
package com.orange.phone.list.search;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.dialog2.ConfirmDialog;
import prefetch.ContactsPrefetcher;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.dialpad.DialpadActivity;
import com.orange.phone.dialpad.DialpadSearchLoader;
import com.orange.phone.emergency.EmergencyNumbers;
import com.orange.phone.emergency.EmergencyNumbersListActivity;
import com.orange.phone.settings.DialerPreferences;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.util.PhoneNumberCountryUtils;
import com.orange.phone.util.PermissionUtils;
import com.orange.phone.widget.BubblePopup;

import tracking.AnalyticsExtras;

public class ODDialpadSearchFragment extends ODSearchFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @SuppressWarnings("unused")
    private static final String TAG = ODDialpadSearchFragment.class.getSimpleName();

    /**
     * Read by the package's listener classes through getDimAlpha, with fullAlpha through
     * getFullAlpha.
     */
    private final Float dimAlpha = 0.5F;
    private final Float fullAlpha = 1.0F;

    private View dialpadFooter;
    private View identifyFooter;
    private View headerView;
    private View emergencyView;
    /**
     * Whether headerView is attached to the list, so it is never added or removed twice; reset in
     * onDestroyView.
     */
    private boolean headerAdded;
    /**
     * Last query received, kept so onActivityCreated can size the footers correctly when the query
     * arrived before the views existed.
     */
    private String query;

    /**
     * Set by listener classes through setProgressDialog and dismissed in onDestroyView.
     */
    private ConfirmDialog progressDialog;
    /**
     * Set from outside through setSearchNumber; it is the number dialed by the identify footer.
     */
    private String searchNumber;
    /**
     * At most one tutorial bubble exists; it is created in updateEmergencyButton and dropped on
     * dismissal or in onDestroyView.
     */
    private BubblePopup tipPopup;

    private final View.OnClickListener emergencyClickListener = view -> onEmergencyTipClicked(view);

    private final View.OnTouchListener emergencyTouchListener = new DialpadSearchTouchListener(this);

    private final View.OnFocusChangeListener emergencyFocusListener = new SearchFocusChangeListener(this);


    private final View.OnClickListener dialpadClickListener = new SearchClickListener(this);

    private final View.OnClickListener identifyClickListener = view -> onIdentifyNumberClicked(view);

    /**
     * Runs through btn.post, on a later pass of the UI thread after the new background is set;
     * other drawables are left as they are.
     */
    private static void startButtonAnimation(ImageView btn) {
        Drawable animation = btn.getBackground();
        if (animation instanceof AnimationDrawable) {
            ((AnimationDrawable) animation).start();
        }

    }

    /**
     * The bubble itself was clicked: the tutorial preference is turned off so it never shows
     * again, and the bubble and animation are removed.
     */
    private void onEmergencyTipDismissed(View view) {
        DialerPreferences.getInstance().setShouldDisplayEmergencyTutorial(false);
        updateEmergencyButton(false);
    }

    /**
     * Same as dismissing the tip, then opens the emergency numbers list.
     */
    private void onEmergencyTipClicked(View view) {
        DialerPreferences.getInstance().setShouldDisplayEmergencyTutorial(false);
        updateEmergencyButton(false);
        openEmergencyNumbers();
    }

    /**
     * Dials searchNumber through the inherited callNumber, then records the analytics event.
     */
    private void onIdentifyNumberClicked(View view) {
        callNumber(getContext(), searchNumber);
        Analytics.getInstance().trackEvent(getContext(), CoreEventTag.DIALPAD_IDENTIFY_NUMBER, AnalyticsExtras.create());
    }

    /**
     * The emergency button may not always be visible, it should be shown if there is at least the
     * "empty" view, whenever the dialer is not a search result.
     *
     * @param visible whether the header should be shown
     */
    private void setHeaderVisible(boolean visible) {
        // With the emergency list disabled nothing happens, and headerAdded keeps its old value.
        if (!UserSettings.getInstance().isShowEmergencyList()) {
            return;
        }
        // Only a real change adds or removes the header; a repeated call with the same value just
        // reassigns headerAdded.
        if (!headerAdded && visible) {
            getListView().addHeaderView(headerView);
            // The tutorial shows only when the preference still asks for it and emergencyView is
            // VISIBLE; it is GONE when the current network code has no emergency entries.
            updateEmergencyButton(DialerPreferences.getInstance().shouldDisplayEmergencyTutorial() && emergencyView.getVisibility() == View.VISIBLE);
        } else if (headerAdded && !visible) {
            getListView().removeHeaderView(headerView);
            updateEmergencyButton(false);
        }
        headerAdded = visible;
    }

    /**
     * Update the display state of the emergency button, showing or hiding the tutorial popup if
     * needed
     *
     * @param visible whether the emergency button should be highlighted with the tutorial
     */
    private void updateEmergencyButton(boolean visible) {
        // Either starts the animated background with a tutorial bubble, or sets the still
        // background and removes any bubble.
        ImageView btn = emergencyView.findViewById(R.id.emergency_button);
        if (visible) {
            if (DialerPreferences.getInstance().isAnimationEnabled()) { // animation
                btn.setBackgroundResource(R.drawable.animation_emergency);
                btn.post(() -> startButtonAnimation(btn));
            } else { // no animation
                btn.setBackgroundResource(R.drawable.no_animation_emergency);
            }
            // The bubble needs an attached activity and is created only once; its direction
            // follows the layout's RTL setting.
            if (getActivity() != null && tipPopup == null) {
                tipPopup = new BubblePopup(getActivity(), btn, getActivity().getString(R.string.emergency_tipbody),
                        getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
                tipPopup.setClickListener(this::onEmergencyTipDismissed);
                tipPopup.startListening();
            }
        } else {
            if (tipPopup != null) {
                tipPopup.dismiss();
                tipPopup = null;
            }
            btn.setBackgroundResource(R.drawable.no_animation_emergency);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Built on the application context; the search presenter registers it so it receives
        // queries.
        DialpadSearchLoader loader = new DialpadSearchLoader(super.getContext().getApplicationContext());
        getSearchPresenter().registerLoader(loader);
        return loader;
    }

    @Override
    void startContactsLoader() {
        // Without READ_CONTACTS the loader is never started and the list stays empty.
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            getLoaderManager().initLoader(R.id.loader_id_dialpad, null, this);
        }
    }

    @Override
    void restartContactsLoader() {
        if (PermissionUtils.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS)) {
            getLoaderManager().restartLoader(R.id.loader_id_dialpad, null, this);
        }
    }

    /**
     * The query is stored before super runs; the footers are null until onActivityCreated, hence
     * the null checks.
     */
    @Override
    public void onQueryChanged(String query) {
        this.query = query;
        super.onQueryChanged(query);
        boolean isEmtpy = TextUtils.isEmpty(query);
        try {
            if (dialpadFooter != null) {
                dialpadFooter.setVisibility(isEmtpy ? View.GONE : View.VISIBLE);
                setHeaderVisible(isEmtpy);
            }
            if (identifyFooter != null) {
                // getEmergencyVisibility returns VISIBLE only when sending phone numbers is
                // permitted.
                identifyFooter.setVisibility(isEmtpy ? View.GONE : getEmergencyVisibility());
            }
        } catch (RuntimeException rte) {
        }
    }

    @Override
    public void onScreenSizeChanged() {

        // There is no view before onCreateView or after onDestroyView, so no list to resize.
        if (getView() == null) {
            return;
        }
        resizeListHeight();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ContactsPrefetcher.getInstance(getActivity()).prefetch();
        getSearchPresenter().refresh();
        Activity activity = getActivity();
        // The header and footers are only inflated for an activity that is neither finishing nor
        // destroyed.
        if (activity != null && !activity.isFinishing()
                && !activity.isDestroyed()) {
            final ListView listView = getListView();
            headerView = activity.getLayoutInflater().inflate(R.layout.view_emergency_listheader, listView, false);
            emergencyView = headerView.findViewById(R.id.button_layout);

            // Set only if we have emergency entries for this mcc only
            if (UserSettings.getInstance().isShowEmergencyList() && EmergencyNumbers.hasMccEntries(getContext(), PhoneNumberCountryUtils.getMccFromOperator(getContext()))) {
                emergencyView.setOnClickListener(emergencyClickListener);
                emergencyView.setOnFocusChangeListener(emergencyFocusListener);
                emergencyView.setOnTouchListener(emergencyTouchListener);
            } else {
                emergencyView.setVisibility(View.GONE);
            }

            boolean isEmpty = TextUtils.isEmpty(query);
            dialpadFooter = activity.getLayoutInflater().inflate(R.layout.view_regular_button, listView, false);
            dialpadFooter.setOnClickListener(dialpadClickListener);
            dialpadFooter.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            // The dial footer is added before the identify footer, so it sits above it.
            listView.addFooterView(dialpadFooter);

            identifyFooter = activity.getLayoutInflater().inflate(R.layout.button_identify_number, listView, false);
            listView.addFooterView(identifyFooter);
            identifyFooter.setOnClickListener(identifyClickListener);
            identifyFooter.setVisibility(isEmpty ? View.GONE : getEmergencyVisibility());

            // With an empty query the header is attached straight away.
            setHeaderVisible(isEmpty);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The emergency list started by openEmergencyNumbers returns the chosen number as a URI,
        // which is put into the dialpad.
        if (resultCode == Activity.RESULT_OK && requestCode == EmergencyNumbersListActivity.DIAL_REQUEST_CODE && data != null) {
            DialpadActivity dialpadActivity = (DialpadActivity) getActivity();
            Uri uri = data.getData();
            if (dialpadActivity != null && uri != null) {
                dialpadActivity.setNumberFromUri(uri);
            }
        }
    }

    /**
     * Portrait: height is the full real screen height minus the keypad, and width is -1
     * (MATCH_PARENT). Landscape: height is -1 and width is half the screen. Example: a 1080x2340
     * portrait screen with a 900 px keypad gives height 1440; in landscape, 2340 wide gives width
     * 1170.
     */
    public void resizeListHeight() {
        final DialpadActivity activity = (DialpadActivity) getActivity();
        if (activity == null) {
            return;
        }

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getRealSize(size);

        int height = size.y;
        int width = size.x;
        int orient = getResources().getConfiguration().orientation;
        if (orient == Configuration.ORIENTATION_PORTRAIT) {
            height -= activity.getKeypadHeight();
            width = -1;
        } else {
            height = -1;
            width /= 2;
        }

        // Nothing is applied when neither size is positive, for example in portrait with a keypad
        // as tall as the screen.
        if (height > 0 || width > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            getListView().setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses the real display height, system bars included.
     */
    public void setListHeightToScreen() {
        if (getActivity() == null) return;
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getRealSize(size);
        int height = size.y;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
        layoutParams.height = height;
        getListView().setLayoutParams(layoutParams);
    }

    /**
     * Uses the real display width, system bars included.
     */
    public void setListWidthToScreen() {
        if (getActivity() == null) return;
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getRealSize(size);
        int width = size.x;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getListView().getLayoutParams();
        layoutParams.width = width;
        getListView().setLayoutParams(layoutParams);
    }

    public void openEmergencyNumbers() {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, EmergencyNumbersListActivity.class);
            // DIAL_REQUEST_CODE ties the picked number back to onActivityResult.
            startActivityForResult(intent, EmergencyNumbersListActivity.DIAL_REQUEST_CODE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view gets a new list, so the header must be added again by setHeaderVisible.
        headerAdded = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (tipPopup != null) {
            tipPopup.release();
            tipPopup = null;
        }
    }

    // Accessors for the listener classes of this package
    static Float getDimAlpha(ODDialpadSearchFragment fragment) {
        return fragment.dimAlpha;
    }

    static Float getFullAlpha(ODDialpadSearchFragment fragment) {
        return fragment.fullAlpha;
    }

    static View getEmergencyView(ODDialpadSearchFragment fragment) {
        return fragment.emergencyView;
    }

    static String getSearchNumber(ODDialpadSearchFragment fragment) {
        return fragment.searchNumber;
    }

    static void setProgressDialog(ODDialpadSearchFragment fragment, ConfirmDialog dialog) {
        fragment.progressDialog = dialog;
    }

    /**
     * Returns if the header emergency button is currently shown.
     *
     * @return true if the header emergency button is currently shown
     */
    public boolean isHeaderShown() {
        return headerAdded;
    }

    /**
     * Despite its name, this depends only on permission to send phone numbers.
     */
    private int getEmergencyVisibility() {
        return SendCorrespondentNumberManager.getInstance(getContext()).isSendPhoneNumbersPermitted() ? View.VISIBLE : View.GONE;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader's cursor replaces the list data; onLoaderReset swaps in null.
        swapCursor(data);
    }

    public void setSearchNumber(String number) {
        searchNumber = number;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        swapCursor(null);
    }
}
