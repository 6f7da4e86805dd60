package com.orange.phone.dialpad;

import android.content.AsyncQueryHandler;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAsyncQueryHandler;

/**
 * Robolectric's query handler answers a query inside startQuery; on a phone the answer comes back
 * to the handler's thread after the call returns. This one answers on the handler's next turn.
 */
@Implements(AsyncQueryHandler.class)
public class LaterQueryAnswers extends ShadowAsyncQueryHandler {
    @RealObject
    private AsyncQueryHandler handler;

    @Implementation
    @Override
    protected void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                              String[] selectionArgs, String orderBy) {
        handler.post(() -> super.startQuery(token, cookie, uri, projection, selection, selectionArgs, orderBy));
    }
}
