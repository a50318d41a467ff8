/*
 * Screen where the requester rates a finished valet service with stars and an optional comment.
 * onCreate takes the request from the intent extra "request" or, failing that, the current user's
 * active request, then shows the valet's name and picture; an existing rating above zero is shown
 * dimmed and read-only. Sending passes the request id, comment, star count and connectivity to
 * RateServicePresenter, which reports back through the RateServiceView methods here. On success
 * the active request is dropped from the current user, and the user is sent to MainActivity,
 * directly or after an app-store rating prompt.
 */
package com.synotec.owner.ui.rate;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synotec.owner.R;
import com.synotec.owner.core.activities.BaseSynoTecActionBarActivity;
import com.synotec.owner.core.components.FontManager;
import com.synotec.owner.core.domain.requests.SynoTecRequest;
import com.synotec.owner.core.domain.requests.Rate;
import com.synotec.owner.core.domain.users.SynoTecRequesterUser;
import com.synotec.owner.core.domain.users.ValetParker;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.AndroidUtils;
import com.synotec.owner.core.utils.ErrorMessagesUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.ui.shared.main.MainActivity;

import app.request.CurrentUserManager;

import rating.RateServicePresenter;

import rating.RateServiceView;

public class RateServiceActivity extends BaseSynoTecActionBarActivity implements RateServiceView {

    private final String TAG = "RateServiceActivity";
    private TextView charactersCount;
    private TextView title;
    RateServicePresenter presenter;
    /**
     * Whole stars truncated from the bar's float, e.g. 4.5 becomes 4; stays 0 until the user moves
     * the bar and is the value sent.
     */
    private int rating = 0; //rating selected by the user
    private ProgressDialog progressDialog;
    /**
     * Set only when the user agrees to rate in the store, so coming back from the store lands on
     * MainActivity.
     */
    private boolean returnToMainOnResume;
    private EditText commentsInput;

    /**
     * Can remain null when neither the intent nor the current user supplies a request.
     */
    private SynoTecRequest request;

    private void trackPromptAnswer(String whatDidTheUserSelectOnPrompt) {
        presenter.trackPromptAnswer(whatDidTheUserSelectOnPrompt);
    }

    /**
     * A null request, valet or first name falls back to the default title; otherwise the first
     * names fill the formatted title.
     */
    private void showValetTitle(SynoTecRequest request) {
        String firstNames = request == null || request.getValet() == null ? null : request.getValet().getFirstNames();
        title.setText(firstNames == null ? getString(R.string.default_rate_your_service) : String.format(getString(R.string.rate_your_service), firstNames));
    }

    /**
     * The key must match the one onCreate reads back with getSerializable.
     */
    public static Intent createIntent(Context context, SynoTecRequest request) {
        Intent intent = new Intent(context, RateServiceActivity.class);
        intent.putExtra("request", request);
        return intent;
    }

    /**
     * Callers must have checked that request and its rate exist; alpha dims both the bar and the
     * comment container.
     */
    private void restoreRate(RatingBar ratingBar, float alpha) {
        ratingBar.setRating(request.getRate().getRate());
        ratingBar.setAlpha(alpha);
        //can't edit if available
        ratingBar.setEnabled(false);
        commentsInput.setEnabled(false);
        commentsInput.setText(request.getRate().getComments());
        findViewById(R.id.RelativeCommentsInside2).setAlpha(alpha);
    }

    /**
     * Callers check that the picture is non-null; Glide center-crops the image at the picture path
     * into the valet image view.
     */
    private void loadValetPicture(ValetParker valetParker) {
        ImageView imageValet = (ImageView) findViewById(R.id.imageViewValet);
        RequestOptions options = new RequestOptions()
                .centerCrop();
        Glide.with(this)
                .load(valetParker.getPicture().getPath())
                .apply(options)
                .into(imageValet);
    }

