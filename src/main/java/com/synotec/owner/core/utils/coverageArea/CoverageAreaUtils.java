/*
 * Looks up the coverage areas that CoverageAreaCache marks as available and, for each one flagged
 * true, loads its stored bounds or default position from disk. Three uses share that loop: drawing
 * a translucent polygon per area on a GoogleMap, finding the area whose default position is
 * nearest a point, and finding the first area whose polygon contains a point. Drawing and the
 * containment lookup catch and log any failure, so they draw nothing more or return null. The two
 * nearest-area lookups let cache exceptions reach the caller.
 */
package com.synotec.owner.core.utils.coverageArea;

import android.content.Context;
import android.graphics.Color;

import com.synotec.owner.core.coverageArea.CoverageAreaCache;
import com.synotec.owner.core.domain.CoverageArea;
import com.synotec.owner.core.utils.LogUtils;
import com.synotec.owner.core.utils.eta.ETAValetCalculator;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import com.google.maps.android.PolyUtil;

public class CoverageAreaUtils {
    
    private static final String LOG_TAG = "CoverageAreaUtils";

    /**
     * Holds the id of the area that contains a queried point; the lookup returns null instead of
     * an instance when no available area contains it.
     */
    public static class CoveragePointResult {

        private Long coverageArea;

        public CoveragePointResult(Long coverageArea) {
            this.coverageArea = coverageArea;
        }

        public Long getCoverageArea() {
            return coverageArea;
        }

    }

    /**
     * Both colours are partly transparent: the fill has alpha 133 of 255 and the black stroke has
     * alpha 95, so the map stays visible under the area.
     */
    private static PolygonOptions createCoveragePolygon(List<LatLng> coverageAreaCoordinates) {
        return new PolygonOptions()
                .addAll(coverageAreaCoordinates)
                .fillColor(Color.argb(133, 170, 222, 255))
                .strokeColor(Color.argb(95, 0, 0, 0));
    }

    /**
     * The whole loop sits in one try, so an error on one area stops the remaining areas from being
     * drawn, while polygons already added stay on the map.
     */
    public static void drawCoverageAreaOnMap(Context context, GoogleMap map) {
        try {
            Map<Long, Boolean> availableAreas = CoverageAreaCache.getAvailableAreas();
            for (Map.Entry<Long, Boolean> areaEntry : availableAreas.entrySet()) {
                Long area = areaEntry.getKey();
                // A null flag would fail on unboxing here and end up in the catch below, like any
                // cache read error.
                boolean isAvailable = areaEntry.getValue();
                if (isAvailable) {
                    PolygonOptions coverageArea = getAreaPolygon(context, area);
                    map.addPolygon(coverageArea);
                }
            }
        } catch (Exception e) {
            LogUtils.nonFatal(LOG_TAG, "Coverage area could not be retrieved from disk? It had to fail on login if data N/A!", e);
        }
    }

    private static PolygonOptions getAreaPolygon(Context context, Long area) throws IOException, ClassNotFoundException {
        List<LatLng> coverageAreaCoordinates = CoverageAreaCache.getBounds(context, area);
        return createCoveragePolygon(coverageAreaCoordinates);
    }

    /**
     * Returns the available coverage area whose default position is closest to the given point,
     * measured as walking distance.
     */
    private static CoverageArea getClosestCoverageArea(Context context, double lat, double lon) throws IOException, ClassNotFoundException {
        CoverageArea closestCoverageArea = null;
        // Starting at Double.MAX_VALUE lets the first available area always win the strict
        // comparison; on equal distances the area seen first in map order is kept.
        Double closestDistance = Double.MAX_VALUE;
        Map<Long, Boolean> availableAreas = CoverageAreaCache.getAvailableAreas();

        for (Map.Entry<Long, Boolean> areaEntry : availableAreas.entrySet()) {
            Long area = areaEntry.getKey();
            boolean isAvailable = areaEntry.getValue();
            if (isAvailable) {
                CoverageArea coverageArea = CoverageAreaCache.getCoverageArea(context, area);
                LatLng coverageAreaPosition = coverageArea.getDefaultPosition();
                Double distance =
                        ETAValetCalculator.distanceWalking(lat, lon, coverageAreaPosition.latitude, coverageAreaPosition.longitude);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestCoverageArea = coverageArea;
                }

            }
        }
        // Null when the cache has no area flagged as available.
        return closestCoverageArea;
    }

    /**
     * Returns null when there is no available area; exceptions from reading the cache propagate to
     * the caller.
     */
    public static Long getClosestCoverageAreaId(Context context, double lat, double lon) throws Exception {
        CoverageArea closestCoverageArea = getClosestCoverageArea(context, lat, lon);
        if (closestCoverageArea != null) {
            return closestCoverageArea.getId();
        }
        return null;
    }

    public static LatLng getClosestCoverageAreaPos(Context context, double lat, double lon) throws Exception {
        CoverageArea closestCoverageArea = getClosestCoverageArea(context, lat, lon);
        if (closestCoverageArea != null) {
            return closestCoverageArea.getDefaultPosition();
        }
        return null;
    }

    /**
     * Returns the first available area, in the map's iteration order, whose bounds contain the
     * point; with overlapping areas that order decides. Passing true to containsLocation treats
     * polygon edges as geodesic segments. A null result means either no match or a read failure
     * that was logged.
     */
    public static CoveragePointResult getCoverageAreaPoint(Context context, LatLng point) {
        try {
            Map<Long, Boolean> availableAreas = CoverageAreaCache.getAvailableAreas();
            for (Map.Entry<Long, Boolean> areaEntry : availableAreas.entrySet()) {
                Long area = areaEntry.getKey();
                boolean isAvailable = areaEntry.getValue();
                if (isAvailable) {
                    List<LatLng> coverageAreaCoordinates = CoverageAreaCache.getBounds(context, area);
                    boolean isLocationAvailable =
                            PolyUtil.containsLocation(point, coverageAreaCoordinates, true);
                    if (isLocationAvailable) {
                        return new CoveragePointResult(area);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.nonFatal(LOG_TAG, "Coverage area could not be retrieved from disk? It had to fail on login if data N/A!", e);
        }
        return null;
    }

    /**
     * Wraps the coordinates in a LatLng and delegates, so both overloads behave the same.
     */
    public static CoveragePointResult getCoverageAreaPoint(Context context, double lat, double lon) {
        return getCoverageAreaPoint(context, new LatLng(lat, lon));
    }

}
