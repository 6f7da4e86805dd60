/*
 * Binder stub that receives transactions for the Google sign-in callback interface and decodes the
 * parcel payload of each known code. Only code 8 is acted on, passing its result to
 * onSignInResult; codes 3, 4, 6, 7 and 9 are read and dropped. Known codes get an exception-free
 * reply and report true, while any other code returns false without writing a reply.
 */
package app.signin;

import android.os.Parcel;

import binder.BinderStub;
import binder.ParcelHelper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInCallbacksStub extends BinderStub implements SignInCallbacks {
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3:
                ConnectionResult connectionResult = (ConnectionResult) ParcelHelper.readTypedObject(data, ConnectionResult.CREATOR);
                zaa resolveAccountResponse = (zaa) ParcelHelper.readTypedObject(data, zaa.CREATOR);
                break;
            case 4:
                Status statusResponse = (Status) ParcelHelper.readTypedObject(data, Status.CREATOR);
                break;
            case 6:
                Status signOutResult = (Status) ParcelHelper.readTypedObject(data, Status.CREATOR);
                break;
            case 7:
                Status status = (Status) ParcelHelper.readTypedObject(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelHelper.readTypedObject(data, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                onSignInResult((zak) ParcelHelper.readTypedObject(data, zak.CREATOR));
                break;
            case 9:
                zag receivedResult = (zag) ParcelHelper.readTypedObject(data, zag.CREATOR);
                break;
            default:
                return false;
        }
        // The empty exception header tells the caller the call succeeded; it is written only for
        // the codes matched above.
        reply.writeNoException();
        return true;
    }
}
