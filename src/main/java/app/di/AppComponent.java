/*
 * Declares the entry points of the app's object graph: a builder that takes the application
 * object, and one void method per target type. Each method fills the injectable members of an
 * object the caller has already created, such as a fragment, view model, autocomplete filter or
 * service. Callers build the component once with the application, then pass each object to its
 * matching method as that object is set up. DaggerAppComponent implements every method here.
 * Objects marked Singleton live once per built component, so the app must keep and reuse one
 * component for them to be shared.
 */
package app.di;

import app.addcar.CarMakeAdapter;
import app.addcar.CarModelAdapter;
import app.addcar.CarViewModel;
import app.auth.TokenManager;
import app.dashboard.DashboardViewModel;
import app.favorite.ui.AddFavoriteViewModel;
import app.favorite.ui.FavoritesViewModel;
import app.garage.details.CancelBookingViewModel;
import app.garage.details.RateReviewViewModel;
import app.garage.details.ReactivateViewModel;
import app.garage.details.UnsubscribeViewModel;
import app.history.JobsHistoryFragment;
import app.history.SubscriptionsHistoryFragment;
import app.map.BaseValetMapFragment2;
import app.map.CoverageAreaLoader;
import app.map.MapViewModel;
import app.map.StatusCancelFragment;
import app.payment.AddPaymentFragment;
import app.payment.EditPaymentFragment;
import app.payment.ListPaymentFragment;
import app.profile.AddProfileFragment;
import app.profile.AddProfileFragment2;
import app.profile.EditProfileFragment;
import app.profile.ProfileListFragment;
import app.promo.PromoFragment;
import app.subscription.SubscriptionsViewModel;
import app.ui.ChangePasswordFragment;
import app.ui.LogoutFragment;
import app.ui.ProfileListAdapter;
import app.ui.dialogs.ResetPasswordFragment;
import app.ui.dialogs.SignInFragment2;
import app.ui.helper.ServiceReturnHelper;
import app.unsubscribe.UnsubscriptionFragment;
import additionalinfo.AdditionalInfoViewModel;
import additionalinfo.CoverageAreaViewModel;
import additionalinfo.JobConfirmationViewModel;
import additionalinfo.JobWhereViewModel;
import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.core.activities.fragments.SignInFragment;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;
import com.synotec.owner.core.utils.geocoder.ReverseGeocoder;
import com.synotec.owner.notifications.RegistrationIntentService;
import confirmation.ConfirmationViewModel;
import confirmation.SwapConfirmationViewModel;
import rating.RateServicePresenter;
import splash.SplashViewModel;
import signup.SignUpFragment;
import subscriptionflow.SubscriptionFlowViewModel;
import z5.SubscriptionWhenViewModel;

import javax.inject.Singleton;

/**
 * The Singleton scope matches the Singleton marks on the module methods; DaggerAppComponent wraps
 * those bindings in caching providers, so each component object holds one instance of each.
 */
@Singleton
public interface AppComponent {

    void injectAddPaymentFragment(AddPaymentFragment addPaymentFragment);

    /**
     * The car-model filter gets the single CarRequest the component caches, the same object the
     * car-make filter and CarViewModel receive.
     */
    void injectCarModelFilter(CarModelAdapter.AutocompleteFilter filter);

    void injectPromoFragment(PromoFragment fragment);

    void injectSignInFragment(SignInFragment fragment);

    void injectUnsubscribeViewModel(UnsubscribeViewModel viewModel);

    void injectAddProfileFragment2(AddProfileFragment2 fragment);

    /**
     * SignInFragment2 gets the same four sign-in members as SignInFragment plus a
     * SubscriptionStatusApi.
     */
    void injectSignInFragment2(SignInFragment2 fragment);

    void injectSwapConfirmation(SwapConfirmationViewModel viewModel);

    void injectCarMakeFilter(CarMakeAdapter.AutocompleteFilter filter);

