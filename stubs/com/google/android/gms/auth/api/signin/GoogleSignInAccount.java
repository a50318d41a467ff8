// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): the account for an
// e-mail. Its id token is "stub-google:" + email, the value that the backend stand-in accepts
// for that e-mail; it never expires.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return "stub-google:" + email;
    }

    public boolean isExpired() {
        return false;
    }
}
