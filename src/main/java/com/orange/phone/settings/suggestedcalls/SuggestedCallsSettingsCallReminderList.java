/*
 * Shows the list of call reminders in a vertical RecyclerView, with an empty-state view when there
 * are none. onCreate builds the views and the adapter, then starts loader 1, whose loader comes
 * from SuggestedCallsDatabase.createCallLogLoader. Each finished load brings either the list or
 * the empty view into sight. The views and the adapter must exist before initLoader runs, since a
 * loader that already has data can report it right away.
 */
package com.orange.phone.settings.suggestedcalls;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.database.SuggestedCallsDatabase;
import com.orange.phone.widget.EmptyContentView;

/**
 * Lists configured Reminder
 */
public class SuggestedCallsSettingsCallReminderList extends ODActivity implements LoaderManager.LoaderCallbacks {

    private RecyclerView recyclerView;

    private EmptyContentView emptyView;

    private ReminderListAdapter adapter;

    public void showCursor(Loader loader, Cursor data) {
        // A null or empty cursor only toggles visibility; the adapter is handed the cursor only
        // when it has rows.
        if (data == null || data.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.changeCursor(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_reminder_list_activity);
        setTitleResource(R.string.phone_settings_title_call_reminder_list);
        recyclerView = findViewById(android.R.id.list);
        recyclerView.setFocusable(false);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReminderListAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.empty_content_view);
        emptyView.showMessage(R.string.phone_settings_call_reminder_no_reminder_msg);
        emptyView.setImageResId(R.drawable.ic_settings);
        getSupportLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return SuggestedCallsDatabase.createCallLogLoader(this);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_CALL_REMINDER_LIST;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor so the adapter stops reading one that the loader is about to release.
        adapter.changeCursor(null);
    }
}
