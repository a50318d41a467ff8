/*
 * Sets up process-wide services when the Android application starts, and exposes static accessors
 * for the application, its context and the dependency graph. attachBaseContext builds the Dagger
 * component before onCreate runs, so the graph exists before any other startup work. onCreate then
 * configures crash reporting, support and notification channels, stores the static references,
 * calls the superclass, starts attribution tracking and requests the latest map renderer. The
 * renderer actually chosen is reported back through onMapsSdkInitialized. Each static getter
 * returns null until its setup step has run.
 */
package com.synotec.owner;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.synotec.owner.core.utils.LogUtils;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.di.AppComponent;
import app.di.DaggerAppComponent;
import support.ZendeskHelper;

import java.io.File;
import java.util.Map;

import notification.NotificationChannels;
import base.ReservationPeriodDialog;

public class SynoTecOwnerApplication extends ReservationPeriodDialog implements OnMapsSdkInitializedCallback {

    /**
     * These static fields are assigned once per process and shared with every caller of the static
     * getters.
     */
    private static Application application;
    private static Context appContext;
    private static AppComponent appComponent;

    private void initAppsFlyer() {
        AppsFlyerLib.getInstance().setDebugLog(false);
        // The listener only logs what it receives, one line per key and value, and changes no
        // state.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                LogUtils.d("APPSFLYER", "onConversionDataSuccess");
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    LogUtils.d("APPSFLYER", "attribute: " + entry.getKey() + " = " + entry.getValue());
                }
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtils.w("APPSFLYER", "error getting conversion data: " + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogUtils.d("APPSFLYER", "attribute: " + entry.getKey() + " = " + entry.getValue());
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                LogUtils.w("APPSFLYER", "error onAttributionFailure : " + s);
            }
        };
        // The listener is registered with this application as context, and start must follow init.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, this);
        AppsFlyerLib.getInstance().start(this);
    }

    private void initCrashlytics() {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        // Collection is enabled before the environment key is attached to reports.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        firebaseCrashlytics.setCustomKey("ENVIRONMENT", "PROD");
    }

    private void initLibrary() {
        ZendeskHelper.initialize(getApplicationContext());
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * This relies on onCreate having stored appContext; an earlier call throws
     * NullPointerException. Android's getExternalCacheDir can itself return null when shared
     * storage is unavailable.
     */
    public static File getCacheDirectory() {
        return appContext.getExternalCacheDir();
    }

    // Builds the dependency graph and injects this application into it
    private static void initComponent(SynoTecOwnerApplication app) {
        appComponent = DaggerAppComponent.builder().application(app).build();
        appComponent.injectAndroidInjector(app);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Running here rather than in onCreate makes getAppComponent usable before any onCreate
        // step.
        initComponent(this);
    }

    @Override
    public void onCreate() {
        initCrashlytics();
        initLibrary();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationChannels.INSTANCE.createChannels(this);
        // Anything reached from the three steps above that calls getAppContext or getApplication
        // still sees null.
        appContext = getApplicationContext();
        application = this;
        super.onCreate();
        initAppsFlyer();
        // Passing this as the callback routes the renderer result to onMapsSdkInitialized, which
        // may report LEGACY even though LATEST was requested.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Renderer values other than these two fall through without logging.
        switch (renderer) {
            case LATEST:
                LogUtils.i("MAPS-INIT", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                LogUtils.i("MAPS-INIT", "The legacy version of the renderer is used.");
                break;
        }
    }

}
