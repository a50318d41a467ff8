// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth), a sign-in service whose client
// needs the Google Play services app. The sign-in intent opens AccountChooserActivity, which comes
// back with the e-mail typed there; the account for that e-mail carries the id token
// "stub-google:" + email, which the backend stand-in accepts for that e-mail. The last account is
// kept in this app's shared preferences until sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** The status code of a sign-in that the user left without choosing an account. */
    static final int SIGN_IN_CANCELLED = 12501;
    private static final String EMAIL = "email";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** Null when nobody signed in, or after sign-out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = store(context).getString(EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /** data: the result of the sign-in intent; fails with SIGN_IN_CANCELLED when it has no e-mail. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountChooserActivity.EXTRA_EMAIL);
        // Any result without an e-mail, a null one included, fails as cancelled; Google Sign-In
        // fails with the status that the result carries.
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    static void remember(Context context, String email) {
        store(context).edit().putString(EMAIL, email).apply();
    }

    static void forget(Context context) {
        store(context).edit().remove(EMAIL).apply();
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
