/*
 * Sits between the rating screen and RateRequest: it checks the input, runs each backend call on
 * the I/O scheduler and hands the outcome to RateServiceView on the main thread. Its RateRequest
 * is injected by the app component inside the constructor, so it can be used as soon as
 * construction ends. Every subscription joins one CompositeDisposable that onDestroy disposes.
 */
package rating;

import android.content.Context;

import com.synotec.owner.R;
import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;

import javax.inject.Inject;

import app.request.CurrentUserManager;
import app.schedulers.IoSchedulers;
import app.schedulers.MainSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Sends a job's rating and the answer to the rate-the-app prompt for RateServiceActivity.
 */
public class RateServicePresenter {
    private static final String TAG = "RateServicePresenter";

    @Inject
    RateRequest rateRequest;

    private final RateServiceView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public RateServicePresenter(RateServiceView view) {
        this.view = view;
        // Injection happens here rather than at the caller because the presenter is created with
        // new and receives only the view.
        SynoTecOwnerApplication.getAppComponent().injectRateServicePresenter(this);
    }

    /**
     * A rating of at least one star is needed; offline nothing is sent. Failures reach the view as
     * the backend's result code.
     */
    public void sendRate(Context context, Long requestId, String comments, int rating, boolean isOnline) {
        if (rating == 0) {
            view.showMandatoryRateError();
            return;
        }
        if (!isOnline) {
            view.showToastError(null);
            return;
        }
        // Progress is shown only after both checks pass, so an early return never leaves a
        // progress indicator up.
        view.showProgress(R.string.sending_rate);
        disposables.add(rateRequest.sendRate(requestId, comments, rating)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe(parser -> view.onRateSent(parser.getItem()), e -> view.showError(e.getMessage())));
    }

    /**
     * The answer is only recorded; a failure is logged.
     */
    public void trackPromptAnswer(String answer) {
        // Neither branch touches the view, so this call changes nothing on screen whether it
        // succeeds or not.
        disposables.add(rateRequest.saveRateAnswer(answer)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.main())
                .subscribe(parser -> LogUtils.i(TAG, "Prompt answer saved"), e -> LogUtils.e(TAG, "Prompt answer not saved", e)));
    }

    /**
     * Leaving without rating marks the active request's rating as ignored, so it is not asked for
     * again.
     */
    public void exit(Context context) {
        try {
            // The catch only logs, so navigateToMain runs whatever the user state, even with no
            // user loaded.
            if (CurrentUserManager.getInstance().hasActiveRequest()) {
                CurrentUserManager.getInstance().ignoreRequestRate(context);
            }
        } catch (UserLoadingException e) {
            LogUtils.w(TAG, "Rating left with no user logged in");
        }
        view.navigateToMain();
    }

    /**
     * Calls keep running while the screen is stopped, so a rating sent just before still arrives.
     */
    public void onStop() {
    }

    public void onDestroy() {
        // dispose, unlike clear, also disposes anything added afterwards at once, so no call
        // started after onDestroy keeps running.
        disposables.dispose();
    }
}
