// Stand-in for Google Play services' SignInConnectionListener (play-services-base): told when a
// client's sign-in completes.
package com.google.android.gms.common.api.internal;

public interface SignInConnectionListener {
    void onComplete();
}
