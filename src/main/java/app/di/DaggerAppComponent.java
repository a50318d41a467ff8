/*
 * Builds and holds the app's object graph and fills the members of each object handed to an inject
 * method. The builder checks that an application was given, then the constructor runs initialize,
 * which links factory providers into a chain: Gson feeds a converter factory, the logging and
 * token interceptors feed an OkHttp client, both feed Retrofit, and Retrofit feeds one
 * APIServices. Each inject method delegates to a populate method, which passes dependencies to
 * per-type injector helpers. Cached objects come from the memoizing providers and are shared by
 * every target, while the create methods build a fresh request wrapper for each injection around
 * the shared APIServices.
 */
package app.di;

import app.addcar.CarMakeAdapter;
import app.addcar.CarMakeFilterInjector;
import app.addcar.CarModelAdapter;
import app.addcar.CarModelFilterInjector;
import app.addcar.CarViewModel;
import app.addcar.CarViewModelInjector;
import app.auth.TokenInterceptor;
import app.auth.TokenManager;
import app.auth.TokenManagerInjector;
import app.dashboard.DashboardViewModel;
import app.dashboard.DashboardViewModelInjector;
import app.favorite.ui.AddFavoriteViewModel;
import app.favorite.ui.AddFavoriteViewModelInjector;
import app.favorite.ui.FavoritesViewModel;
import app.favorite.ui.FavoritesViewModelInjector;
import app.garage.details.CancelBookingViewModel;
import app.garage.details.CancelBookingViewModelInjector;
import app.garage.details.RateReviewViewModel;
import app.garage.details.RateReviewViewModelInjector;
import app.garage.details.ReactivateViewModel;
import app.garage.details.ReactivateViewModelInjector;
import app.garage.details.UnsubscribeViewModel;
import app.garage.details.UnsubscribeViewModelInjector;
import app.history.ChargesFragmentMembersInjector;
import app.history.DetailsFragmentMembersInjector;
import app.history.JobsHistoryFragment;
import app.history.SubscriptionsHistoryFragment;
import app.map.BaseValetMapFragment2;
import app.map.CoverageAreaLoader;
import app.map.ElapsedTimeInjector;
import app.map.MapViewModel;
import app.map.MapViewModelInjector;
import app.map.StatusCancelFragment;
import app.map.StatusCancelFragmentInjector;
import app.payment.AddPaymentFragment;
import app.payment.EditPaymentFragment;
import app.payment.ListPaymentFragment;
import app.payment.PaymentCardsFragmentInjector;
import app.payment.PaymentFragmentInjector;
import app.profile.AddProfileFragment;
import app.profile.AddProfileFragment2;
import app.profile.AddProfileFragment2Injector;
import app.profile.AddProfileFragmentInjector;
import app.profile.EditProfileFragment;
import app.profile.EditProfileFragmentInjector;
import app.profile.ProfileListFragment;
import app.profile.ProfileListFragmentInjector;
import app.promo.PromoFragment;
import app.promo.PromoInjector;
import app.request.CarRequest;
import app.request.CoverageRequest;
import app.request.CreditCardRequest;
import app.request.DriversApi;
import app.request.EtaApi;
import app.request.FavoritesApi;
import app.request.FcmTokenApi;
import app.request.GarageApi;
import app.request.GoogleLoginApi;
import app.request.JobsHistoryApi;
import app.request.OnDemandApi;
import app.request.ProfileRequest;
import app.request.PromoRequest;
import app.request.RequestStatusApi;
import app.request.RequestStatusRequest;
import app.request.ReservationApi;
import app.request.SignInApi;
import app.request.SubscriptionApi;
import app.request.SubscriptionResumeApi;
import app.request.SubscriptionStatusApi;
import app.request.UnSubscriptionApi;
import app.request.UserApi;
import app.subscription.SubscriptionsViewModel;
import app.subscription.SubscriptionsViewModelInjector;
import app.ui.ChangePasswordFragment;
import app.ui.FragmentMembersInjector;
import app.ui.LogoutFragment;
import app.ui.LogoutFragmentMembersInjector;
import app.ui.ProfileListAdapter;
import app.ui.ProfileListAdapterMembersInjector;
import app.ui.dialogs.ResetPasswordFragment;
import app.ui.dialogs.ResetPasswordFragmentInjector;
import app.ui.dialogs.SignInFragment2;
import app.ui.dialogs.SignInFragment2Injector;
import app.ui.helper.ServiceInjector;
import app.ui.helper.ServiceReturnHelper;
import app.unsubscribe.UnsubscriptionFragment;
import app.unsubscribe.UnsubscriptionFragmentInjector;
import additionalinfo.AdditionalInfoViewModel;
import additionalinfo.AdditionalInfoViewModelInjector;
import additionalinfo.CoverageAreaViewModel;
import additionalinfo.CoverageAreaViewModelInjector;
import additionalinfo.JobConfirmationViewModel;
import additionalinfo.JobConfirmationViewModelInjector;
import additionalinfo.JobWhereViewModel;
import additionalinfo.JobWhereViewModelInjector;
import android.content.SharedPreferences;
import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.core.activities.fragments.SignInFragment;
import com.synotec.owner.core.activities.fragments.SignInFragment_MembersInjector;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;
import com.synotec.owner.core.utils.eta.ETAValetCalculator_MembersInjector;
import com.synotec.owner.core.utils.geocoder.ReverseGeocoder;
import com.synotec.owner.core.utils.geocoder.ReverseGeocoder_MembersInjector;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.ApiGoogle;
import com.synotec.owner.notifications.RegistrationIntentService;
import com.google.gson.Gson;
import confirmation.ConfirmationViewModel;
import confirmation.ConfirmationViewModelInjector;
import confirmation.SwapConfirmationViewModel;
import confirmation.SwapConfirmationViewModelInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import registration.RegistrationIntentServiceInjector;
import rating.RateRequest;
import rating.RateServicePresenter;
import rating.RateServicePresenterInjector;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import splash.SplashViewModel;
import splash.SplashViewModelInjector;
import signup.SignUpFragment;
import signup.SignUpFragmentInjector;
import subscriptionflow.SubscriptionFlowViewModel;
import subscriptionflow.SubscriptionFlowViewModelInjector;
import z5.SubscriptionWhenViewModel;
import subscriptionwhen.SubscriptionWhenViewModelInjector;

