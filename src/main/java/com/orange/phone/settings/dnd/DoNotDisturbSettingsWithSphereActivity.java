/*
 * Shows the Do Not Disturb settings screen: a header image, a vertical list of spheres fed by
 * SphereAdapter, and a link that opens the SMS message list in edit mode. onCreate builds the
 * views and keeps the list in a field. onResume then refreshes that list, so it depends on
 * onCreate having set the adapter first.
 */
package com.orange.phone.settings.dnd;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;

/**
 * Do not Disturb activity
 */
public class DoNotDisturbSettingsWithSphereActivity extends ODActivity {

    /**
     * Bound to this instance, so the handler can start the next activity with this activity as its
     * context.
     */
    private final View.OnClickListener modifyMessagesClickListener = DoNotDisturbSettingsWithSphereActivity.this::onModifyMessagesClicked;

    private void onModifyMessagesClicked(final View iView) {
        Intent startIntent = new Intent(this, DoNotDisturbSMSListActivity.class);
        // The extra keys are plain strings, so they must match the keys the target activity reads.
        startIntent.putExtra("ExtraInEditMode", true);
        startIntent.putExtra("ExtraComeFromBottom", true);
        startActivity(startIntent);
    }

    private RecyclerView sphereList;

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_DO_NOT_DISTURB;
    }

    @Override
    protected void onCreate(final Bundle iSavedInstanceState) {
        super.onCreate(iSavedInstanceState);

        setContentView(R.layout.do_not_disturb_for_sphere_activity);

        setToolbarTitle(getString(R.string.settings_dnd_title));
        setToolbarBackgroundColor(getColor(R.color.cbg_dnd_header));
        setToolbarTitleColor(getColor(R.color.cfont_13));
        findViewById(R.id.toolbar).setElevation(0f);
        ImageView headerImage = findViewById(R.id.dnd_header_picture_layout);
        // Orientation is read only here, so the image shows in portrait and is removed from layout
        // in any other orientation.
        headerImage.setVisibility(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);

        sphereList = findViewById(R.id.sphere_list);
        sphereList.setFocusable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        sphereList.setLayoutManager(layoutManager);

        SphereAdapter sphereAdapter = new SphereAdapter(this);
        sphereList.setAdapter(sphereAdapter);

        TextView modifyMessages = findViewById(R.id.dnd_modify_messages);
        modifyMessages.setOnClickListener(modifyMessagesClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row so changes made on other screens show on return; the adapter is never
        // null because onCreate set it.
        sphereList.getAdapter().notifyDataSetChanged();
    }
}
