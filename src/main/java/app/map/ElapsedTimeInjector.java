/*
 * Sets a CoverageAreaLoader's coverageAreaManager field directly, for injection from outside the
 * instance.
 */
package app.map;

import app.request.CoverageRequest;

public final class ElapsedTimeInjector {
    public static void injectCoverageAreaManager(CoverageAreaLoader instance, CoverageRequest coverageAreaManager) {
        instance.coverageAreaManager = coverageAreaManager;
    }
}
