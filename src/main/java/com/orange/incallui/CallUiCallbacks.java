/*
 * Contract for the answer widget's user actions; AnswerFragment implements each method by
 * forwarding to its presenter.
 */
package com.orange.incallui;

import android.content.Context;

/**
 * Callbacks from the answer widget.
 */
public interface CallUiCallbacks {
   void onQuickResponse(String action);

   void onAnswer();

   void onDecline(Context context);

   void onDeclineAndOpen();

   void onMessageSelected(String message, String tag);
}