@SuppressWarnings("ALL")
public final class DaggerAppComponent implements AppComponent {
  /**
   * Holds one UnSubscriptionApi, shared by the unsubscribe, reactivate and rate-review view models
   * and by the unsubscription fragment.
   */
  private Provider<UnSubscriptionApi> vehicleServiceProvider;

  /**
   * Holds one SubscriptionApi, given to the subscriptions history fragment and to the
   * subscription-when and confirmation view models.
   */
  private Provider<SubscriptionApi> userServiceProvider;

  /**
   * Holds one PromoRequest; in this class only PromoFragment receives it.
   */
  private Provider<PromoRequest> provideAuthServiceProvider;

  /**
   * Wraps the application passed to the builder so the SharedPreferences factory can read it.
   */
  private Provider<SynoTecOwnerApplication> applicationProvider;

  /**
   * Reads SharedPreferences once on first use; only SignUpFragment receives it.
   */
  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  /**
   * One Gson, used solely to build the converter factory.
   */
  private Provider<Gson> gsonProvider;

  /**
   * One TokenInterceptor, passed to the OkHttp client factory.
   */
  private Provider<TokenInterceptor> tokenInterceptorProvider;

  /**
   * One logging interceptor, also passed to the OkHttp client factory.
   */
  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptorProvider;

  /**
   * One OkHttpClient, shared by the Retrofit behind APIServices and by ApiGoogle.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * One converter factory, shared by Retrofit and ApiGoogle.
   */
  private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

  /**
   * One Retrofit, from which the single APIServices is made.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  /**
   * The single APIServices that every create method and every repository provider in this class
   * builds on.
   */
  private Provider<APIServices> provideAPIServicesProvider;

  /**
   * ApiGoogle is built from the converter factory and client directly rather than from the
   * Retrofit provider; only ReverseGeocoder receives it.
   */
  private Provider<ApiGoogle> provideApiGoogleProvider;

  /**
   * One CarRequest, shared by both autocomplete filters and CarViewModel.
   */
  private Provider<CarRequest> provideClientProvider;

  /**
   * Private, so components come only from the builder, which has already rejected a null
   * application.
   */
  private DaggerAppComponent(AppModule appModuleParam, SynoTecOwnerApplication applicationParam) {

    initialize(appModuleParam, applicationParam);
  }

  /**
   * Starting point for building a component: builder().application(app).build().
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * This and every other create method below return a new wrapper on each call, so two injected
   * objects, or two injections of one object, never share a wrapper; only the APIServices
   * underneath is shared.
   */
  private RequestStatusRequest createRequestStatusRequest() {
    return new RequestStatusRequest(provideAPIServicesProvider.get());
  }

  private CoverageRequest createCoverageRequest() {
    return new CoverageRequest(provideAPIServicesProvider.get());
  }

