/*
 * Builds the conference manager screen from the conference that CallList currently holds: one row
 * for each child call, showing a name or number with an end button and a merge button that carry
 * the child's id as their tag. Click listeners handle the buttons, and onActionClicked closes the
 * manager through the activity's showConferenceCallManager.
 */
package com.orange.incallui;

import android.app.Fragment;
import android.os.Bundle;
import android.telecom.Call;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;

/**
 * Lists the calls of the conference, each with a button to end it and one to merge it, and a
 * button to hold or resume the conference.
 */
public class ConferenceManagerFragment extends Fragment {

    /**
     * Each action closes the manager.
     */
    static void onActionClicked() {
        // There may be no activity registered with the presenter, in which case nothing is closed.
        InCallActivity activity = InCallPresenter.getInstance().getInCallActivity();
        if (activity != null) {
            activity.showConferenceCallManager(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conference_manager_fragment, container, false);
        // The hold button gets a listener bound to this fragment.
        view.findViewById(R.id.conference_hold).setOnClickListener(new HoldClickListener(this));
        LinearLayout list = view.findViewById(R.id.conference_participants);
        // The conference is taken to be the active call or, if none is active, the held one.
        DialerCall conference = CallList.getInstance().getActiveOrBackgroundCall();
        if (conference != null) {
            // Child ids are read as plain objects and cast to String for the lookup by id.
            for (Object childId : conference.getChildIds()) {
                DialerCall child = CallList.getInstance().getCallById((String) childId);
                // A child id that CallList no longer knows gets no row.
                if (child != null) {
                    list.addView(createRow(inflater, list, child));
                }
            }
        }
        return view;
    }

    private View createRow(LayoutInflater inflater, ViewGroup parent, DialerCall child) {
        View row = inflater.inflate(R.layout.conference_participant_row, parent, false);
        // An empty or null display name falls back to the number.
        String name = child.getDisplayName();
        ((TextView) row.findViewById(R.id.conference_participant_name))
                .setText(TextUtils.isEmpty(name) ? child.getNumber() : name);
        View end = row.findViewById(R.id.conference_participant_end);
        // The id tag lets the click listener find the child call to end.
        end.setTag(child.getId());
        end.setOnClickListener(new EndCallClickListener(this));
        View merge = row.findViewById(R.id.conference_participant_merge);
        merge.setTag(child.getId());
        // The merge button is hidden unless the child call has the merge-conference capability.
        merge.setVisibility(child.can(Call.Details.CAPABILITY_MERGE_CONFERENCE) ? View.VISIBLE : View.GONE);
        merge.setOnClickListener(new MergeToConferenceClickListener(this));
        return row;
    }
}
