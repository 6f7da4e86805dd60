/*
 * Base for settings screens built as one RecyclerView list backed by a SettingsAdapter. onCreate
 * inflates the shared layout, wires the adapter to the list and then calls loadItems. Each
 * subclass implements loadItems by feeding rows through addItem, and reset empties the adapter and
 * runs loadItems again. Helper methods toggle the empty message and loading view, scroll to a row
 * by id, and highlight a row until the user next touches the list.
 */
package com.orange.phone.settingsv2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import settingsitems.RowClickListener;
import settingsitems.SettingsAdapter;
import settingsitems.SettingsRow;

import com.orange.phone.ODActivity;

import uiresources.LayoutIds;
import uiresources.RowState;
import uiresources.ViewIds;

public abstract class AbstractSettingsActivity extends ODActivity implements RowClickListener {

    protected View loadingView;
    public SettingsAdapter adapter;
    /**
     * Number of rows added through addItem since creation or the last reset.
     */
    protected int insertCount = 0;

    protected RecyclerView recyclerView;
    protected TextView emptyMessageView;

    protected  void addItem(SettingsRow row) {
        adapter.addRow(row);
        insertCount++;
    }

    public void reset() {
        adapter.clearRows();
        insertCount = 0;
        loadItems();
    }

    protected void setEmptyMessage(int resourceId) {
        // -1 means no message, so the view is hidden instead of being given a text.
        if (resourceId == -1) {
            emptyMessageView.setVisibility(View.GONE);
        } else {
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(resourceId);
        }
    }

    public void hideEmptyMessage() {
        emptyMessageView.setVisibility(View.GONE);
    }

    protected void revealItem(int resourceId) {
        if (resourceId != -1) {
            int recyclerViewPosition = adapter.getRowPosition(resourceId);
            // A negative position means the adapter holds no row with that id, so nothing scrolls.
            if (recyclerViewPosition >= 0) {
                recyclerView.scrollToPosition(recyclerViewPosition);
            }
        }
    }

    protected void scrollAndDrag(int resourceId) {
        revealItem(resourceId);
        beginDrag(resourceId);
    }

    /**
     * The touch listener below never calls performClick, which this lint check would otherwise
     * flag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void beginDrag(long rowId) {
        SettingsRow row = adapter.getRowById(rowId);
        if (row == null) {
            return;
        }
        // Kept so the row's original state can be put back when the highlight ends.
        final int previousState = row.state;
        row.state = RowState.HIGHLIGHTED;
        adapter.refreshRow(row);

        // The first touch on the list restores the row's previous state
        recyclerView.setOnTouchListener(
                (view, motionEvent) -> {
                    // Clearing the listener first makes it fire on one touch only. Returning false
                    // leaves the event unconsumed, so the list still scrolls and handles clicks as
                    // usual.
                    recyclerView.setOnTouchListener(null);
                    row.state = previousState;
                    adapter.refreshRow(row);
                    return false;
                }
        );
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the loading view, then inflates the given layout into the loading stub and returns the
     * result. After the first inflation the stub is no longer in the hierarchy, so a later call
     * skips inflation and returns whatever view now has that id, possibly null.
     */
    protected View inflateStub(int resourceId) {
        loadingView.setVisibility(View.VISIBLE);

        View view = findViewById(ViewIds.loading_stub);
        if (view instanceof ViewStub) {
            ViewStub stub = (ViewStub) view;
            stub.setLayoutResource(resourceId);
            view = stub.inflate();
        }
        return view;
    }

    protected abstract void loadItems();

    protected void removeItem(int position) {
        adapter.removeRow(position);
    }

    protected void addDecoration(int stripes) {
        recyclerView.addItemDecoration(new SettingsItemDecoration(this, stripes));
    }

    @Override
    public void onItemClick(View view, SettingsRow row) {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.settings_activity);

        recyclerView = findViewById(ViewIds.settings_list);
        emptyMessageView = findViewById(ViewIds.empty_message);
        loadingView = findViewById(ViewIds.loading);

        adapter = new SettingsAdapter(this);
        recyclerView.setAdapter(adapter);
        // With no item animator, refreshRow and row removals redraw at once without change
        // animations.
        recyclerView.setItemAnimator(null);

        // Runs only after the adapter and views are set, because subclasses add rows through
        // addItem during loadItems.
        loadItems();
    }
}
