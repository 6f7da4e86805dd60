/*
 * Lets the user pick a contact and hands it back to the caller as an activity result. A
 * fragment-attach listener registered in onCreate catches the ContactsListFragment inflated from
 * the layout, gives it arguments and keeps a reference to it. Text typed into the action bar
 * search field is then forwarded to that fragment's filterByLike. A contact click finishes with
 * RESULT_OK and the contact's data URI, or with RESULT_CANCELED when the URI is null. Cancelling
 * the search also finishes with RESULT_CANCELED.
 */
package com.orange.phone.list.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.actionbar.ActionBarSearchModeLayout;
import com.orange.phone.actionbar.SearchModeListener;

import com.orange.phone.analytics.tag.ActivityTag;

import contactlist.ContactClickListener;

/**
 * Contact Picker (based on contacts)
 */
public class ContactPickerActivity extends ODActivity
        implements ContactClickListener, SearchModeListener {

    // Instance of the list's fragment
    private ContactsListFragment listFragment;

    /**
     * Called when a fragment is attached to this Activity; switches the contacts list to picker mode.
     */
    private void onFragmentAttached(FragmentManager fm, Fragment f) {
        // Fragments of any other type are ignored and leave listFragment unchanged.
        if (f instanceof ContactsListFragment) {
            Bundle args = new Bundle();
            args.putBoolean(ContactsListFragment.CONTACT_PICKER_MODE, true);
            f.setArguments(args);
            // The reference is what lets onQueryChanged reach the list.
            listFragment = (ContactsListFragment) f;
        }
    }

    @Override
    public void onQuerySubmitted(String filterString) {
    }

    @Override
    public void onSearchViewClicked() {
    }

    @Override
    public void onSearchCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onQueryChanged(String filterString) {
        // Queries typed before the list fragment has attached are dropped.
        if (listFragment != null) {
            listFragment.filterByLike(filterString);
        }
    }

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the attach listener before setContentView() so that it catches the list
        // fragment inflated from the layout.
        getSupportFragmentManager().addFragmentOnAttachListener(
                ContactPickerActivity.this::onFragmentAttached
        );

        setContentView(R.layout.od_contact_picker);

        // The title is empty and finish is passed as the action bar's callback, so leaving through
        // the bar closes the picker without setting a result.
        setupActionBar("", R.layout.action_bar_search_mode, this::finish);

        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // The search layout lives inside the action bar's custom view. Registering this
            // activity as its listener routes typed text to onQueryChanged and cancellation to
            // onSearchCancelled. Focus is then requested on the layout.
            ActionBarSearchModeLayout actionBarSearchModeLayout = (ActionBarSearchModeLayout) bar.getCustomView().findViewById(R.id.action_bar_search_mode_layout);
            actionBarSearchModeLayout.setListener(this);
            actionBarSearchModeLayout.requestFocus();
        }
    }

    @Override
    public void onContactClick(ImageView photoView, Uri dataUri, long photoId) {
        // A null data URI is reported as a cancellation rather than as a result with no data.
        if (dataUri != null) {
            setResult(RESULT_OK, new Intent().setData(dataUri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
