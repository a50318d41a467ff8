/*
 * Both static methods ignore their arguments and return 0.0, so adding either result to an ETA
 * leaves it unchanged; the second one is marked as unused.
 */
package com.synotec.owner.core.utils.eta;

import com.synotec.owner.core.domain.extraServices.ExtraService;
import com.synotec.owner.core.domain.users.SynoTecUser;

import java.util.List;

/**
 * Calculator for Extra Service ETA changes.
 */

public class ExtraServicesEtaCalculator {

    private static final String LOG_TAG = "ExtraServicesEtaCalculator";


    /**
     * The list is never read, so null, empty and full lists all give 0.0.
     */
    public static double getRoughExtraServicesEta(List<ExtraService> extraServices) {
        double eta = 0.0;
        return eta;
    }

    /**
     * Note: still not implemented. Currently it just returns 0
     */
    @SuppressWarnings("unused")
    public static double getEtaCorrectionWhileInProgress(List<ExtraService> extraServices, SynoTecUser user) {
        double etaCorrection = 0.0;
        return etaCorrection;
    }

}
