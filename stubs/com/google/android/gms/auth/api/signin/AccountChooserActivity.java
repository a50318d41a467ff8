// Stand-in for the Google account chooser that Google Sign-In (play-services-auth) opens: a plain
// screen with an e-mail field. "Sign in" remembers the account for GoogleSignIn and comes back
// with RESULT_OK and the e-mail in EXTRA_EMAIL; Back comes back cancelled.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AccountChooserActivity extends Activity {
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(margin, margin, margin, margin);
        EditText email = new EditText(this);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            // Any non-blank text is accepted, with no format check or password, unlike Google's
            // chooser, which picks a real account.
            String address = email.getText().toString().trim();
            if (address.isEmpty()) {
                email.setError("E-mail");
                return;
            }
            GoogleSignIn.remember(this, address);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, address));
            finish();
        });
        layout.addView(signIn);
        setContentView(layout);
    }
}
