/*
 * Implemented by the rating screen; RateServicePresenter calls these after each input check and
 * each backend reply.
 */
package rating;

import com.synotec.owner.core.domain.requests.Rate;

/**
 * The rating screen as RateServicePresenter drives it. Error texts are backend result codes.
 */
public interface RateServiceView {
    void showError(String message);

    void showMandatoryRateError();

    void onRateSent(Rate rate);

    void showToastError(String message);

    void showProgress(int resId);

    void navigateToMain();

    void closeApp();
}