    void injectPaymentCardsFragment(ListPaymentFragment paymentCardsFragment);

    void injectDashboardViewModel(DashboardViewModel viewModel);

    /**
     * The application must be set before build; passing null to application throws at once, and
     * build throws if application was never called, so a component always holds a non-null
     * application.
     */
    interface Builder {
        /**
         * Returns the same builder so calls chain, as in builder().application(app).build().
         */
        Builder application(SynoTecOwnerApplication application);

        /**
         * Each call makes a new component with its own cached objects, so two built components
         * share none of them.
         */
        AppComponent build();
    }

    void injectAndroidInjector(SynoTecOwnerApplication app);

    void injectEtaCalculator(ETAValetCalculator instance);

    void injectChangePasswordFragment(ChangePasswordFragment instance);

    void injectAdditionalInfoViewModel(AdditionalInfoViewModel viewModel);

    /**
     * TokenManager gets a new SignInApi and a new GoogleLoginApi, both backed by the one shared
     * APIServices.
     */
    void injectTokenManager(TokenManager tokenManager);

    void injectRegistrationService(RegistrationIntentService registrationIntentService);

    void injectAddProfileFragment(AddProfileFragment addProfileFragment);

    void injectCoverageAreaLoader(CoverageAreaLoader loader);

    void injectAndroidLocationFinder(BaseValetMapFragment2 baseValetMapFragment);

    void injectFavoritesViewModel(FavoritesViewModel viewModel);

    void injectServiceReturnHelper(ServiceReturnHelper serviceReturnHelper);

    void injectAddFavoriteViewModel(AddFavoriteViewModel addFavoriteViewModel);

    void injectEditProfileFragment(EditProfileFragment editProfileFragment);

    void injectCancelBookingViewModel(CancelBookingViewModel cancelBookingViewModel);

    void injectUnsubscriptionFragment(UnsubscriptionFragment unsubscribeFragment);

    void injectJobsHistoryFragment(JobsHistoryFragment detailsFragment);

    void injectReactivateViewModel(ReactivateViewModel viewModel);

    void injectJobConfirmationViewModel(JobConfirmationViewModel jobConfirmationViewModel);

    void injectRateReviewViewModel(RateReviewViewModel rateReviewViewModel);

    void injectStatusCancelFragment(StatusCancelFragment instance);

    void injectJobWhereViewModel(JobWhereViewModel viewModel);

    void injectMapViewModel(MapViewModel mapViewModel);

    void injectCarViewModel(CarViewModel carViewModel);

    void injectCoverageAreaViewModel(CoverageAreaViewModel coverageAreaViewModel);

    void injectConfirmationViewModel(ConfirmationViewModel confirmationViewModel);

    void injectLogoutFragment(LogoutFragment logoutFragment);

    void injectProfileListFragment(ProfileListFragment profileListFragment);

    void injectSubscriptionFlowViewModel(SubscriptionFlowViewModel viewModel);

    void injectReverseGeocoder(ReverseGeocoder geocoder);

    void injectProfileListAdapter(ProfileListAdapter adapter);

    void injectSubscriptionsViewModel(SubscriptionsViewModel viewModel);

    void injectSubscriptionsHistoryFragment(SubscriptionsHistoryFragment fragment);

    void injectRateServicePresenter(RateServicePresenter rateServicePresenter);

    void injectSubscriptionWhenViewModel(SubscriptionWhenViewModel subscriptionWhenViewModel);

    void injectResetPasswordFragment(ResetPasswordFragment resetPasswordFragment);

    /**
     * Takes a SplashViewModel, which is filled with a SubscriptionStatusApi and a
     * RequestStatusApi.
     */
    void injectSettingsFragment(SplashViewModel viewModel);

    void injectEditPaymentFragment(EditPaymentFragment editPaymentFragment);

    void injectSignUpFragment(SignUpFragment signUpFragment);
}
