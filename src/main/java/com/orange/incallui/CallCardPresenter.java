/*
 * Declares the contract between the call card and its presenter: queries about the caller and the
 * call state, and handlers for the card's dialog and buttons, all implemented by a subclass.
 */
package com.orange.incallui;

import android.content.Context;
import android.telecom.PhoneAccountHandle;

import caller.photo.ContactDisplayInfo;

/**
 * What the call card asks of its presenter.
 */
public abstract class CallCardPresenter extends Presenter {

    /**
     * The only public member; the others can be called only from this package.
     */
    public abstract void init(Context context);

    abstract ContactDisplayInfo getCallerInfo();

    abstract boolean isIncomingCall();

    abstract PhoneAccountHandle getAccountHandle();

    abstract boolean isCallActive();

    abstract boolean isCallOnHold();

    abstract boolean isCallEnded();

    abstract boolean useSecondaryCostView();

    abstract void onDialogDismissed();

    abstract void onSecondaryInfoClicked();

    abstract void onShortcutClicked();

    abstract void onFirstActionClicked();

    abstract void onSecondActionClicked();
}
