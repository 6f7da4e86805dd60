/*
 * Binder interface delivering a sign-in result of type zak.
 */
package app.signin;

import android.os.IInterface;

import com.google.android.gms.signin.internal.zak;

public interface SignInCallbacks extends IInterface {

    void onSignInResult(zak result) ;
}
