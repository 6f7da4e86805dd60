package com.orange.incallui;

import android.content.Context;
import android.util.AttributeSet;

import app.callbacks.TokenCallback;

import com.orange.incallui.widget.glowpad.ODGlowPadView;

/**
 * The glow pad of the answer screen, passing its gestures on to the answer fragment: left pad
 * answers, right pad declines, a listed response rejects with that text, the last row declines
 * and opens messaging, and a choice between two calls names the one to end.
 */
public class GlowPadWrapper extends ODGlowPadView {

    public GlowPadWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(CallUiCallbacks callbacks) {
        setListener(new TokenCallback() {
            @Override
            public void onStart() {
                callbacks.onAnswer();
            }

            @Override
            public void onTokenReceived(String response) {
                callbacks.onQuickResponse(response);
            }

            @Override
            public void onTokenError(String name, String otherName) {
                callbacks.onMessageSelected(name, otherName);
            }

            @Override
            public void onRetry() {
                callbacks.onDecline(getContext());
            }

            @Override
            public void onStop() {
                callbacks.onDeclineAndOpen();
            }
        });
    }
}
