/*
 * Computes great-circle distances between coordinates and fetches a vehicle return ETA from
 * EtaApi. The constructor asks the application's component to inject etaManager, so a new instance
 * is ready to issue requests. A request runs on the IO scheduler and reports to the stored
 * listener on the Android main thread. Failures are reported too, as the string "N/A".
 */
package com.synotec.owner.core.utils.eta;

import com.synotec.owner.SynoTecOwnerApplication;
import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.data.network.parser.EtaParser;

import app.request.EtaApi;

import java.util.List;

import javax.inject.Inject;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ETAValetCalculator {

    private static final String LOG_TAG = "ETAValetCalculator";

    /**
     * Overwritten by each request, so a response always goes to the listener of the most recent
     * call on this instance.
     */
    private ETAListener etaListener;

    @Inject EtaApi etaManager;

    public interface ETAListener {

        void returnETA(String eta);

    }

    public ETAValetCalculator() {
        SynoTecOwnerApplication.getAppComponent().injectEtaCalculator(this);
    }

    /**
     * @return distance in meters
     */
    public static double distanceWalking(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula on a sphere of radius 6371 km, scaled by 1000 to give metres. Example:
        // (0,0) to (1,0) gives dLat of about 0.01745 rad, c of about 0.01745 and about 111,195 m.
        double earthRadius = 6371.0; // kilometers (or 3958.75 miles)

        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);

        double aThing = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2.0 * Math.atan2(Math.sqrt(aThing), Math.sqrt(1 - aThing));

        return earthRadius * c * 1000; // *1000 to have result in meters
    }

    /**
     * Requests the drop off ETA for the given request and position and reports it to the listener.
     *
     * @param lat           latitude
     * @param lon           longitude
     */
    public void getDropOffValetInCarETA(Double lat,
                                        Double lon,
                                        List<ExtraService> extraServices,
                                        ETAListener listener,
                                        Long requestId) {
        // Must be stored before subscribing, because the success and error callbacks read this
        // field rather than a parameter.
        this.etaListener = listener;

        LogUtils.i(LOG_TAG, "Calculating ETA for lat: " + lat + " lon: " + lon + " req: " + requestId);
        // The request is made on an IO thread and the result is delivered on the main thread, so
        // the listener can update views directly.
        etaManager.fetchReturnEta(requestId, lat, lon)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        parser -> onReturnEtaSuccess(parser),
                        error -> onReturnEtaError(error)
                );
    }

    private void onReturnEtaSuccess(EtaParser parser) {
        Long etaValue = parser.getItem();
        LogUtils.i(LOG_TAG, "Return eta calculated correctly: " + etaValue);
        etaListener.returnETA(getEtaString(etaValue));
    }

    private void onReturnEtaError(Throwable e) {
        LogUtils.e(LOG_TAG, "Error when asking for return eta", e);
        // On error the ETA is reported as N/A
        etaListener.returnETA(getEtaString(null));
    }

    /* ******************************************************************************************* *
     *  Helpers
     */

    public static String getEtaString(Long eta) {
        // Null becomes "N/A"; any other value is its decimal text, for example 42 gives "42".
        if (eta == null) {
            return "N/A";
        }
        return String.valueOf(eta);
    }

}
