// Stand-in for Google Sign-In's ISignInCallbacks binder interface (play-services-auth): how the
// sign-in service answers a silent sign-in (101), a sign-out (102) and a revoke of access (103).
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface ISignInCallbacks extends IInterface {
    void onSignInComplete(GoogleSignInAccount account, Status status) throws RemoteException;

    void onSignOutComplete(Status status) throws RemoteException;

    void onRevokeAccessComplete(Status status) throws RemoteException;
}
