/*
 * Tells the sign-in activity when every API client has reported sign-in completion. It does this
 * by creating a zbc loader over all GoogleApiClient instances. When that loader finishes, it
 * returns the activity's stored resultCode and resultData as its result and finishes it.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

final class i_2 implements LoaderManager.LoaderCallbacks {
    final SignInHubActivity a;

    i_2(SignInHubActivity activity, Object accessMarker) {
        this.a = activity;
    }

    @Override
    public final void onLoadFinished(Loader loader, Object o) {
        // The loader always returns null, so this cast carries no data; only the callback's timing
        // matters.
        Void v = (Void) o;
        SignInHubActivity signInHubActivity = this.a;
        signInHubActivity.setResult(signInHubActivity.resultCode, this.a.resultData);
        this.a.finish();
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final Loader<Void> onCreateLoader(int id, Bundle args) {
        return new zbc(this.a, GoogleApiClient.getAllClients());
    }
}
