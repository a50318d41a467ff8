// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): the account for an
// e-mail. Its id token is "stub-google:" + email, the value that the backend stand-in accepts
// for that e-mail; it never expires. It parcels as its e-mail, for the sign-in service's callbacks.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignInAccount implements Parcelable {
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString());
        }

        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Google's account has an e-mail and id token only when the options asked for them; this one
     * always has both.
     */
    public String getIdToken() {
        return "stub-google:" + email;
    }

    public boolean isExpired() {
        return false;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
    }
}
