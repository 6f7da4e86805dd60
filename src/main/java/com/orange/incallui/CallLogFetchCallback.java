/*
 * Call-log listener for the in-call presenter: checkCursor and onCursorUpdated read the cursor's
 * row count and the string in column 1 into message text, while the load, count and subscription
 * callbacks do nothing.
 */
package com.orange.incallui;

import android.database.Cursor;

import java.util.Map;

class CallLogFetchCallback implements com.orange.phone.calllog.CallLogListener {
  final InCallPresenter presenter;

    @Override
    public boolean checkCursor(Cursor cursor) {
        if(cursor != null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("onCallsFetched() : count = ").append(cursor.getCount());
            String number = cursor.getString(1);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("onCallsFetched() : number = ").append(number);
        }
        // The answer is false for every cursor, null included, so callers never get a positive
        // check from here.
        return false;
    }

    @Override
  public void onCursorUpdated(Cursor cursor) {
        // Expects a non-null cursor, since getCount is called without a null test.
        StringBuilder sb = new StringBuilder();
        sb.append("onCallBlocked() : count = ").append(cursor.getCount());
        String number = cursor.getString(1);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("onCallBlocked() : number = ").append(number);
  }

  @Override
  public void onCallLogLoaded(Cursor cursor) {

  }

  @Override
  public void onCountChanged(int count) {

  }

  @Override
  public void onSubscriptionsChanged(Map stringStringHashMap) {

  }

  CallLogFetchCallback(InCallPresenter presenter) {
    this.presenter = presenter;
  }
}
