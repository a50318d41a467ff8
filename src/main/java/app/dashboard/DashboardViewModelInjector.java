/*
 * Three static setters each fill one DashboardViewModel field: userManager from UserApi,
 * requestStatusManager from RequestStatusApi and driversManager from DriversApi. They touch
 * separate fields, so call order does not matter, and null is stored as given.
 */
package app.dashboard;

import app.request.DriversApi;
import app.request.RequestStatusApi;
import app.request.UserApi;

/**
 * Writes what DaggerAppComponent builds into the @Inject fields of DashboardViewModel.
 */
public final class DashboardViewModelInjector {
    public static void injectUserApi(DashboardViewModel instance, UserApi userApi) {
        instance.userManager = userApi;
    }

    public static void injectRequestStatusApi(DashboardViewModel instance, RequestStatusApi requestStatusApi) {
        instance.requestStatusManager = requestStatusApi;
    }

    public static void injectDriversApi(DashboardViewModel instance, DriversApi driversApi) {
        instance.driversManager = driversApi;
    }
}
