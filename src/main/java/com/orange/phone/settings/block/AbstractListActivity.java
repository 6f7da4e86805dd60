/*
 * Base class for list screens that reload their items whenever the screen resumes or a watched
 * cache changes. onCreate registers one listener with BlockedNumberCache and one with
 * NumberInfoCache, and onDestroy removes the same two, so each registration is paired with its
 * removal. Subclasses implement loadItems and assign recyclerView themselves.
 */
package com.orange.phone.settings.block;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.ODActivity;
import com.orange.phone.util.BlockedNumberCache;
import com.orange.phone.util.ConnectionListener;

import app.remote.multiservice.CacheListener;
import app.remote.multiservice.NumberInfoCache;

abstract class AbstractListActivity extends ODActivity {

    private ConnectionListener changeListener = new RefreshListener(this);

    /**
     * A NumberInfoCache change is reposted to the UI thread through refreshOnUiThread before
     * loadItems runs.
     */
    private CacheListener refreshListener = () -> refreshOnUiThread();

    RecyclerView recyclerView;

    /**
     * call loadItems to fetch items from backing store and display.
     */
    protected abstract void loadItems();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // detect changes in block status
        BlockedNumberCache.getInstance().addListener(changeListener);
        // detect changes in cached number info
        NumberInfoCache.getInstance(this).addListener(refreshListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BlockedNumberCache.getInstance().removeListener(changeListener);
        NumberInfoCache.getInstance(this).removeListener(refreshListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back; any other item returns false without calling the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return false;
    }

    /**
     * Reloading on every resume picks up changes made while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadItems();
    }

    private void refreshOnUiThread() {
        runOnUiThread(this::loadItems);
    }
}
