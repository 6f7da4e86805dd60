/*
 * Immutable holder for the text a call card shows, the code or state it was built from, and an
 * error flag. Both factories map an integer through a switch to a string resource or to the
 * platform DisconnectCause label. Values without a case leave the label null, and both factories
 * set the error flag to false.
 */
package com.orange.incallui;

import com.orange.phone.R;
import android.content.Context;
import android.telecom.DisconnectCause;
import android.text.TextUtils;

public class DisconnectCauseLabel {
  private CharSequence label;
  private boolean showAsError;
  private int messageId;

  private DisconnectCauseLabel(CharSequence label, boolean showAsError, int messageId) {
    this.label = label;
    this.showAsError = showAsError;
    this.messageId = messageId;
  }

  /**
   * Builds the label for a disconnect code. For example, code 4 with text "Line busy" and
   * useProvidedText true keeps that text. If useProvidedText is false or the text is null, it
   * falls back to the user-busy string. Codes 6 and 13 share the unknown-failure string.
   */
  static DisconnectCauseLabel create(Context context, int code, DisconnectCause cause, String text,
                                     boolean useProvidedText) {
    CharSequence label = null;

    switch(code) {
      case 4:
      case 5:
        if (!useProvidedText || text == null) {
          label = context.getString(R.string.callFailed_userBusy);
        } else {
          label = text;
        }
        break;
      case 6:
      case 13:
        label = context.getString(R.string.callFailed_unknown);
        break;
      case 7:
        label = context.getString(R.string.callFailed_cdmaNotEmergency);
        break;
      case 8:
        label = context.getString(R.string.callFailed_outOfService);
        break;
      case 9:
        label = context.getString(R.string.callFailed_fdnBlocked);
        break;
      case 10:
        // Only this case reads cause, so cause must be non-null for code 10; an empty platform
        // label falls back to the power-off string.
        label = cause.getLabel();
        if (TextUtils.isEmpty(label)) {
          label = context.getString(R.string.callFailed_powerOff);
        }
        break;
      case 11:
        label = context.getString(R.string.callFailed_simError);
    }

    return new DisconnectCauseLabel(label, false, code);
  }

  /**
   * The call card's label for a call's state: a ringing, dialing, active, held or hanging-up call
   * says so, and an ended call gives the cause's own label or that it ended. messageId is the state.
   * The line's label and the call's flag leave it as it is: the card shows the line on its own.
   */
  static DisconnectCauseLabel fromCause(Context context, int state, DisconnectCause cause, String label,
                                        boolean isWifi) {
    CharSequence text = null;

    switch (state) {
      case 3:
        text = context.getString(R.string.ongoing_call);
        break;
      case 4:
      case 5:
        text = context.getString(R.string.incoming_call);
        break;
      case 6:
      case 7:
      case 13:
        text = context.getString(R.string.incall_notification_dialing);
        break;
      case 8:
        text = context.getString(R.string.incall_state_on_hold);
        break;
      case 9:
        text = context.getString(R.string.incall_state_hanging_up);
        break;
      case 10:
        text = cause == null || TextUtils.isEmpty(cause.getLabel())
            ? context.getString(R.string.incall_state_ended) : cause.getLabel();
    }

    // messageId keeps the raw state, so callers can tell states apart even when two share a
    // string, such as 4 and 5.
    return new DisconnectCauseLabel(text, false, state);
  }

  public CharSequence getLabel() {
    return this.label;
  }

  public int getMessageId() { return this.messageId; }

  boolean isError() {
    return this.showAsError;
  }

}
