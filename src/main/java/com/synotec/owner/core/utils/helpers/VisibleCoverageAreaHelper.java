/*
 * Keeps a map from coverage-area id to visibility, syncs it with CoverageAreaCache and reports
 * whether anything changed. update first flips each known entry to match isAreaAvailable,
 * iterating over a copy so entries can be overwritten inside the loop. It then adds ids from
 * getAvailableAreas that were not yet known, taking the cache's value.
 */
package com.synotec.owner.core.utils.helpers;

import com.synotec.owner.core.coverageArea.CoverageAreaCache;

import java.util.HashMap;
import java.util.Map;

public class VisibleCoverageAreaHelper {
    private HashMap<Long, Boolean> visibleAreas = new HashMap<>();

    public void clear() {
        visibleAreas = new HashMap<>();
    }

    public boolean update() {
        boolean changed = false;

        for (Map.Entry<Long, Boolean> stringBooleanEntry : new HashMap<>(visibleAreas).entrySet()) {
            Long areaId = stringBooleanEntry.getKey();

            if (visibleAreas.get(areaId) && !CoverageAreaCache.isAreaAvailable(areaId)) {
                visibleAreas.put(areaId, false);
                changed = true;
            } else if (!visibleAreas.get(areaId) && CoverageAreaCache.isAreaAvailable(areaId)) {
                visibleAreas.put(areaId, true);
                changed = true;
            }
        }


        // Ids already present are skipped here, since the first loop has already synced them.
        for (Map.Entry<Long, Boolean> next : CoverageAreaCache.getAvailableAreas().entrySet()) {
            Long areaId = next.getKey();

            if (!visibleAreas.containsKey(areaId)) {

                visibleAreas.put(areaId, next.getValue());
                changed = true;
            }
        }

        return changed;
    }
}
