/*
 * Receives the screening verdict for one incoming call and turns it into an allow or a reject
 * through the owning screening service. Each callback first clears the listener on the
 * IncomingCallBlocker singleton. Where needed, it then records the number with CallList or
 * InCallPresenter before the service allows or rejects the call.
 */
package com.orange.incallui;

import android.telecom.Call;
import android.telecom.PhoneAccountHandle;

import com.orange.phone.endcall.EndCallManager$RejectCause;

/**
 * Callback receiving the blocking decision for a call being screened by
 * {@link CallScreeningServiceImpl}.
 */
class CallScreeningCallback implements BlockCallback {
  final CallScreeningServiceImpl service;
  /**
   * Details captured at creation; only cannotRespond uses them, since that callback receives no
   * details of its own.
   */
  final Call.Details details;

  /** Creates a callback linked to the screened call, with its details. */
  CallScreeningCallback(CallScreeningServiceImpl service, Call.Details details) {
    this.service = service;
    this.details = details;
  }

  /** Handle reject behavior asked by screening service. */
  @Override
  public void rejectCall(
      Call.Details callDetails,
      String displayName,
      String calledNumber,
      PhoneAccountHandle phoneAccountHandle,
      String phoneType,
      final boolean answerAndHangUp,
      final EndCallManager$RejectCause cause) {
    IncomingCallBlocker.getInstance().clearListener();
    // There are three outcomes. Answer-and-hang-up puts the number and its cause on the CallList
    // list and lets the call through. A null display name records the number and rejects the call.
    // Any display name marks the number dismissed and lets the call through.
    if (answerAndHangUp) {
      CallScreeningServiceImpl.getTag();
      StringBuilder sb = new StringBuilder();
      sb.append("Add number to answer and hang up list : ").append(calledNumber);
      CallList.getInstance().addNumberToAnswerAndHangUp(calledNumber, cause);
      CallScreeningServiceImpl.allowCallFrom(service, callDetails, calledNumber);
    } else if (displayName == null) {
      InCallPresenter.getInstance().recordRejectedNumber(calledNumber);
      CallScreeningServiceImpl.rejectCallFrom(
          service,
          callDetails,
          calledNumber,
          phoneAccountHandle,
          phoneType,
          cause
      );
    } else {
      CallScreeningServiceImpl.getTag();
      StringBuilder sb = new StringBuilder();
      sb.append("Cannot reject call with message : ").append(calledNumber);
      InCallPresenter.getInstance().addDismissedNumber(calledNumber);
      CallScreeningServiceImpl.allowCallFrom(service, callDetails, calledNumber);
    }
  }

  /** Handle allow behavior asked by screening service. */
  @Override
  public void allowCall(Call.Details callDetails, String number) {
    IncomingCallBlocker.getInstance().clearListener();
    CallScreeningServiceImpl.allowCallFrom(service, callDetails, number);
  }

  /** Handle cannot respond behavior asked by screening service. */
  @Override
  public void cannotRespond(String number) {
    IncomingCallBlocker.getInstance().clearListener();
    CallScreeningServiceImpl.getTag();
    StringBuilder sb = new StringBuilder();
    sb.append("cannotRespondToCall number=").append(number);
    // The number is marked dismissed before the call is allowed, in the same order as the
    // display-name branch of rejectCall.
    InCallPresenter.getInstance().addDismissedNumber(number);
    CallScreeningServiceImpl.allowCallFrom(service, details, number);
  }
}
