/*
 * Lists the watch's contacts that have a phone number, starred ones first, and opens
 * ContactInfoActivity for the one the user picks. onCreate first hands over to FirstUseActivity
 * when setup is incomplete. It then stops before building the list if permissions are still
 * missing. Otherwise loader 1 queries the contacts provider and its cursor reaches
 * ContactListAdapter through showCursor. onContactSelected, the ContactSelectionListener callback,
 * passes the contact's id, name and avatar plus the nodeId field to ContactInfoActivity.start.
 * While resumed, every capability change reruns OpenContactListTask.
 */
package com.orange.phone;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.input.RotaryEncoder;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import wear.common.util.PermissionHelper;
import wear.common.util.WearMessenger;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.Wearable;

public class ContactListActivity extends WearableActivity implements LoaderManager.LoaderCallbacks, ContactSelectionListener {
    /**
     * Columns of the Contacts table; display_name and starred are also what the selection and sort
     * order in onCreateLoader rely on.
     */
    private static final String[] PROJECTION = {"_id", "display_name", "photo_uri", "starred"};
    String nodeId;

    private ContactListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ContactListActivity", "onCreate");

        // Once first use has been started, this activity closes at once rather than showing an
        // empty list behind it.
        if (FirstUseActivity.showFirstUseIfNeeded(this)) {
            finish();
            return;
        }

        // The task starts before the permission check, so it runs even when the list itself is
        // never built.
        WearMessenger.runTask(this, new OpenContactListTask(this));

        if (!PermissionHelper.hasPermissions(this)) {
            Toast.makeText(this, getString(R.string.appDoesntWorksWithoutPermissions_toast), Toast.LENGTH_LONG).show();
            // Returning here skips setContentView and initLoader, so no contact query runs while
            // permissions are missing.
            return;
        }

        setContentView(R.layout.contactlist_activity);

        WearableRecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Edge centering pads the first and last rows so they can scroll to the middle of a round
        // screen.
        recyclerView.setEdgeItemsCenteringEnabled(true);
        recyclerView.setLayoutManager(new WearableLinearLayoutManager(this));

        adapter = new ContactListAdapter(this);
        recyclerView.setAdapter(adapter);

        getLoaderManager().initLoader(1, null, this);

        recyclerView.requestFocus();

        recyclerView.setOnGenericMotionListener((v, ev) -> {
            if (ev.getAction() == MotionEvent.ACTION_SCROLL &&
                    RotaryEncoder.isFromRotaryEncoder(ev)) {
                // Don't forget the negation here
                float delta = -RotaryEncoder.getRotaryAxisValue(ev);
                float scrollFactor =
                        RotaryEncoder.getScaledScrollFactor(this);
                // Example: with an axis value of 0.5 and a scale factor of 64, delta is -0.5 and
                // the view scrolls by -32 pixels, i.e. upward. Returning true consumes the event.
                int deltaInPixels = Math.round(delta * scrollFactor);
                // Swap these axes to scroll horizontally instead
                v.scrollBy(0, deltaInPixels);
                return true;
            }
            return false;
        });
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 1: {
                // Only contacts with a name and at least one number are returned. Starred rows (1)
                // sort before unstarred (0), then rows are ordered alphabetically by name.
                return new CursorLoader(this, ContactsContract.Contacts.CONTENT_URI, PROJECTION, "display_name IS NOT NULL AND has_phone_number=1", null, "starred DESC, display_name ASC");
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor((Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        this.adapter.setCursor(null);
    }

    @Override
    public void onPause() {
        Wearable.getCapabilityClient(this).removeListener(nodeListener, "orange_dialer_mobile");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Wearable.getCapabilityClient(this).addListener(nodeListener, "orange_dialer_mobile");
    }

    public void showCursor(Cursor cursor) {
        this.adapter.setCursor(cursor);
    }

    /**
     * The event's node set is not inspected: any change to the capability restarts
     * OpenContactListTask. As a field initializer, the listener exists before onResume adds it.
     */
    private CapabilityClient.OnCapabilityChangedListener nodeListener = event -> {
        WearMessenger.runTask(this, new OpenContactListTask(this));
    };

    @Override
    public void onContactSelected(long contactId, String name, Bitmap avatar) {
        Log.d("ContactListActivity", "Selected contactId=" + contactId + " name=" + name);

        ContactInfoActivity.start(this, this.nodeId, contactId, name, avatar);
    }
}
