/*
 * Full-screen onboarding screen with two ways into the initial flow. The sign-in label and the
 * sign-up button each call InitialFlowActivity and pass it on-screen views: the logo and
 * container, plus the description for sign-in. The sign-up button also gets a semibold font loaded
 * from the assets folder.
 */
package com.synotec.owner.ui.onBoarding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.synotec.owner.R;
import com.synotec.owner.core.components.FontManager;
import com.synotec.owner.ui.offline.InitialFlowActivity;

public class OnBoardingActivity extends AppCompatActivity {

    private void onSignInClicked(View view) {
        InitialFlowActivity.Companion.startSignInWithTransition(OnBoardingActivity.this,
                findViewById(R.id.logo), findViewById(R.id.description),
                findViewById(R.id.container));
    }

    private void onSignUpClicked(View view) {
        InitialFlowActivity.Companion.startSignUpWithTransition(OnBoardingActivity.this,
                findViewById(R.id.logo), findViewById(R.id.container));
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, OnBoardingActivity.class);
        // The intent carries no new-task flag, so callers are expected to pass an Activity
        // context.
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontManager.init(getAssets());
        //make full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features such as the removed title must be requested before content is set, so
        // the lines above have to stay ahead of this call.
        setContentView(R.layout.onboarding_container);
        Button btnSignUp = (Button) findViewById(R.id.signUpButton);

        TextView textViewSignIn = (TextView) findViewById(R.id.signInLabel);
        textViewSignIn.setOnClickListener(this::onSignInClicked);
        btnSignUp.setOnClickListener(this::onSignUpClicked);
        // The font file is read from assets on every onCreate and is applied only to the sign-up
        // button, not to the sign-in label.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/neris_semibold.otf");
        btnSignUp.setTypeface(myTypeface);
    }
}
