/*
 * Shows a small banner for the current call with the caller's name, an animated status icon and an
 * elapsed-time counter, and opens the in-call screen when tapped. onResume registers callListener
 * with the shared CallList and calls refreshVisibility. refreshState is a static entry point that
 * runs the same refresh. When the current call's id differs from callId, updateCallInfo reloads
 * the name and icon and restarts a one-second IntervalTimer whose ticks run updateCallDisplay.
 * onPause unregisters the listener and hides the banner, and onDestroy stops the timer.
 */
package com.orange.phone;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.incallui.CallList;
import com.orange.incallui.CallListListener2;
import com.orange.incallui.DialerCall;
import com.orange.incallui.InCallActivity;
import com.orange.incallui.IntervalTimer;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.UiUtil;

public class OngoingCallFragment extends Fragment {
    private static final String TAG = OngoingCallFragment.class.getSimpleName();

    private TextView nameView;
    private TextView elapsedView;
    private ImageView iconView;
    private CallList callList;
    private View rootView;
    /**
     * Name shown for the current call; updateCallDisplay fills it in on a later tick if the first
     * read was empty.
     */
    private String callerName;

    /**
     * Last call state handled by updateCallDisplay; the icon is swapped only when the state
     * differs from this value, so it is not reset every second.
     */
    private int callState;
    /**
     * Id of the call whose details are displayed; hasNewCall compares against it so updateCallInfo
     * runs once per distinct call.
     */
    private String callId;
    /**
     * Zero means the start time is not yet known, and while it is zero the elapsed text is left
     * unchanged.
     */
    private long callStartTime = 0;
    private IntervalTimer callTimer;
    /**
     * Kept in a field so that onPause removes the same listener instance that onResume added.
     */
    private final CallListListener2 callListener = new InCallListener(this);

    static void refreshState(OngoingCallFragment fragment) {
        fragment.refreshVisibility();
    }

    /**
     * Counts every call in the list, not only the current one, so the banner stays up while any
     * call exists.
     */
    private boolean hasActiveCalls() {
        return callList.getCallList().size() > 0;
    }

    private void updateCallInfo() {
        // Cleared so that the next timer tick reads the start time of the newly shown call.
        callStartTime = 0;

        if (nameView != null) {
            DialerCall call = CallList.getInstance().getCurrentCall();
            if (call != null) {
                callId = call.getId();
                callerName = call.getDisplayName();
                if (!TextUtils.isEmpty(callerName)) {
                    rootView.setVisibility(View.VISIBLE);
                }
                nameView.setText(callerName);
                PhoneNumberTextUtils.setPhoneNumberAlignment(nameView, callerName);
                // animated ongoing call icon
                iconView.setImageResource(2131231370);
                startIconAnimation();
                // An existing timer is stopped before it is restarted, so only one one-second
                // schedule is ever running.
                if (callTimer != null) {
                    callTimer.stop();
                } else {
                    callTimer = new IntervalTimer(this::updateCallDisplay);
                }
                callTimer.start(DateUtils.SECOND_IN_MILLIS);
            }
        }
    }

    private void updateCallDisplay() {
        DialerCall call = CallList.getInstance().getCurrentCall();
        // Without a current call, ticking stops; the steps below still run but each checks the
        // call for null.
        if (call == null) {
            callStartTime = 0;
            callTimer.stop();
        }

        // Covers a call whose display name was still empty when updateCallInfo first read it.
        if (TextUtils.isEmpty(this.callerName) && call != null) {
            this.callerName = call.getDisplayName();
            this.nameView.setText(callerName);
            PhoneNumberTextUtils.setPhoneNumberAlignment(nameView, callerName);
            if (!TextUtils.isEmpty(callerName)) {
                rootView.setVisibility(View.VISIBLE);
            }
        }

        if (call != null && call.getState() != callState) {
            callState = call.getState();
            // call on hold: static icon instead of the animation
            if (callState == 8) {
                // The running animation is stopped before its drawable is replaced by the static
                // image.
                if (iconView.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) iconView.getDrawable();
                    animationDrawable.setVisible(false, false);
                    animationDrawable.stop();
                }
                iconView.setImageResource(2131689484);
            } else {
                // The animated resource is set again only if the static image is showing, so a
                // running animation is not reset.
                if (!(iconView.getDrawable() instanceof AnimationDrawable)) {
                    iconView.setImageResource(2131231370);
                }
                startIconAnimation();
            }
        }
        // remember the start time once the call becomes active
        if (callStartTime == 0 && call != null && call.getState() == 3) {
            callStartTime = call.getStartTimeMillis();
        }
        if (elapsedView != null && callStartTime != 0) {
            // Seconds since the stored start; a call that started 65000 ms ago gives 65, which
            // formatElapsedTime renders as "01:05".
            long duration = (System.currentTimeMillis() - callStartTime) / 1000;
            String elapsedTime = DateUtils.formatElapsedTime(duration);
            elapsedView.setText(elapsedTime);
        }
    }

    /**
     * Requires the icon to hold an AnimationDrawable; both callers set the animated resource
     * first.
     */
    private void startIconAnimation() {
        AnimationDrawable ad = (AnimationDrawable) iconView.getDrawable();
        // Skipping a running animation keeps each timer tick from restarting it at the first
        // frame.
        if (!ad.isRunning()) {
            ad.setCallback(iconView);
            ad.setVisible(true, true);
            ad.start();
        }
    }

    private void refreshVisibility() {
        boolean hasCalls = hasActiveCalls();

        // Call details are reloaded only for a call id not yet shown; otherwise only visibility
        // changes.
        if (hasCalls && hasNewCall()) {
            updateCallInfo();
        }

        rootView.setVisibility(hasCalls ? View.VISIBLE : View.GONE);
    }

    private boolean hasNewCall() {
        DialerCall call = CallList.getInstance().getCurrentCall();
        return (call != null) && !call.getId().equals(callId);
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        final View v = inflater.inflate(2131558436, container, false);

        nameView = (TextView) v.findViewById(R.id.name);
        elapsedView = (TextView) v.findViewById(R.id.elapsed);
        iconView = (ImageView) v.findViewById(R.id.ongoing_icon);

        // The click handler keeps the application context instead of the fragment's context.
        final Context appCtx = requireContext().getApplicationContext();
        v.setOnClickListener(view -> {
            OngoingCallFragment.openInCallActivity(appCtx, view);
        });

        return v;
    }

    private static void openInCallActivity(Context ctx, View view) {

        // The banner always opens the in-call screen with both flags false.
        boolean secondCallAdded = false;
        boolean isButtonMutateStateInitialized = false;

        UiUtil.startActivitySafely(ctx,
            InCallActivity.createIntent(ctx, secondCallAdded, isButtonMutateStateInitialized));

    }

    public OngoingCallFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        callList = CallList.getInstance();
        rootView = createView(inflater, container);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled so that a later updateCallInfo creates a fresh timer instead of reusing a stopped
        // one.
        if (callTimer != null) {
            callTimer.stop();
            callTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener and hides the view. onResume re-adds the listener and recomputes
        // visibility.
        callList.removeListener(callListener);
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The singleton is fetched again so the listener is added to the current list instance.
        callList = CallList.getInstance();
        callList.addListener(callListener);
        refreshVisibility();
    }
}
