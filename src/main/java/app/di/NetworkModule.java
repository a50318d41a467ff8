/*
 * Static factories each build one network piece from the pieces passed in. Gson feeds the
 * converter factory, the two interceptors feed the client, and the converter and client together
 * feed both Retrofit instances. Both services go through the private retrofit helper, which adds
 * Gson conversion and RxJava 2 call adapters; the two differ only in base address. The private
 * constructor blocks instantiation.
 */
package app.di;

import com.google.gson.Gson;
import com.synotec.owner.core.activities.backend.utils.BackendUtils;
import com.synotec.owner.data.network.APIServices;
import com.synotec.owner.data.network.ApiGoogle;

import app.auth.TokenInterceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The network stack that DaggerAppComponent builds once per component: one OkHttpClient with the
 * logging and token interceptors, shared by the backend's Retrofit and Google's geocoding API.
 */
public final class NetworkModule {

    /** Overrides the geocoding service's base address (tests and the start point it at the stand-in). */
    public static final String GEOCODING_URL_PROPERTY = "synotec.geocoding.url";

    private NetworkModule() {
    }

    static Gson provideGson() {
        return new Gson();
    }

    static GsonConverterFactory provideGsonConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    static HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        // BASIC logs only the request and response lines, not headers or bodies.
        return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    static TokenInterceptor provideTokenInterceptor() {
        return new TokenInterceptor();
    }

    static OkHttpClient provideOkHttpClient(HttpLoggingInterceptor logging, TokenInterceptor tokenInterceptor) {
        // Interceptors run in the order added, so the token interceptor sees each request before
        // the logger does.
        return new OkHttpClient.Builder().addInterceptor(tokenInterceptor).addInterceptor(logging).build();
    }

    static Retrofit provideRetrofit(GsonConverterFactory converter, OkHttpClient client) {
        return retrofit(BackendUtils.getUrl(), converter, client);
    }

    static APIServices provideAPIServices(Retrofit retrofit) {
        return retrofit.create(APIServices.class);
    }

    static ApiGoogle provideApiGoogle(GsonConverterFactory converter, OkHttpClient client) {
        // A set property replaces the default base address; Retrofit requires the base address to
        // end in a slash.
        return retrofit(System.getProperty(GEOCODING_URL_PROPERTY, "https://maps.googleapis.com/"), converter, client)
                .create(ApiGoogle.class);
    }

    private static Retrofit retrofit(String baseUrl, GsonConverterFactory converter, OkHttpClient client) {
        // Each call builds a new Retrofit; only the client and the converter are shared.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
