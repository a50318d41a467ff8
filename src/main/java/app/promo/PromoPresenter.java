/*
 * Drives the promotions screen. It fetches the user's promotion status and redeems entered codes
 * through PromoRequest on the io scheduler, then reports loading, results and errors to a
 * PromoView on the Android main thread. Every subscription is added to one CompositeDisposable, so
 * dispose cancels any request still pending. The current user is read from CurrentUserManager each
 * time it is needed.
 */
package app.promo;

import com.synotec.owner.core.services.exceptions.UserLoadingException;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.model.promotion.PromoCode;

import app.request.CurrentUserManager;
import app.request.PromoRequest;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Promotions presenter
 */
public class PromoPresenter {

    private static final String TAG = "m";

    private final PromoRequest promoService;
    private final PromoView view;
    private final CompositeDisposable disposables;

    public PromoPresenter(PromoRequest promoService, PromoView view) {
        this.promoService = promoService;
        this.view = view;
        disposables = new CompositeDisposable();
    }

    private PromoCode buildPromoRequest(String code) {
        return new PromoCode.Builder()
                .userId(currentUserId())
                .code(code)
                .build();
    }

    /**
     * Falls back to id 0 after logging when the user cannot be loaded, so requests are still sent,
     * carrying that id.
     */
    private long currentUserId() {
        try {
            return CurrentUserManager.getInstance().getCurrentUser().getId();
        } catch (UserLoadingException e) {
            LogUtils.e(TAG, "Error getting user id");
        }
        return 0;
    }

    /**
     * With RxJava's CompositeDisposable, subscriptions added after this are disposed as soon as
     * they are added.
     */
    public void dispose() {
        disposables.dispose();
    }

    public void offerSharePromo() {
        try {
            String refCode = CurrentUserManager.getInstance().getCurrentUser().getRefCode();
            // Sharing is offered only when the user has a referral code; a user that fails to load
            // produces only a log entry.
            if (refCode != null) {
                view.showSharePromo();
            }
        } catch (UserLoadingException e) {
            LogUtils.e(TAG, "User not logged in. Share promo code is not available.", e);
        }
    }

    public void loadStatus() {
        view.showStatusLoading();
        // doFinally hides the status spinner whether the request succeeds, fails or is disposed.
        promoService.getPromotions(currentUserId())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposables::add)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(view::hideStatusLoading)
                .subscribe(
                        this.view::showPromoStatus,
                        this::onStatusError
                );
    }

    private void onStatusError(Throwable throwable) {
        LogUtils.e(TAG, "ERROR: " + throwable.getMessage());
        view.hideStatusLoading();
        view.showError(throwable.getMessage());
    }

    public void redeemCode(String code) {
        view.showRedeemLoading();
        fetchPromo(code)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposables::add)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(view::hideRedeemLoading)
                .subscribe(
                        this::applyPromoResult,
                        this::onRedeemError
                );
    }

    private Single<PromoCode> fetchPromo(String code) {
        // Referral codes end in "rf"
        String trimmedCode = code.trim();
        // Math.max keeps codes shorter than two characters whole. E.g. "promoRF " trims to
        // "promoRF" and ends in "RF", so after lowercasing it goes to the referral endpoint.
        String shortCode = trimmedCode.substring(Math.max(0, trimmedCode.length() - 2));

        boolean isReference = shortCode.toLowerCase().contentEquals("rf");
        if (isReference) {
            // The request is built from the code as passed in, before trimming.
            return this.promoService.submitReferralCode(buildPromoRequest(code));
        } else {
            return this.promoService.submitPromoCode(buildPromoRequest(code));
        }
    }

    private void applyPromoResult(PromoCode promo) {
        // Valet promotions get their own view callback, and every other promotion goes to
        // onPromoApplied.
        if (promo.isCodeValetPromo()) {
            view.onValetPromoApplied();
        } else {
            this.view.onPromoApplied();
        }
    }

    private void onRedeemError(Throwable throwable) {
        LogUtils.e(TAG, "ERROR: " + throwable.getMessage());
        view.hideRedeemLoading();
        view.showError(throwable.getMessage());

    }
}
