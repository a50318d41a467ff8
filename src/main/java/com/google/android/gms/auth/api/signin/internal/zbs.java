/*
 * Client proxy for the sign-in service binder interface. Each of its three methods writes the
 * interface token, then the callback binder, then the sign-in options. It sends them as a blocking
 * transaction under its own code and rethrows any exception the remote side wrote back. Results
 * arrive later through the callbacks object.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.internal.auth_api.Codecs;

public final class zbs extends com.google.android.gms.internal.auth_api.BaseProxy {
    zbs(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    /**
     * Sends transaction code 103; the argument order must match what the service reads.
     */
    public final void zbc(ISignInCallbacks callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = this.obtainAndWriteInterfaceToken();
        Codecs.writeStrongBinder(parcel, callbacks);
        Codecs.writeParcelable(parcel, googleSignInOptions);
        this.transactAndReadExceptionReturnVoid(103, parcel);
    }

    public final void zbd(ISignInCallbacks callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = this.obtainAndWriteInterfaceToken();
        Codecs.writeStrongBinder(parcel, callbacks);
        Codecs.writeParcelable(parcel, googleSignInOptions);
        this.transactAndReadExceptionReturnVoid(102, parcel);
    }

    public final void zbe(ISignInCallbacks callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = this.obtainAndWriteInterfaceToken();
        Codecs.writeStrongBinder(parcel, callbacks);
        Codecs.writeParcelable(parcel, googleSignInOptions);
        this.transactAndReadExceptionReturnVoid(101, parcel);
    }
}