    /**
     * Each button dismisses the dialog and records the answer; "yes" opens the store and "no"
     * returns to MainActivity.
     */
    private void showRatePrompt() {

        AlertDialog alert = new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.yes_i_love), this::onRateYesClicked)
                .setNegativeButton(getString(R.string.not_now), this::onRateNoClicked)
                .setMessage(getString(R.string.rate_message))
                .create();
        alert.show();
    }

    private void initViews() {
        commentsInput = (EditText) findViewById(R.id.txt_comments);
        charactersCount = (TextView) findViewById(R.id.txt_comments_characters);
        title = (TextView) findViewById(R.id.txtRateTitle);
    }

    //makes the comments field focusable once touched so the user can type
    private static boolean enableFocusOnTouch(View v, MotionEvent event) {

        // Returning false leaves the touch unconsumed, so the EditText still handles it normally
        // and can place the cursor and show the keyboard.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        return false;
    }


    private void onSendRateClicked(View view) {
        // Connectivity is sampled at tap time and passed along with the inputs to the presenter.
        boolean isOnline = AndroidUtils.isNetworkConnected(RateServiceActivity.this);
        presenter.sendRate(
                this,
                request.getId(),
                commentsInput.getText().toString(),
                rating,
                isOnline);
    }

    private void onRateYesClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        trackPromptAnswer("YES");
        // The flag is set before leaving for the store so that onResume returns to MainActivity
        // when the user comes back.
        returnToMainOnResume = true;
        openPlayStore();
    }

    private void onRateNoClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        trackPromptAnswer("NO");
        navigateToMain();
    }

    private void onRatingChanged(RatingBar ratingBar, float rateScore, boolean b) {
        this.rating = (int) rateScore;
    }

    /**
     * Always returns true, so the home button counts as handled in onOptionsItemSelected.
     */
    public boolean onExit(Context context) {
        presenter.exit(context);
        return true;
    }

    @Override
    public void showError(String message) {
        // An error ends the pending operation, so its progress dialog is closed before the toast.
        dismissProgressDialog();
        Toast.makeText(this, ErrorMessagesUtils.getErrorMessage(RateServiceActivity.this, message), Toast.LENGTH_SHORT).show();
    }

    public void dismissProgressDialog () {
        // Null before the first showProgress call.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void showMandatoryRateError() {
        Toast.makeText(RateServiceActivity.this, R.string.rate_mandatory_if_description, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRateSent(Rate rate) {
        dismissProgressDialog();
        Toast.makeText(RateServiceActivity.this, getString(R.string.rate_was_sent), Toast.LENGTH_LONG).show();
        try {
            // The active request is looked up again from the current user instead of using the
            // field; with no logged-in user this is only logged and the flow continues.
            CurrentUserManager.getInstance().removeActiveRequest(loadActiveRequest());
        } catch (UserLoadingException e) {
            LogUtils.e("RateServiceActivity", "Request could not be removed. There is no user logged in!", e);
        }
        // The returned Rate decides whether to ask for a store rating; either way the user reaches
        // MainActivity once the prompt is answered.
        if(rate.isShowPrompt()) {
            showRatePrompt();
        } else {
            navigateToMain();
        }
    }

    @Override
    public void showToastError(String message) {
        Toast.makeText(RateServiceActivity.this, ErrorMessagesUtils.getErrorMessage(RateServiceActivity.this, message), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress(int resId) {
        // Any earlier dialog is closed first so at most one progress dialog is on screen; the new
        // one has an empty title and indeterminate progress.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(this, "", getString(resId), true);
        ((ProgressBar) progressDialog.findViewById(android.R.id.progress)).getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.Blue_SynoTec), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void navigateToMain() {
        AndroidUtils.hideKeyboard(RateServiceActivity.this);
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it, this one included, are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void displayView(int position) {

    }

    @Override
    public void closeApp() {
        // Finishes this activity and the ones below it in the task that share its affinity.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public void refreshMenu(Bundle bundle) {

    }

    @Override
    public void onBackPressed() {
        // The presenter is told before the default back handling finishes the activity.
        onExit(this);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontManager.init(getAssets());
        setContentView(R.layout.activity_rate);
        this.setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        initViews();
        // Views are bound first because the presenter may call back into them.
        presenter = new RateServicePresenter(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(6);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the stock back arrow white before it is set as the up indicator.
        drawable.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(drawable);

        // The window resizes for the soft keyboard, which stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        RatingBar ratingBar = (RatingBar)findViewById(R.id.ratingBar);

        ratingBar.setOnRatingBarChangeListener(this::onRatingChanged);

        commentsInput.setHorizontallyScrolling(false);
        commentsInput.setLines(10);

        commentsInput.setOnTouchListener(RateServiceActivity::enableFocusOnTouch);
        Button button = (Button) findViewById(R.id.button_sendRate);

        button.setOnClickListener(this::onSendRateClicked);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            request = (SynoTecRequest) extras.getSerializable("request");
        }
        // Fallback when no request came with the intent; if no user can be loaded the screen
        // finishes, and the return skips the rest of setup.
        if(request == null) {
            SynoTecRequesterUser currentUser = null;
            try {
                currentUser = CurrentUserManager.getInstance().getCurrentUser();
            } catch (UserLoadingException e) {
                LogUtils.i("RateServiceActivity", "Screen cannot be restored at this point. Go to map!", e);
                this.finish();
                return;
            }
            request = currentUser.getActiveRequest();
        }

        // Runs even when request is null, showing the default title.
        showValetTitle(request);
        if(request != null) {

            ValetParker valetParker = request.getValet();
            if(valetParker != null && valetParker.getPicture() != null) {
                loadValetPicture(valetParker);
            }
            // A stored rating of 0 counts as no rating, so the bar stays editable.
            if(request.getRate() != null && request.getRate().getRate() > 0) {
                restoreRate(ratingBar, 0.5f);
            }
            // The 500-character limit and the counter are added only when there is no saved
            // comment; a saved comment is shown read-only by restoreRate.
            if((request.getRate() == null || request.getRate().getComments().isEmpty())) {
                commentsInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                commentsInput.addTextChangedListener(new CharacterCountWatcher());
            }
        }
    }

    /**
     * Called when activity will be destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onExit rather than the default up navigation.
        if (item.getItemId() == android.R.id.home) {
            return onExit(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when activity resumes
     */
    @Override
    public void onResume() {
        super.onResume();
        // False on the first resume after onCreate; true only after the user chose to rate in the
        // store.
        if (returnToMainOnResume) {
            navigateToMain();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The progress dialog is closed whenever the screen stops, before the presenter is told.
        dismissProgressDialog();
        presenter.onStop();
    }

    /**
     * Reads the length from the input field itself; after typing "hello" the label shows "5 of
     * 500".
     */
    private class CharacterCountWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            charactersCount.setText(commentsInput.getText().toString().length() + " of 500");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void afterTextChanged(Editable s) { }
    }

    protected SynoTecRequest loadActiveRequest() throws UserLoadingException {
        // Throws UserLoadingException when no user is loaded; onRateSent catches it.
        return CurrentUserManager.getInstance().getCurrentUser().getActiveRequest();
    }

    public void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack once it is left, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // With no app for the market scheme, the same listing opens as a web page instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
