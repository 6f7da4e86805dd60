package app.signin;

/**
 * Concrete callback binder; all transaction handling comes from the stub.
 */
public class SignInCallbacksImpl extends SignInCallbacksStub {

    public SignInCallbacksImpl() {
    }
}
