package com.orange.incallui;

import android.telecom.Call;
import android.text.TextUtils;

import com.orange.phone.DialerApp;

import java.util.List;

/**
 * Presenter of the answer screen: shows the ringing call and its quick responses, and answers,
 * declines or rejects it with a message.
 */
public class AnswerPresenter extends BasePresenter<InCallView> implements CallListListener, IndicatorListener {

    private DialerCall call;

    @Override
    public void onUiReady(InCallView ui) {
        super.onUiReady(ui);
        DialerCall incoming = CallList.getInstance().getIncomingCall();
        if (incoming != null) {
            showIncomingCall(incoming);
        }
    }

    @Override
    public void onCallListChange(InCallPresenter$InCallState oldState, InCallPresenter$InCallState newState,
            DialerCall call) {
        if (newState == InCallPresenter$InCallState.INCOMING && call != null) {
            showIncomingCall(call);
        }
    }

    /**
     * A blocked call is not offered for answering.
     */
    @Override
    public void addIndicatorListener(boolean isIncomingCallBlocked) {
        if (isIncomingCallBlocked && getView() != null) {
            getView().showAnswerUi(false);
        }
    }

    private void showIncomingCall(DialerCall call) {
        this.call = call;
        InCallView view = getView();
        if (view == null) {
            return;
        }
        view.showAnswerUi(true);
        Call telecomCall = call.getTelecomCall();
        List<String> responses = telecomCall == null ? null : telecomCall.getCannedTextResponses();
        if (responses != null && !responses.isEmpty()) {
            view.setQuickResponses(responses);
        } else {
            view.clearQuickResponses();
        }
    }

    public DialerCall getCall() {
        return call;
    }

    public void answerCall() {
        InCallPresenter.getInstance().answerIncomingCall();
    }

    public void declineCall() {
        InCallPresenter.getInstance().declineIncomingCall();
    }

    /**
     * Rejects the ringing call with the chosen quick response as text message.
     */
    public void handleQuickResponse(String message) {
        if (call != null) {
            InCallPresenter.rejectCallOf(InCallPresenter.getInstance(), DialerApp.getInstance().getContext(), call,
                    message);
        }
    }

    /**
     * Choice made while another call is going on: with one call id (the glow pad's names are call
     * ids), that call is ended before the ringing call is answered; with two, the ringing call is
     * answered and the other one held.
     */
    public void respondWithMessage(String name, String otherName) {
        if (otherName == null) {
            for (DialerCall other : CallList.getInstance().getCallList()) {
                if (other != call && TextUtils.equals(name, other.getId())) {
                    CallButtonController.getInstance().endCall(other.getId());
                }
            }
        }
        answerCall();
    }

    /**
     * Back from a dialog: the ringing call, if still there, is offered again.
     */
    public void onDialogDismissed() {
        DialerCall incoming = CallList.getInstance().getIncomingCall();
        if (incoming != null && getView() != null) {
            getView().showAnswerUi(true);
        }
    }
}
