package app.signin;

import com.google.android.gms.signin.internal.zak;

/**
 * Concrete callback binder; all transaction handling comes from the stub.
 */
public class SignInCallbacksImpl extends SignInCallbacksStub {

    public SignInCallbacksImpl() {
    }

    /**
     * The app runs signed out: the result is dropped, as the stub drops those of its other codes.
     */
    @Override
    public void onSignInResult(zak result) {
    }
}
