/*
 * Field-injection helpers that set MapViewModel's two request and two API dependencies from
 * outside the instance. Each one writes a single field directly, so these helpers rely on those
 * fields being visible within the app.map package.
 */
package app.map;

import app.request.CoverageRequest;
import app.request.FavoritesApi;
import app.request.RequestStatusApi;
import app.request.RequestStatusRequest;

public final class MapViewModelInjector {
    public static void injectRequestStatusRequest(MapViewModel instance, RequestStatusRequest requestStatusRequest) {
        instance.requestStatusRequest = requestStatusRequest;
    }

    public static void injectCoverageRequest(MapViewModel instance, CoverageRequest coverageRequest) {
        instance.coverageRequest = coverageRequest;
    }

    public static void injectFavoritesApi(MapViewModel instance, FavoritesApi favoritesApi) {
        instance.favoritesApi = favoritesApi;
    }

    public static void injectRequestStatusApi(MapViewModel instance, RequestStatusApi requestStatusApi) {
        instance.requestStatusApi = requestStatusApi;
    }
}
