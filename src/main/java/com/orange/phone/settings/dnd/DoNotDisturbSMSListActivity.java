/*
 * Lets the user manage the canned SMS replies used during Do Not Disturb and choose which one is
 * selected for a sphere. Replies come from DoNotDisturbManager, and deletions, edits and restores
 * are written back through it and logged as DND_MESSAGE_UPDATED events. The chosen reply is stored
 * per sphere as an index. The sphere is resolved in onCreate from the extraSphere extra or the
 * current sphere, and onResume and onPause bracket each visit so that a changed choice is reported
 * once as DND_MESSAGE_SELECTED.
 */
package com.orange.phone.settings.dnd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.messageslist.MessageChoiceListActivity;
import com.orange.phone.sphere.SphereManager2;

import java.util.List;

import messages.Message;

public class DoNotDisturbSMSListActivity extends MessageChoiceListActivity {

    private String sphereId;
    private String initialSelection;

    @Override
    protected int getMaxCount() {
        // At most seven replies are allowed in the list.
        return 7;
    }

    @Override
    protected List getMessages() {
        return DoNotDisturbManager.getInstance(this).getSmsResponses();
    }

    @Override
    public Message getSelectedMessage() {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        String selectedText = dnd.getSelectedSms(sphereId);
        // An empty stored text means no reply is selected for this sphere.
        if (selectedText.isEmpty()) {
            return null;
        }

        // The stored selection is text, so it is matched against each reply's text. The first
        // equal reply wins, and null is returned if none matches.
        for (Message message : (List<Message>)getMessages()) {
            if (message.getText().equals(selectedText)) {
                return message;
            }
        }

        return null;
    }

    @Override
    protected boolean canDelete() {
        return true;
    }

    @Override
    protected void deleteMessages(List messages) {
        // Null or empty lists are ignored, so no analytics event is sent for them. A non-empty
        // batch is logged once as deleted, whatever its size.
        if (messages != null && !messages.isEmpty()) {
            DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
            dnd.removeSmsResponses(messages);
            trackDndAction("deleted");
        }
    }

    @Override
    protected boolean canModify() {
        return true;
    }

    @Override
    protected boolean canView() {
        return false;
    }

    @Override
    public boolean isSelectionActive() {
        return DoNotDisturbManager.getInstance(this).getSelectedSms(sphereId).equals("");
    }

    @Override
    protected int getTitleResId() {
        return R.string.dnd_sms_title;
    }

    @Override
    protected String getDeleteLabel() {
        return getString(R.string.menu_delete);
    }

    @Override
    protected String getModifyLabel() {
        return getString(R.string.dnd_sms_modify_title);
    }

    @Override
    protected String getViewLabel() {
        return getString(R.string.dnd_sms_view_title);
    }

    @Override
    protected String getViewDialogTitle() {
        return getString(R.string.dnd_view_message_dialog);
    }

    @Override
    protected String getModifyDialogTitle() {
        return getString(R.string.dnd_sms_save_dialog);
    }

    @Override
    protected String getHeaderText() {
        return getString(R.string.messages_choice_header);
    }

    @Override
    protected void setSelectedPosition(int position) {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        // The selection is persisted by position, not by text; clearCurrentSelection writes -1 for
        // no selection.
        dnd.saveSelectedSmsIndex(sphereId, position);
    }

    @Override
    public void clearCurrentSelection() {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        dnd.saveSelectedSmsIndex(sphereId, -1);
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
    }

    @Override
    protected void onPause() {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        // This value is compared with the one captured in onResume. For example, going from no
        // reply to a reply logs dnd_with_message true, while reselecting the same reply logs
        // nothing.
        String current = dnd.getSelectedSms(sphereId);
        if (!current.equals(initialSelection)) {
            Bundle bundle = new Bundle();
            bundle.putString("sphere", sphereId);
            bundle.putBoolean("dnd_with_message", !TextUtils.isEmpty(current));

            Analytics.getInstance().trackEvent(this, CoreEventTag.DND_MESSAGE_SELECTED, bundle);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        // This is the baseline for the comparison in onPause. It is refreshed on every resume, so
        // each visit is reported separately.
        initialSelection = dnd.getSelectedSms(sphereId);

        super.onResume();
    }

    @Override
    protected void clearSelection() {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        // Resets the reply list through the manager and logs the action as restored.
        dnd.resetSmsResponses(this);

        trackDndAction("restored");
    }

    @Override
    protected void onItemCommitted(boolean added) {
        DoNotDisturbManager dnd = DoNotDisturbManager.getInstance(this);
        // The whole reply list is saved after each commit, then logged as created for a new item
        // or modified for an edit.
        dnd.saveSmsResponses();

        trackDndAction(
                added ? "created" : "modified");
    }

    private void trackDndAction(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("dnd_message_action", status);
        // Uses the application context rather than the activity.
        Analytics.getInstance().trackEvent(DialerApp.getInstance().getContext(), CoreEventTag.DND_MESSAGE_UPDATED, bundle);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_DO_NOT_DISTURB_SMS_LIST;
    }
}
