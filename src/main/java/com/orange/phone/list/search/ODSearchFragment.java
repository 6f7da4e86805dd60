package com.orange.phone.list.search;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.orange.phone.R;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.CallLauncher;

import listeners.ListenerLocator;
import picker.PhoneNumberPickerListener;

/**
 * The search list that the main screen's search and the dialpad share: the contacts and numbers
 * that match the query, loaded by the subclass, with an empty view. A tapped contact goes to the
 * activity's picker listener; a number is identified (looked up, then shown in the contact card).
 */
public abstract class ODSearchFragment extends Fragment {

    /** Shown while the query finds nothing. */
    View emptyView;
    private ListView listView;
    private SearchAdapter adapter;
    private String query;
    private Runnable onCloseListener;
    private final SearchPresenter searchPresenter = new SearchPresenter();
    private final ContactLookupController lookupController = new ContactLookupController();

    /** Starts the loaders of the results, once the view exists. */
    abstract void startContactsLoader();

    /** Reloads the results for the current query. */
    abstract void restartContactsLoader();

    /** The screen or keypad size changed, so the list may need another size. */
    public abstract void onScreenSizeChanged();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.od_search_fragment, container, false);
        emptyView = view.findViewById(R.id.dialpadSearchEmptySearchInfoLayout);
        listView = view.findViewById(R.id.search_list);
        adapter = new SearchAdapter(this, inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
                // A finger scrolling the results closes what covers them (the dialpad's keypad).
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL && onCloseListener != null) {
                    onCloseListener.run();
                }
            }

            @Override
            public void onScroll(AbsListView list, int first, int visibleCount, int totalCount) {
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startContactsLoader();
    }

    @Override
    public void onDestroyView() {
        lookupController.cancelLookup();
        adapter.release();
        super.onDestroyView();
    }

    /**
     * Keeps the query and reloads the results; an empty query clears them.
     */
    public void onQueryChanged(String query) {
        this.query = query;
        searchPresenter.setQuery(query);
        if (TextUtils.isEmpty(query)) {
            swapCursor(null);
        } else if (getView() != null) {
            restartContactsLoader();
        }
    }

    public String getQuery() {
        return query;
    }

    SearchPresenter getSearchPresenter() {
        return searchPresenter;
    }

    public ListView getListView() {
        return listView;
    }

    /** Shows these results; the caller keeps the cursor's ownership. */
    void swapCursor(Cursor cursor) {
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
    }

    /** Whether results are shown. */
    public boolean isSearchVisible() {
        return adapter != null && !adapter.isEmpty();
    }

    /** Run when the user starts scrolling the results. */
    public void setOnCloseListener(Runnable listener) {
        onCloseListener = listener;
    }

    /** Identifies the number, then opens its contact card. */
    void callNumber(Context context, String number) {
        lookupController.lookupNumber(context, number);
    }

    /** A result row was tapped: a contact is picked, a number is identified, or called. */
    void onRowClicked(SearchViewHolder holder) {
        PhoneNumberPickerListener listener = ListenerLocator.findListener(this, PhoneNumberPickerListener.class);
        if (listener == null) {
            onCallClicked(holder);
        } else if (holder.contactUri != null) {
            listener.onPickContactUri(holder.contactUri);
        } else {
            callNumber(getContext(), holder.formattedNumber);
        }
    }

    /** The call button of a row was tapped. */
    void onCallClicked(SearchViewHolder holder) {
        PhoneNumberPickerListener listener = ListenerLocator.findListener(this, PhoneNumberPickerListener.class);
        if (listener != null) {
            listener.onPickPhoneNumber(holder.formattedNumber);
        } else {
            CallLauncher.callWithAccounts(getContext(), holder.formattedNumber, false,
                    SphereManager2.getInstance().getCurrentSphere().getAccounts(), null);
        }
    }
}
