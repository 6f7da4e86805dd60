/*
 * Lists the Do Not Disturb duration choices from DoNotDisturbManager as a read-only picker and
 * starts a time-limited DND on the chosen sphere when one is tapped. onCreate resolves the sphere,
 * from the extraSphere extra or else the current sphere, and calls initDurations before the list
 * is used; openMessage then maps the tapped text back to a duration. Adding, saving and reloading
 * rows are switched off by the empty, null or false overrides.
 */
package com.orange.phone.settings.dnd;

import android.content.Intent;
import android.os.Bundle;

import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.messageslist.MessageListActivity;
import com.orange.phone.sphere.SphereManager2;

import java.util.List;

import messages.Message;

public class DoNotDisturbDurationListActivity extends MessageListActivity {

    private String sphereId;

    @Override
    protected int getMaxCount() {
        // The cap equals the number of durations the manager holds.
        return DoNotDisturbManager.getInstance(this).getDurationCount();
    }

    @Override
    protected List getMessages() {
        return DoNotDisturbManager.getInstance(this).getDurationOptions();
    }

    @Override
    protected String getAddRowText() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected void saveMessage(Message message, String checkedMessage) {
    }

    @Override
    protected String getHeaderText() {
        return getString(R.string.dnd_duration_header);
    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    protected boolean showsAddRow() {
        return false;
    }

    @Override
    protected void reloadMessages() {
    }

    @Override
    protected String getSelectedText() {
        return "";
    }

    @Override
    protected int getSelectedIconRes() {
        return R.drawable.ic_check;
    }

    @Override
    protected void openMessage(String messageText) {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        // The row text is the lookup key: the manager translates it back into the duration value
        // to apply.
        long duration = dnd.getDurationForMessage(messageText);
        dialog = dnd.setTimeLimitedDnd(this, sphereId, duration);
        // A non-null dialog is kept in the inherited field and the activity stays open behind it;
        // null means nothing is shown, so the activity finishes at once.
        if (dialog == null) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("extraSphere")) {
            sphereId = intent.getStringExtra("extraSphere");
        } else {
            sphereId = SphereManager2.getInstance().getCurrentSphereName();
        }

        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        dnd.initDurations();
        // Edit mode is forced off so the base list acts only as a picker.
        editMode = false;
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_DO_NOT_DISTURB_DURATION_LIST;
    }
}
