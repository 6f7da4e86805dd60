/*
 * Shows the voicemail empty state. It inflates a call-log empty layout whose action text asks the
 * user to activate voicemail, wires its banner to VoicemailFragmentManager and shows an app tag.
 * VoicemailFragmentManager creates this fragment for its not-configured state. Each
 * CallLogSelectionView callback passes this fragment to a CallLogHelper2 or CallLogUiHelper static
 * method, so the fragment keeps no state of its own.
 */
package com.orange.phone.voicemail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.calllog.CallLogAdapter;
import com.orange.phone.calllog.CallLogHelper2;
import com.orange.phone.calllog.CallLogSelectionView;
import com.orange.phone.calllog.CallLogUiHelper;
import com.orange.phone.widget.EmptyContentView;

public class EmptyVoicemailFragment extends Fragment implements CallLogSelectionView {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to
        // container.
        View messageView = inflater.inflate(R.layout.call_log_empty_state, container, false);
        TextView action = messageView.findViewById(R.id.call_log_action);

        String user_name = getString(R.string.default_user_name);
        // The default user name fills the format argument of the activation message.
        String activate_voicemail_message = getString(R.string.activate_voicemail_message, user_name);

        action.setText(activate_voicemail_message);
        // The first call anywhere creates the singleton, which then starts listening to service
        // state.
        VoicemailFragmentManager manager = VoicemailFragmentManager.getInstance(DialerApp.getInstance().getContext());
        // A banner tap runs the manager's onEnableClicked. That method marks the banner closed in
        // DialerPreferences, works out again which voicemail fragment to show and hands the
        // current one to any registered listener.
        messageView.findViewById(R.id.banner).setOnClickListener(manager.getClickListener());
        EmptyContentView appTagView = messageView.findViewById(R.id.tag);
        appTagView.showMessage(R.string.app_tag_unknown);
        appTagView.setImageResId(R.drawable.ic_app);
        return messageView;
    }

    @Override
    public void onShowSettings() {
        CallLogHelper2.showEmptyState(this);
    }

    @Override
    public void onRefresh() {
        CallLogHelper2.hideEmptyState(this);
    }

    @Override
    public CallLogAdapter getCallLogAdapterHost() {
        return CallLogHelper2.getCallLogFragment(this);
    }

    @Override
    public void setSelectionMode(boolean loadingData) {
        CallLogHelper2.setLoading(this, loadingData);
    }

    @Override
    public void onSelectionDeleted() {
        CallLogUiHelper.onSelectionStarted(this);
    }

    @Override
    public void onSelectionCleared() {
        CallLogUiHelper.onSelectionEnded(this);
    }

    @Override
    public boolean isSelectionMode() {
        return CallLogHelper2.isInSelectionMode(this);
    }
}
