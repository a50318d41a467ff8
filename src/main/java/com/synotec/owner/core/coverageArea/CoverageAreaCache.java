/*
 * Keeps coverage areas in static maps that every caller shares. One map goes from area id to area
 * and is filled from a serialized response file; the other goes from area id to an active flag and
 * is filled from a list passed in. Getters read the file on first use while the area map is null,
 * and each successful read also writes the response back through loadCoverageAreaData. The area
 * map must be filled before loadAvailableAreas, since only areas already in it get an availability
 * entry.
 */
package com.synotec.owner.core.coverageArea;

import android.content.Context;

import com.synotec.owner.core.domain.CoverageArea;
import com.synotec.owner.core.domain.CoverageAreaTag;
import com.synotec.owner.core.domain.meta.GetCoverageAreaResponse;
import com.synotec.owner.core.utils.FileUtils;
import com.synotec.owner.core.utils.LogUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverageAreaCache {

    /**
     * Null until the first load. Once it is set, even to an empty map after a failed read, getters
     * no longer reload from disk.
     */
    private static HashMap<Long, CoverageArea> coverageAreaData;
    private static HashMap<Long, Boolean> availableAreas;
    private final static String COVERAGE_FILENAME = "coverageDataPROD";
    private static final String LOG_TAG = "CoverageAreaCache";

    /**
     * Rereads the file on every call and replaces the area map. It answers true only when that
     * read throws, e.g. when the file is missing or cannot be deserialized.
     */
    public static boolean coverageAreaDataShouldBeUpdated(Context context) {
        return !isCoverageDataAvailableOnDisk(context);
    }

    public static HashMap<Long, Boolean> getAvailableAreas() {
        if (availableAreas == null) {
            availableAreas = new HashMap<>();
        }
        return availableAreas;
    }

    public static List<LatLng> getBounds(final Context context, final Long areaId) throws IOException, ClassNotFoundException {
        final HashMap<Long, CoverageArea> coverageAreaData = getCoverageAreaData(context);
        // An unknown id makes get return null, so this throws NullPointerException, whereas
        // getCoverageArea returns null instead.
        return coverageAreaData.get(areaId).getBounds();
    }

    public static CoverageArea getCoverageArea(final Context context, final Long areaId) throws IOException, ClassNotFoundException {
        if (coverageAreaData == null) {
            loadFromDisk(context);
        }
        return coverageAreaData.get(areaId);
    }

    private static HashMap<Long, CoverageArea> getCoverageAreaData(final Context context) throws IOException, ClassNotFoundException {
        if (coverageAreaData == null) {
            loadFromDisk(context);
        }
        return coverageAreaData;
    }

    /**
     * Groups the areas flagged true in availableAreas under their country exactly as stored, while
     * each tag holds lowercased county, state and country. Example: two active areas with country
     * "US" and the same county and state give one tag under key "US", because contains skips a tag
     * that CoverageAreaTag.equals finds already present. A null country, county or state throws on
     * toLowerCase.
     */
    public static HashMap<String, List<CoverageAreaTag>> getCoverageAreaTags(final Context context) throws IOException, ClassNotFoundException {
        HashMap<String, List<CoverageAreaTag>> coverageAreaTagMap = new HashMap<>();
        final HashMap<Long, Boolean> availableAreas = getAvailableAreas();
        for (final Map.Entry<Long, Boolean> coverageEntry : availableAreas.entrySet()) {
            final Long areaId = coverageEntry.getKey();
            if (coverageEntry.getValue()) {
                final CoverageArea area = getCoverageArea(context, areaId);
                final String country = area.getCountry();
                final String county = area.getCounty();
                final String state = area.getState();
                if (coverageAreaTagMap.get(country) == null) { //we don't have an entry for the country
                    coverageAreaTagMap.put(country, new ArrayList<CoverageAreaTag>());
                }
                final List<CoverageAreaTag> coverageAreaTags = coverageAreaTagMap.get(country);
                CoverageAreaTag coverageAreaTag = new CoverageAreaTag();
                coverageAreaTag.setCounty(county.toLowerCase());
                coverageAreaTag.setState(state.toLowerCase());
                coverageAreaTag.setCountry(country.toLowerCase());
                if (!coverageAreaTags.contains(coverageAreaTag)) {
                    coverageAreaTags.add(coverageAreaTag);
                }
            }
        }
        return coverageAreaTagMap;
    }

    public static LatLng getDefaultPosition(final Context context, final Long areaId) throws IOException, ClassNotFoundException {
        final HashMap<Long, CoverageArea> coverageAreaData = getCoverageAreaData(context);
        final CoverageArea coverageArea = coverageAreaData.get(areaId);
        return coverageArea.getDefaultPosition();
    }

    public static boolean isAreaAvailable(final Long areaId) {
        if (availableAreas == null) {
            availableAreas = new HashMap<>();
        }
        // Checking containsKey first keeps unknown ids from unboxing a null, but an entry whose
        // stored flag is null still throws NullPointerException.
        return availableAreas.containsKey(areaId) && availableAreas.get(areaId);
    }

    private static boolean isCoverageDataAvailableOnDisk(Context context) {
        try {
            loadFromDisk(context);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error reading coverage areas", e);
            return false;
        }
        return true;
    }

    /**
     * Replaces the availability map, then handles each given area found in the area map: it stores
     * the area's active flag and copies its version onto the cached object without saving it.
     * Areas missing from the area map get no entry, so isAreaAvailable reports false for them. A
     * read error is logged for that area and the loop goes on.
     */
    public static void loadAvailableAreas(final Context context, List<CoverageArea> coverageAreas) {
        availableAreas = new HashMap<>();
        for (CoverageArea coverageArea : coverageAreas) {
            try {
                CoverageArea coverageAreaFromDisk = getCoverageAreaData(context).get(coverageArea.getId());
                if (coverageAreaFromDisk == null) {
                    continue;
                }
                availableAreas.put(coverageArea.getId(), coverageArea.getActive());
                coverageAreaFromDisk.setVersion(coverageArea.getVersion());
            } catch (IOException e) {
                LogUtils.nonFatal(LOG_TAG, "Cannot set services to coverageArea. File does not exist but it should!", e);
            } catch (ClassNotFoundException e) {
                LogUtils.nonFatal(LOG_TAG, "Cannot set services to coverage Area. Coverage area class does not exist?", e);
            }
        }
    }

    /**
     * A later area with the same id replaces an earlier one. The map is replaced before the save,
     * so it stays in use even when the save throws.
     */
    public static void loadCoverageAreaData(final Context context, final GetCoverageAreaResponse response) throws IOException {
        List<CoverageArea> areas = response.getModel();
        coverageAreaData = new HashMap<>();
        for (CoverageArea area : areas) {
            coverageAreaData.put(area.getId(), area);
        }
        FileUtils.save(response, COVERAGE_FILENAME, context);
    }

    /**
     * Starts from an empty map, so a failed read still leaves a non-null map. A missing file makes
     * the FileInputStream constructor throw FileNotFoundException, which is logged and rethrown
     * like any other IOException.
     */
    private static void loadFromDisk(final Context context) throws IOException, ClassNotFoundException {
        coverageAreaData = new HashMap<>();
        final File fileName = FileUtils.getFile(COVERAGE_FILENAME, context);
        try (
                FileInputStream fis = new FileInputStream(fileName);
                ObjectInputStream ios = new ObjectInputStream(fis)
        ) {
            if (fileName.exists()) {
                GetCoverageAreaResponse response = (GetCoverageAreaResponse) ios.readObject();
                ios.close();
                fis.close();
                loadCoverageAreaData(context, response);
            }
        } catch (IOException e) {
            LogUtils.nonFatal(LOG_TAG, "Error loading coverage area data. File corrupted?", e);
            throw e;
        }
    }

    /**
     * Returns true as soon as a given area is missing from the area map, has a version where the
     * cached one has none, or has a version that differs from the cached one. Example: cached "3"
     * with given "4" gives true, and cached "3" with given null gives false. A read error is
     * logged and yields false.
     */
    public static boolean shouldUpdateCoverageAreas(final Context context, final List<CoverageArea> coverageAreas) {
        try {
            for (final CoverageArea coverageArea : coverageAreas) {
                if (!getCoverageAreaData(context).containsKey(coverageArea.getId())) {
                    return true;
                }
                final CoverageArea coverageAreaFromDisk = getCoverageAreaData(context).get(coverageArea.getId());
                if (coverageAreaFromDisk.getVersion() == null && coverageArea.getVersion() != null) {
                    return true;
                }
                if (coverageAreaFromDisk.getVersion() != null && coverageArea.getVersion() != null
                        && !coverageAreaFromDisk.getVersion().equals(coverageArea.getVersion())) {
                    return true;
                }
            }
        } catch (IOException e) {
            LogUtils.nonFatal(LOG_TAG, "An error occurred when retrieving coverage data from disk. The file MUST exist at this point", e);
        } catch (ClassNotFoundException e) {
            LogUtils.nonFatal(LOG_TAG, "An error occurred when retrieving coverage data from disk.",e);
        }
        return false;
    }

}
