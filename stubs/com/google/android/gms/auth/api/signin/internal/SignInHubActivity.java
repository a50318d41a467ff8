// Stand-in for Google Sign-In's SignInHubActivity (play-services-auth), the screen that a sign-in
// goes through; here AccountChooserActivity does the choosing. It holds the result that it hands
// back once the clients' sign-ins are done (the loader callbacks in i_2 set it and finish).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;

public class SignInHubActivity extends Activity {
    int resultCode = RESULT_CANCELED;
    Intent resultData;
}