  private DriversApi createDriversApi() {
    return new DriversApi(provideAPIServicesProvider.get());
  }

  private EtaApi createEtaApi() {
    return new EtaApi(provideAPIServicesProvider.get());
  }

  private FavoritesApi createFavoritesApi() {
    return new FavoritesApi(provideAPIServicesProvider.get());
  }

  private FcmTokenApi createFcmTokenApi() {
    return new FcmTokenApi(provideAPIServicesProvider.get());
  }

  private GarageApi createGarageApi() {
    return new GarageApi(provideAPIServicesProvider.get());
  }

  private GoogleLoginApi createGoogleLoginApi() {
    return new GoogleLoginApi(provideAPIServicesProvider.get());
  }

  private JobsHistoryApi createJobsHistoryApi() {
    return new JobsHistoryApi(provideAPIServicesProvider.get());
  }

  private SignInApi createSignInApi() {
    return new SignInApi(provideAPIServicesProvider.get());
  }

  private OnDemandApi createOnDemandApi() {
    return new OnDemandApi(provideAPIServicesProvider.get());
  }

  private CreditCardRequest createCreditCardRequest() {
    return new CreditCardRequest(provideAPIServicesProvider.get());
  }

  private ProfileRequest createProfileRequest() {
    return new ProfileRequest(provideAPIServicesProvider.get());
  }

  private RateRequest createRateRequest() {
    return new RateRequest(provideAPIServicesProvider.get());
  }

  private RequestStatusApi createRequestStatusApi() {
    return new RequestStatusApi(provideAPIServicesProvider.get());
  }

  private ReservationApi createReservationApi() {
    return new ReservationApi(provideAPIServicesProvider.get());
  }

  private SubscriptionResumeApi createSubscriptionResumeApi() {
    return new SubscriptionResumeApi(provideAPIServicesProvider.get());
  }

  private SubscriptionStatusApi createSubscriptionStatusApi() {
    return new SubscriptionStatusApi(provideAPIServicesProvider.get());
  }

  private UserApi createUserApi() {
    return new UserApi(provideAPIServicesProvider.get());
  }

