/*
 * Receiving side of the sign-in callback binder interface. It turns incoming transaction codes
 * into calls to the ISignInCallbacks methods, unmarshalling the arguments from the parcel.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.Codecs;

public abstract class zbq extends com.google.android.gms.internal.auth_api.BaseStub implements ISignInCallbacks {
    public zbq() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 101:
                // The account is read before the status, so the sender must write them in that
                // order.
                this.onSignInComplete(Codecs.createParcelable(data, GoogleSignInAccount.CREATOR), Codecs.createParcelable(data, Status.CREATOR));
                break;
            default:
                // Unknown codes return false without writing a reply, so the base stub handles
                // them.
                return false;
            case 102:
                this.onSignOutComplete(Codecs.createParcelable(data, Status.CREATOR));
                break;
            case 103:
                this.onRevokeAccessComplete(Codecs.createParcelable(data, Status.CREATOR));
        }
        reply.writeNoException();
        return true;
    }
}
