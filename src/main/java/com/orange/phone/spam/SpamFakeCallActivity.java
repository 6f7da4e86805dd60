/*
 * Plays a scripted incoming call on the in-call card and then feeds it spam data. The
 * FakeCallManager created with the activity supplies the only call, and onCreate attaches a
 * CallCardFragment. onResume sets the audio route, labels and an INCOMING state on the card's
 * presenter, and one second later hands it a SpamStatus built by createFakeCallConfig. onPause
 * drops that pending post, so each resume schedules it again, and the card's speaker button closes
 * the screen.
 */
package com.orange.phone.spam;

import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import caller.photo.ContactDisplayInfo;

import spam.SpamCategory;
import spam.SpamStatus;
import spam.SpamTypeNames;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccountHandle;
import android.view.View;

import com.orange.incallui.CallCardFragment;
import com.orange.incallui.CallList;
import com.orange.incallui.CallStateProvider;
import com.orange.incallui.InCallPresenter$InCallState;
import com.orange.incallui.InCallUi;
import com.orange.incallui.PrimaryCallPresenter;
import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;

import java.util.ArrayList;

public class SpamFakeCallActivity extends ODActivity implements InCallUi {
    private static final String CALL_CARD_TAG = "call_card_tag";
    private static final String TEST_DISPLAY_MESSAGE = "Fake call";

    /**
     * Built during construction, before phoneAccountHandle below is assigned; this order works
     * because the connection reads the handle only when getAccountHandle2 is called, after the
     * activity exists.
     */
    private CallList callManager = new FakeCallManager(this);
    private CallCardFragment callCardFragment;
    private final Handler handler = new Handler();
    /**
     * FakeCallConnection returns this handle, with component "com.orange.phone"/"FakeCall" and id
     * "fake", as the call's account.
     */
    private PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(new ComponentName("com.orange.phone", "FakeCall"), "fake");

    static PhoneAccountHandle getPhoneAccountHandle(SpamFakeCallActivity activity) {
        return activity.phoneAccountHandle;
    }

    /**
     * Marks the number as spam with 30 negative and 0 positive reports from each source, main type
     * index 0, and a breakdown over entries 0, 1 and 2 of SpamTypeNames.typeNames whose ratios add
     * up to 1.0 (0.75 + 0.25 + 0.0).
     */
    private SpamStatus createFakeCallConfig() {
        // Needs getActiveCall to return the call, which holds while FakeCallManager's connection
        // is still active; a null here throws before any status is built.
        PhoneNumber number = NumberInfoCache.getInstance(this).parseNumber(callManager.getActiveCall().getNumber());

        SpamStatus spamStatus = new SpamStatus(this, number);

        spamStatus.isSpam = true;
        spamStatus.userChoice = false;
        spamStatus.positive = 0;
        spamStatus.positive33700 = 0;
        spamStatus.positiveTopAppelant = 0;
        spamStatus.positiveStopsecret = 0;
        spamStatus.negative = 30;

        spamStatus.mainSpamType = SpamTypeNames.typeNames[0];
        // Capacity 3 matches the three categories added below; the first one, with the largest
        // ratio, has the same type as mainSpamType.
        spamStatus.spamTypesRepartition = new ArrayList<>(3);
        SpamCategory scam = new SpamCategory();
        scam.type = SpamTypeNames.typeNames[0];
        scam.ratio = 0.75f;
        spamStatus.spamTypesRepartition.add(scam);
        SpamCategory telemarketing = new SpamCategory();
        telemarketing.type = SpamTypeNames.typeNames[1];
        telemarketing.ratio = 0.25f;
        spamStatus.spamTypesRepartition.add(telemarketing);
        SpamCategory acceptable = new SpamCategory();
        acceptable.type = SpamTypeNames.typeNames[2];
        acceptable.ratio = 0.0f;
        spamStatus.spamTypesRepartition.add(acceptable);

        return spamStatus;
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SPAM_FAKE_CALL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spam_fake_call);

        findViewById(R.id.container).setFitsSystemWindows(true);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        callCardFragment = new CallCardFragment();
        transaction.add(R.id.container, callCardFragment, CALL_CARD_TAG);
        transaction.show(callCardFragment);
        transaction.commit();
        // Runs the commit at once instead of later on the main loop, so callCardFragment is
        // attached before onResume asks it for its presenter and view.
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PrimaryCallPresenter callPresenter = (PrimaryCallPresenter) callCardFragment.getPresenter();

        callPresenter.enableLocalContact();

        // Not muted, earpiece route and earpiece as the only supported route, set on the shared
        // CallStateProvider before the presenter gets the call state.
        CallAudioState audio = new CallAudioState(false, CallAudioState.ROUTE_EARPIECE, CallAudioState.ROUTE_EARPIECE);
        CallStateProvider.getInstance().setAudioState(audio);

        ContactDisplayInfo contactDisplayInfo = new ContactDisplayInfo();
        callCardFragment.setContactDisplayInfo(contactDisplayInfo);

        callCardFragment.setCallAccount(TEST_DISPLAY_MESSAGE, null, false);
        // Passes the FakeCallManager as the call list, so the presenter reads the fixed connection
        // when it handles INCOMING; the audio, contact and account setup above are already in
        // place by then.
        callPresenter.onCallStateChanged(null, InCallPresenter$InCallState.INCOMING, callManager);
        // The speaker button is reused as the way out: tapping it calls finish through
        // onEndCallClick.
        callCardFragment.getView().findViewById(R.id.set_speaker_in_single_button).setOnClickListener(v -> onEndCallClick(v));
        callCardFragment.setShortcutButtonEnabled(true);
        callCardFragment.setCallButtonsEnabled(false);
        callCardFragment.hideSpamViews();

        // Spam data arrives 1000 ms after the card shows the call; the posted runnable keeps the
        // presenter from this resume.
        handler.postDelayed(() -> { startFakeCall(callPresenter); }, 1000);
    }

    @Override
    protected void onPause() {
        // A null token matches every pending post on this handler, so setSpamInfo never fires
        // after the activity has paused.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void onEndCallClick(View view) {
        finish();
    }

    @Override
    public void setCallCardFragment(Fragment fragment) {
    }

    /**
     * A fresh SpamStatus is built on each call and passed with the second argument true.
     */
    private void startFakeCall(PrimaryCallPresenter callPresenter) {
        callPresenter.setSpamInfo(createFakeCallConfig(), true);
    }
}