  /**
   * DoubleCheck makes each provider build its object on the first get and return that same object
   * afterwards, which is how each Singleton binding stays single per component; nothing is built
   * during initialize itself.
   */
  private void initialize(final AppModule appModuleParam, final SynoTecOwnerApplication applicationParam) {
    // Order matters: each create call captures the current value of the provider fields it is
    // given, so a provider must be assigned before any later line passes it on; moving this line
    // below the next would hand the converter factory a null provider.
    this.gsonProvider = DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create());
    this.provideGsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideGsonConverterFactoryFactory.create(gsonProvider));
    this.provideHttpLoggingInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideHttpLoggingInterceptorFactory.create());
    this.tokenInterceptorProvider = DoubleCheck.provider(NetworkModule_ProvideTokenInterceptorFactory.create());
    // The client factory takes both interceptor providers, so the two lines above must run first.
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(provideHttpLoggingInterceptorProvider, tokenInterceptorProvider));
    // Retrofit combines the shared converter factory and the shared client.
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(provideGsonConverterFactoryProvider, provideOkHttpClientProvider));
    // The three repository providers below capture this provider, so it must be assigned before
    // them.
    this.provideAPIServicesProvider = DoubleCheck.provider(NetworkModule_ProvideAPIServicesFactory.create(provideRetrofitProvider));
    this.provideAuthServiceProvider = DoubleCheck.provider(RepositoryModule_ProvideAuthServiceFactory.create(provideAPIServicesProvider));
    this.vehicleServiceProvider = DoubleCheck.provider(RepositoryModule_ProvideVehicleServiceFactory.create(provideAPIServicesProvider));
    this.userServiceProvider = DoubleCheck.provider(RepositoryModule_ProvideUserServiceFactory.create(provideAPIServicesProvider));
    // The application needs no caching; InstanceFactory simply returns the given object from get.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // Uses the module created by the builder and the application provider assigned on the line
    // above.
    this.provideSharedPreferencesProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesFactory.create(appModuleParam, applicationProvider));
    this.provideClientProvider = DoubleCheck.provider(RepositoryModule_ProvideClientFactory.create(provideAPIServicesProvider));
    // Captures the same converter factory and client providers, so ApiGoogle reuses their single
    // instances.
    this.provideApiGoogleProvider =
        DoubleCheck.provider(NetworkModule_ProvideApiGoogleFactory.create(provideGsonConverterFactoryProvider, provideOkHttpClientProvider));
  }

  @Override
  public void injectAndroidInjector(SynoTecOwnerApplication app) {
  }

  /**
   * Each populate method fills the instance through injector helpers and returns it; the inject
   * methods ignore the return value.
   */
  private CoverageAreaLoader populateCoverageAreaLoader(CoverageAreaLoader instance) {
    ElapsedTimeInjector.injectCoverageAreaManager(instance, createCoverageRequest());
    return instance;
  }

  private ServiceReturnHelper populateServiceReturnHelper(ServiceReturnHelper instance) {
    ServiceInjector.injectService(instance, createOnDemandApi());
    return instance;
  }

  private ETAValetCalculator populateETAValetCalculator(ETAValetCalculator instance) {
    ETAValetCalculator_MembersInjector.injectEtaManager(instance, createEtaApi());
    return instance;
  }

  private ChangePasswordFragment populateChangePasswordFragment(ChangePasswordFragment instance) {
    FragmentMembersInjector.injectUserManager(instance, createUserApi());
    return instance;
  }

  private AdditionalInfoViewModel populateAdditionalInfoViewModel(AdditionalInfoViewModel instance) {
    AdditionalInfoViewModelInjector.injectOnDemandApi(instance, createOnDemandApi());
    return instance;
  }

  /**
   * TokenManager needs two login wrappers, each newly created for this call.
   */
  private TokenManager populateTokenManager(TokenManager instance) {
    TokenManagerInjector.injectSignInApi(instance, createSignInApi());
    TokenManagerInjector.injectGoogleLoginApi(instance, createGoogleLoginApi());
    return instance;
  }

  private RegistrationIntentService populateRegistrationIntentService(RegistrationIntentService instance) {
    RegistrationIntentServiceInjector.injectFcmTokenApi(instance, createFcmTokenApi());
    return instance;
  }

  /**
   * AddPaymentFragment and EditPaymentFragment both go through PaymentFragmentInjector and each
   * gets its own new CreditCardRequest.
   */
  private AddPaymentFragment populateAddPaymentFragment(AddPaymentFragment instance) {
    PaymentFragmentInjector.injectCreditCardRequest(instance, createCreditCardRequest());
    return instance;
  }

  /**
   * The add-profile, edit-profile and profile-list targets each get a separate new ProfileRequest.
   */
  private AddProfileFragment populateAddProfileFragment(AddProfileFragment instance) {
    AddProfileFragmentInjector.injectProfileRequest(instance, createProfileRequest());
    return instance;
  }

  private AddProfileFragment2 populateAddProfileFragment2(AddProfileFragment2 instance) {
    AddProfileFragment2Injector.injectProfileRequest(instance, createProfileRequest());
    return instance;
  }

  private CarModelAdapter.AutocompleteFilter populateAutocompleteFilter(
      CarModelAdapter.AutocompleteFilter instance) {
    // Uses the cached CarRequest rather than a create method, so every car lookup shares one
    // object.
    CarModelFilterInjector.injectCarRequest(instance, provideClientProvider.get());
    return instance;
  }

  /**
   * Favorites, add-favorite, job-where and map view models each get a separate new FavoritesApi.
   */
  private FavoritesViewModel populateFavoritesViewModel(FavoritesViewModel instance) {
    FavoritesViewModelInjector.injectFavoritesApi(instance, createFavoritesApi());
    return instance;
  }

  private AddFavoriteViewModel populateAddFavoriteViewModel(AddFavoriteViewModel instance) {
    AddFavoriteViewModelInjector.injectFavoritesApi(instance, createFavoritesApi());
    return instance;
  }

  private CoverageAreaViewModel populateCoverageAreaViewModel(CoverageAreaViewModel instance) {
    CoverageAreaViewModelInjector.injectCoverageRequest(instance, createCoverageRequest());
    return instance;
  }

  private CarViewModel populateCarViewModel(CarViewModel instance) {
    CarViewModelInjector.injectCarRequest(instance, provideClientProvider.get());
    return instance;
  }

  /**
   * LogoutFragment gets a UserApi as its account service and a GoogleLoginApi as its session
   * manager, both new.
   */
  private LogoutFragment populateLogoutFragment(LogoutFragment instance) {
    LogoutFragmentMembersInjector.injectAccountService(instance, createUserApi());
    LogoutFragmentMembersInjector.injectSessionManager(instance, createGoogleLoginApi());
    return instance;
  }

  private ProfileListFragment populateProfileListFragment(ProfileListFragment instance) {
    ProfileListFragmentInjector.injectProfileRequest(instance, createProfileRequest());
    return instance;
  }

  /**
   * Two separate new wrappers over the same APIServices, one for subscription status and one for
   * request status.
   */
  private SplashViewModel populateSplashViewModel(SplashViewModel instance) {
    SplashViewModelInjector.injectSubscriptionStatusApi(instance, createSubscriptionStatusApi());
    SplashViewModelInjector.injectRequestStatusApi(instance, createRequestStatusApi());
    return instance;
  }

  private ReverseGeocoder populateReverseGeocoder(ReverseGeocoder instance) {
    // ReverseGeocoder is the only target given ApiGoogle instead of a wrapper over APIServices.
    ReverseGeocoder_MembersInjector.injectApiGoogle(instance, provideApiGoogleProvider.get());
    return instance;
  }

  private ProfileListAdapter populateProfileListAdapter(ProfileListAdapter instance) {
    ProfileListAdapterMembersInjector.injectProfileService(instance, createProfileRequest());
    return instance;
  }

  /**
   * Fills the jobs history fragment through DetailsFragmentMembersInjector with a new
   * JobsHistoryApi.
   */
  private JobsHistoryFragment populateJobsHistoryFragment(JobsHistoryFragment instance) {
    DetailsFragmentMembersInjector.injectService(instance, createJobsHistoryApi());
    return instance;
  }

  /**
   * A new SubscriptionStatusApi is made here, separate from the ones the splash, sign-in and
   * subscription-flow targets receive.
   */
  private SubscriptionsViewModel populateSubscriptionsViewModel(SubscriptionsViewModel instance) {
    SubscriptionsViewModelInjector.injectSubscriptionStatusApi(instance, createSubscriptionStatusApi());
    return instance;
  }

  private SubscriptionsHistoryFragment populateSubscriptionsHistoryFragment(
      SubscriptionsHistoryFragment instance) {
    // Passes the cached SubscriptionApi as the tracker member.
    ChargesFragmentMembersInjector.injectTracker(instance, userServiceProvider.get());
    return instance;
  }

  private ResetPasswordFragment populateResetPasswordFragment(ResetPasswordFragment instance) {
    ResetPasswordFragmentInjector.injectUserApi(instance, createUserApi());
    return instance;
  }

  private RateServicePresenter populateRateServicePresenter(RateServicePresenter instance) {
    // RateServicePresenter gets a new RateRequest over the shared APIServices.
    RateServicePresenterInjector.injectRateRequest(instance, createRateRequest());
    return instance;
  }

  private EditProfileFragment populateEditProfileFragment(EditProfileFragment instance) {
    EditProfileFragmentInjector.injectProfileRequest(instance, createProfileRequest());
    return instance;
  }

  private JobWhereViewModel populateJobWhereViewModel(JobWhereViewModel instance) {
    JobWhereViewModelInjector.injectFavoritesApi(instance, createFavoritesApi());
    return instance;
  }

  private CancelBookingViewModel populateCancelBookingViewModel(CancelBookingViewModel instance) {
    CancelBookingViewModelInjector.injectReservationApi(instance, createReservationApi());
    return instance;
  }

  private SubscriptionFlowViewModel populateSubscriptionFlowViewModel(
      SubscriptionFlowViewModel instance) {
    SubscriptionFlowViewModelInjector.injectGarageApi(instance, createGarageApi());
    SubscriptionFlowViewModelInjector.injectSubscriptionStatusApi(instance, createSubscriptionStatusApi());
    return instance;
  }

  private SubscriptionWhenViewModel populateSubscriptionWhenViewModel(SubscriptionWhenViewModel instance) {
    // Passes the cached SubscriptionApi, the same object the confirmation view model receives.
    SubscriptionWhenViewModelInjector.injectSubscriptionApi(instance, userServiceProvider.get());
    return instance;
  }

  private RateReviewViewModel populateRateReviewViewModel(RateReviewViewModel instance) {
    // Passes the cached UnSubscriptionApi, shared with the unsubscribe and reactivate view models
    // and the unsubscription fragment.
    RateReviewViewModelInjector.injectUnSubscriptionApi(instance, vehicleServiceProvider.get());
    return instance;
  }

  private UnsubscribeViewModel populateUnsubscribeViewModel(UnsubscribeViewModel instance) {
    UnsubscribeViewModelInjector.injectUnSubscriptionApi(instance, vehicleServiceProvider.get());
    return instance;
  }

  private UnsubscriptionFragment populateUnsubscriptionFragment(UnsubscriptionFragment instance) {
    UnsubscriptionFragmentInjector.injectUnSubscriptionApi(instance, vehicleServiceProvider.get());
    return instance;
  }

  /**
   * SignInFragment takes four request objects; each create call builds a new one, even for types
   * other targets also use.
   */
  private SignInFragment populateSignInFragment(SignInFragment instance) {
    SignInFragment_MembersInjector.injectLoginManager(instance, createSignInApi());
    SignInFragment_MembersInjector.injectRequestManager(instance, createRequestStatusApi());
    SignInFragment_MembersInjector.injectCoverageAreaManager(instance, createCoverageRequest());
    SignInFragment_MembersInjector.injectGoogleAuthManager(instance, createGoogleLoginApi());
    return instance;
  }

  /**
   * Mixes new wrappers for resume and reservation with the cached SubscriptionApi from
   * userServiceProvider.
   */
  private ConfirmationViewModel populateConfirmationViewModel(ConfirmationViewModel instance) {
    ConfirmationViewModelInjector.injectSubscriptionResumeApi(instance, createSubscriptionResumeApi());
    ConfirmationViewModelInjector.injectSubscriptionApi(instance, userServiceProvider.get());
    ConfirmationViewModelInjector.injectReservationApi(instance, createReservationApi());
    return instance;
  }

  private SwapConfirmationViewModel populateSwapConfirmationViewModel(SwapConfirmationViewModel instance) {
    SwapConfirmationViewModelInjector.injectSubscriptionResumeApi(instance, createSubscriptionResumeApi());
    SwapConfirmationViewModelInjector.injectReservationApi(instance, createReservationApi());
    return instance;
  }

  private CarMakeAdapter.AutocompleteFilter populateCarMakeFilter(
      CarMakeAdapter.AutocompleteFilter instance) {
    CarMakeFilterInjector.injectCarRequest(instance, provideClientProvider.get());
    return instance;
  }

  /**
   * MapViewModel receives four new wrappers, including both a RequestStatusApi and a
   * RequestStatusRequest.
   */
  private MapViewModel populateMapViewModel(MapViewModel instance) {
    MapViewModelInjector.injectFavoritesApi(instance, createFavoritesApi());
    MapViewModelInjector.injectRequestStatusApi(instance, createRequestStatusApi());
    MapViewModelInjector.injectRequestStatusRequest(instance, createRequestStatusRequest());
    MapViewModelInjector.injectCoverageRequest(instance, createCoverageRequest());
    return instance;
  }

  private JobConfirmationViewModel populateJobConfirmationViewModel(JobConfirmationViewModel instance) {
    JobConfirmationViewModelInjector.injectOnDemandApi(instance, createOnDemandApi());
    return instance;
  }

  private StatusCancelFragment populateStatusCancelFragment(StatusCancelFragment instance) {
    // StatusCancelFragment gets a new OnDemandApi as its cancel service, separate from the ones
    // given to the job-confirmation and additional-info view models.
    StatusCancelFragmentInjector.injectCancelRequestService(instance, createOnDemandApi());
    return instance;
  }

  /**
   * Three new wrappers for the dashboard: user, request status and drivers.
   */
  private DashboardViewModel populateDashboardViewModel(DashboardViewModel instance) {
    DashboardViewModelInjector.injectUserApi(instance, createUserApi());
    DashboardViewModelInjector.injectRequestStatusApi(instance, createRequestStatusApi());
    DashboardViewModelInjector.injectDriversApi(instance, createDriversApi());
    return instance;
  }

  /**
   * Reuses SignInFragment's injector helpers for the four sign-in members, so those helpers accept
   * a SignInFragment2 too, then adds a SubscriptionStatusApi.
   */
  private SignInFragment2 populateSignInFragment22(SignInFragment2 instance) {
    SignInFragment_MembersInjector.injectLoginManager(instance, createSignInApi());
    SignInFragment_MembersInjector.injectRequestManager(instance, createRequestStatusApi());
    SignInFragment_MembersInjector.injectCoverageAreaManager(instance, createCoverageRequest());
    SignInFragment_MembersInjector.injectGoogleAuthManager(instance, createGoogleLoginApi());
    SignInFragment2Injector.injectSubscriptionStatusApi(instance, createSubscriptionStatusApi());
    return instance;
  }

  private PromoFragment populatePromoFragment(PromoFragment instance) {
    // PromoFragment gets the cached PromoRequest held in provideAuthServiceProvider.
    PromoInjector.injectPromoService(instance, provideAuthServiceProvider.get());
    return instance;
  }

  private SignUpFragment populateSignUpFragment(SignUpFragment instance) {
    SignUpFragmentInjector.injectUserApi(instance, createUserApi());
    // The first call here triggers PreferencesProvider.getPreferences through the caching
    // provider; later calls reuse that result.
    SignUpFragmentInjector.injectSharedPreferences(instance, provideSharedPreferencesProvider.get());
    SignUpFragmentInjector.injectGoogleLoginApi(instance, createGoogleLoginApi());
    return instance;
  }

  /**
   * Each inject method forwards to its populate method; calling one again on the same object
   * replaces the non-cached members with new wrappers.
   */
  @Override
  public void injectCoverageAreaLoader(CoverageAreaLoader arg0) {
    populateCoverageAreaLoader(arg0);
  }

  @Override
  public void injectServiceReturnHelper(ServiceReturnHelper arg0) {
    populateServiceReturnHelper(arg0);
  }

  @Override
  public void injectAndroidLocationFinder(BaseValetMapFragment2 arg0) {
  }

  @Override
  public void injectEditProfileFragment(EditProfileFragment arg0) {
    populateEditProfileFragment(arg0);
  }

  @Override
  public void injectEditPaymentFragment(EditPaymentFragment arg0) {
    populateEditPaymentFragment(arg0);
  }

  @Override
  public void injectSignUpFragment(SignUpFragment arg0) {
    populateSignUpFragment(arg0);
  }

  @Override
  public void injectCarViewModel(CarViewModel arg0) {
    populateCarViewModel(arg0);
  }

  @Override
  public void injectCoverageAreaViewModel(CoverageAreaViewModel arg0) {
    populateCoverageAreaViewModel(arg0);
  }

  @Override
  public void injectAddFavoriteViewModel(AddFavoriteViewModel arg0) {
    populateAddFavoriteViewModel(arg0);
  }

  @Override
  public void injectJobWhereViewModel(JobWhereViewModel arg0) {
    populateJobWhereViewModel(arg0);
  }

  @Override
  public void injectJobsHistoryFragment(JobsHistoryFragment arg0) {
    populateJobsHistoryFragment(arg0);
  }

  @Override
  public void injectSubscriptionsHistoryFragment(SubscriptionsHistoryFragment arg0) {
    populateSubscriptionsHistoryFragment(arg0);
  }

  @Override
  public void injectEtaCalculator(ETAValetCalculator arg0) {
    populateETAValetCalculator(arg0);
  }

  @Override
  public void injectJobConfirmationViewModel(JobConfirmationViewModel arg0) {
    populateJobConfirmationViewModel(arg0);
  }

  @Override
  public void injectLogoutFragment(LogoutFragment arg0) {
    populateLogoutFragment(arg0);
  }

  @Override
  public void injectStatusCancelFragment(StatusCancelFragment arg0) {
    populateStatusCancelFragment(arg0);
  }

  @Override
  public void injectCancelBookingViewModel(CancelBookingViewModel arg0) {
    populateCancelBookingViewModel(arg0);
  }

  @Override
  public void injectProfileListAdapter(ProfileListAdapter arg0) {
    populateProfileListAdapter(arg0);
  }

  @Override
  public void injectReverseGeocoder(ReverseGeocoder arg0) {
    populateReverseGeocoder(arg0);
  }

  @Override
  public void injectSubscriptionsViewModel(SubscriptionsViewModel arg0) {
    populateSubscriptionsViewModel(arg0);
  }

  @Override
  public void injectMapViewModel(MapViewModel arg0) {
    populateMapViewModel(arg0);
  }

  @Override
  public void injectSignInFragment(SignInFragment arg0) {
    populateSignInFragment(arg0);
  }

  @Override
  public void injectPaymentCardsFragment(ListPaymentFragment arg0) {
    populatePaymentCardsFragment(arg0);
  }

  @Override
  public void injectCarModelFilter(CarModelAdapter.AutocompleteFilter arg0) {
    // The car-model filter is filled by populateAutocompleteFilter, which gives it the cached
    // CarRequest.
    populateAutocompleteFilter(arg0);
  }

  @Override
  public void injectAddPaymentFragment(AddPaymentFragment arg0) {
    populateAddPaymentFragment(arg0);
  }

  @Override
  public void injectFavoritesViewModel(FavoritesViewModel arg0) {
    populateFavoritesViewModel(arg0);
  }

  @Override
  public void injectPromoFragment(PromoFragment arg0) {
    populatePromoFragment(arg0);
  }

  @Override
  public void injectAddProfileFragment2(AddProfileFragment2 arg0) {
    populateAddProfileFragment2(arg0);
  }

  @Override
  public void injectSignInFragment2(SignInFragment2 arg0) {
    // Forwards to populateSignInFragment22, the SignInFragment2 variant.
    populateSignInFragment22(arg0);
  }

  @Override
  public void injectSettingsFragment(SplashViewModel arg0) {
    // Routes injectSettingsFragment to the SplashViewModel populate method.
    populateSplashViewModel(arg0);
  }

  @Override
  public void injectSwapConfirmation(SwapConfirmationViewModel arg0) {
    populateSwapConfirmationViewModel(arg0);
  }

  @Override
  public void injectRegistrationService(RegistrationIntentService arg0) {
    populateRegistrationIntentService(arg0);
  }

  @Override
  public void injectCarMakeFilter(CarMakeAdapter.AutocompleteFilter arg0) {
    // The car-make filter also receives the cached CarRequest.
    populateCarMakeFilter(arg0);
  }

  @Override
  public void injectTokenManager(TokenManager arg0) {
    // Fills TokenManager with new SignInApi and GoogleLoginApi wrappers.
    populateTokenManager(arg0);
  }

  @Override
  public void injectAdditionalInfoViewModel(AdditionalInfoViewModel arg0) {
    populateAdditionalInfoViewModel(arg0);
  }

  @Override
  public void injectChangePasswordFragment(ChangePasswordFragment arg0) {
    populateChangePasswordFragment(arg0);
  }

  @Override
  public void injectProfileListFragment(ProfileListFragment arg0) {
    populateProfileListFragment(arg0);
  }

  @Override
  public void injectRateServicePresenter(RateServicePresenter arg0) {
    populateRateServicePresenter(arg0);
  }

  @Override
  public void injectRateReviewViewModel(RateReviewViewModel arg0) {
    populateRateReviewViewModel(arg0);
  }

  @Override
  public void injectUnsubscriptionFragment(UnsubscriptionFragment arg0) {
    populateUnsubscriptionFragment(arg0);
  }

  @Override
  public void injectSubscriptionFlowViewModel(SubscriptionFlowViewModel arg0) {
    populateSubscriptionFlowViewModel(arg0);
  }

  @Override
  public void injectSubscriptionWhenViewModel(SubscriptionWhenViewModel arg0) {
    populateSubscriptionWhenViewModel(arg0);
  }

  @Override
  public void injectUnsubscribeViewModel(UnsubscribeViewModel arg0) {
    populateUnsubscribeViewModel(arg0);
  }

  @Override
  public void injectConfirmationViewModel(ConfirmationViewModel arg0) {
    populateConfirmationViewModel(arg0);
  }

  @Override
  public void injectDashboardViewModel(DashboardViewModel arg0) {
    populateDashboardViewModel(arg0);
  }

  @Override
  public void injectAddProfileFragment(AddProfileFragment arg0) {
    populateAddProfileFragment(arg0);
  }

  @Override
  public void injectResetPasswordFragment(ResetPasswordFragment arg0) {
    populateResetPasswordFragment(arg0);
  }

  @Override
  public void injectReactivateViewModel(ReactivateViewModel arg0) {
    populateReactivateViewModel(arg0);
  }

  /**
   * Uses PaymentCardsFragmentInjector, unlike the add and edit payment fragments, and still gets a
   * new CreditCardRequest.
   */
  private ListPaymentFragment populatePaymentCardsFragment(ListPaymentFragment instance) {
    PaymentCardsFragmentInjector.injectCreditCardRequest(instance, createCreditCardRequest());
    return instance;
  }

  private EditPaymentFragment populateEditPaymentFragment(EditPaymentFragment instance) {
    PaymentFragmentInjector.injectCreditCardRequest(instance, createCreditCardRequest());
    return instance;
  }

  private ReactivateViewModel populateReactivateViewModel(ReactivateViewModel instance) {
    // Passes the cached UnSubscriptionApi shared with the unsubscribe and rate-review view models.
    ReactivateViewModelInjector.injectUnSubscriptionApi(instance, vehicleServiceProvider.get());
    return instance;
  }

  /**
   * Collects only the application before build; AppModule takes no settings and is created inside
   * build.
   */
  private static final class Builder implements AppComponent.Builder {
    private SynoTecOwnerApplication application;

    @Override
    public Builder application(SynoTecOwnerApplication application) {
      // Rejects null at once with NullPointerException, so the error shows up where the
      // application is passed.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when application was never called, before any component
      // exists.
      Preconditions.checkBuilderRequirement(application, SynoTecOwnerApplication.class);
      // A new AppModule for each build, so each component has its own module and its own cached
      // objects.
      return new DaggerAppComponent(new AppModule(), application);
    }
  }
}
