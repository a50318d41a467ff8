// Stand-in for the Places SDK's Places (com.google.android.libraries.places, not served): the
// clients it makes answer from a short list of New York places (see PlacesClient).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    /** The key is kept, not checked; it must not be empty. */
    public static synchronized void initialize(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API key must not be empty");
        }
        // Only gates createClient; nothing sends it, whereas the SDK's requests fail when Google
        // rejects the key.
        Places.apiKey = apiKey;
    }

    /** Throws IllegalStateException before initialize. */
    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first");
        }
        return new PlacesClient();
    }
}
