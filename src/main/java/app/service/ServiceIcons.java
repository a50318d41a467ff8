/*
 * Maps a request's kind to a drawable resource, checking chauffeur first and park second; every
 * other request gets the return icon.
 */
package app.service;

import com.synotec.owner.R;
import com.synotec.owner.core.domain.requests.SynoTecRequest;

/**
 * The icon of each service, as the dashboard shows it.
 */
public final class ServiceIcons {

    private ServiceIcons() {
    }

    /**
     * Like SynoTecRequest.getReadableSubtype, any subtype other than chauffeur or park gets the
     * return icon.
     */
    public static int getIconRes(SynoTecRequest request) {
        // Because of this order, a request for which both isChauffeur and isParkJob hold gets the
        // chauffeur icon.
        if (request.isChauffeur()) {
            return R.drawable.private_driver;
        } else if (request.isParkJob()) {
            return R.drawable.ic_park_my_car;
        }
        return R.drawable.ic_bring_car_back;
    }
}
