/*
 * Maps the coverage areas listed under extra into CoverageArea objects, each with its points
 * turned into Location corners. Callers read the areas through getAvailableAreas, while getItem
 * and postItem both throw.
 */
package com.synotec.owner.data.network.parser;

import com.synotec.owner.core.domain.CoverageArea;
import com.synotec.owner.core.domain.Location;

import java.util.ArrayList;
import java.util.List;

import exceptions.NotImplementedException;

public class CoverageAreaParser extends BaseParser<CoverageArea> {

    public Extra extra;
    public Double lat;
    public Double lon;

    /**
     * Copies each field straight across; active is a primitive boolean, so it is false unless set,
     * while the center coordinates may be null.
     */
    private CoverageArea mapArea(Extra.Area area) {
        return CoverageArea.builder()
                .active(area.active)
                .country(area.country)
                .county(area.county)
                .id(area.id)
                .state(area.state)
                .version(area.version)
                .name(area.name)
                .bounds(mapPoints(area.points))
                .centerLat(area.centerLat)
                .centerLon(area.centerLon)
                .build();
    }

    private Location mapLocation(Extra.Point point) {
        if (point != null) {
            return new Location(point.lat, point.lon);
        } else {
            return null;
        }
    }

    /**
     * Returns an empty list, never null, when the area has no points, and keeps the points in
     * their given order.
     */
    private List<Location> mapPoints(List<Extra.Point> points) {
        List<Location> corners = new ArrayList<>();
        if (points != null) {
            for (Extra.Point point : points) {
                corners.add(new Location(point.lat, point.lon));
            }
        }
        return corners;
    }

    /**
     * Returns null rather than an empty list when there are no areas, so callers must check for
     * null; otherwise it returns one CoverageArea per area, in order.
     */
    public List<CoverageArea> getAvailableAreas() {
        if (extra == null || extra.areas == null || extra.areas.isEmpty()) {
            return null;
        }
        List<CoverageArea> availableAreas = new ArrayList<>();
        for (Extra.Area area : extra.areas) {
            CoverageArea zone = mapArea(area);
            availableAreas.add(zone);
        }
        return availableAreas;
    }

    @Override
    public CoverageArea getItem() {
        throw new NotImplementedException("Function not implemented because it is not needed that way");
    }

    @Override
    public BaseParser<CoverageArea> postItem(CoverageArea item) {
        throw new NotImplementedException("Available areas cannot be posted");
    }

    private class Extra {

        private List<Area> areas;

        private class Area {

            private Long id;
            private String name;
            private String version;
            private String country;
            private String state;
            private String county;
            private boolean active;
            private List<Point> points;
            private Double centerLat;
            private Double centerLon;

        }

        private class Point {

            private Double lat;
            private Double lon;

        }

    }

}
