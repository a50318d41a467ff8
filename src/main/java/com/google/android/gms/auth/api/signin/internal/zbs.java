package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zbs extends com.google.android.gms.internal.auth_api.zba {
    zbs(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    /**
     * Callbacks are written before options; the receiving side must read them in the same order.
     * Sent as code 103.
     */
    public final void zbc(zbr callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = this.f();
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.zbb(parcel, googleSignInOptions);
        this.g(103, parcel);
    }

    /**
     * Same layout as zbc, sent as code 102.
     */
    public final void zbd(zbr callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = this.f();
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.zbb(parcel, googleSignInOptions);
        this.g(102, parcel);
    }

    /**
     * Same layout, sent as code 101.
     */
    public final void zbe(zbr callbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = this.f();
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.zbb(parcel, googleSignInOptions);
        this.g(101, parcel);
    }
}
