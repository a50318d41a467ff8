/*
 * Background loader that asks each given GoogleApiClient to sign in and then waits for those
 * clients to report back. Every client that accepts sign-in later calls onComplete, which releases
 * one semaphore permit; loadInBackground waits for that many permits.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class zbc extends AsyncTaskLoader implements SignInConnectionListener {
    private final Semaphore p = new Semaphore(0);
    private final Set<GoogleApiClient> q;

    public zbc(Context context, Set<GoogleApiClient> clients) {
        super(context);
        this.q = clients;
    }

    @Override
    protected final void onStartLoading() {
        // Clears permits left over from an earlier load so stale completions cannot satisfy this
        // wait.
        this.p.drainPermits();
        this.forceLoad();
    }

    @Override
    public final Object loadInBackground() {
        int signInCount = 0;
        for (GoogleApiClient client : q) {
            if (client.maybeSignIn(this)) {
                ++signInCount;
            }
        }
        try {
            // With 3 clients where 2 accept, this waits for 2 onComplete calls or 5 seconds,
            // whichever comes first; with 0 it returns at once.
            this.p.tryAcquire(signInCount, 5L, TimeUnit.SECONDS);
        } catch (InterruptedException interruptedException) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", interruptedException);
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    public final void onComplete() {
        this.p.release();
    }
}
