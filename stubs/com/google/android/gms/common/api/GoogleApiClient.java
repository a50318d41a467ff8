// Stand-in for Google Play services' GoogleApiClient (play-services-base), a connection to the
// Google Play services app, which is not on this device. It keeps the set of clients made, as the
// sign-in loader asks for them; a client has no sign-in of its own in progress unless a subclass
// starts one.
package com.google.android.gms.common.api;

import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class GoogleApiClient {
    private static final Set<GoogleApiClient> ALL_CLIENTS = Collections.newSetFromMap(new WeakHashMap<>());

    protected GoogleApiClient() {
        synchronized (ALL_CLIENTS) {
            ALL_CLIENTS.add(this);
        }
    }

    /** The clients made in this process and still in use. */
    public static Set<GoogleApiClient> getAllClients() {
        synchronized (ALL_CLIENTS) {
            return new HashSet<>(ALL_CLIENTS);
        }
    }

    /**
     * Starts this client's sign-in, if it has one to do, and returns whether it did; the listener
     * hears when that sign-in completes.
     */
    public boolean maybeSignIn(SignInConnectionListener listener) {
        // Always false here, whereas the real base class throws UnsupportedOperationException.
        return false;
    }
}
