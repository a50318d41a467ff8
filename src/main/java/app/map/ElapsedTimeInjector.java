package app.map;

import app.request.CoverageRequest;

import sa.b_2;

/**
 * Writes the CoverageRequest straight into a field of CoverageAreaLoader.
 */
public final class ElapsedTimeInjector implements b_2<CoverageAreaLoader> {
    public static void injectCoverageAreaManager(CoverageAreaLoader instance, CoverageRequest coverageAreaManager) {
        instance.coverageAreaManager = coverageAreaManager;
    }
}
