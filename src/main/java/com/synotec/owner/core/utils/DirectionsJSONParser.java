/*
 * Converts a Directions-style JSON response into plain string maps. parse walks the routes, their
 * legs and each leg's steps, and decodePoly expands each step's encoded polyline into coordinates.
 * Each route becomes one flat list in which every leg adds a "distance" map, a "duration" map and
 * then one "lat"/"lng" map per decoded point, so consumers must tell entries apart by key. Any
 * failure is logged through LogUtils.e, and only the routes finished before it are returned.
 */
package com.synotec.owner.core.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to parse routes in the Directions JSON format
 */
public class DirectionsJSONParser {
    private static final String LOG_TAG = "DirectionsJSONParser";

    /**
     * Receives a JSONObject and returns, per route, a list holding the distance, the duration
     * and the latitude and longitude of each point
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;

        try {

            jRoutes = jObject.getJSONArray("routes");

            /** Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {
                // The cast and getJSONArray throw if a route is not an object or lacks "legs".
                // That exception ends all parsing, and the route being built is dropped because it
                // is only added after all its legs finish.
                jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> path = new ArrayList<>();

                /** Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {

                    // Distance
                    JSONObject jDistance = ((JSONObject) jLegs.get(j)).getJSONObject("distance");
                    HashMap<String, String> hmDistance = new HashMap<>();
                    hmDistance.put("distance", jDistance.getString("text"));

                    // Duration
                    JSONObject jDuration = ((JSONObject) jLegs.get(j)).getJSONObject("duration");
                    HashMap<String, String> hmDuration = new HashMap<>();
                    // The distance keeps the readable "text" field, while the duration keeps the
                    // raw "value" field. getString returns that value as a string even when the
                    // JSON holds a number.
                    hmDuration.put("duration", jDuration.getString("value"));

                    path.add(hmDistance);
                    path.add(hmDuration);

                    jSteps = ((JSONObject) jLegs.get(j)).getJSONArray("steps");

                    /** Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        // A missing key or a non-string "points" value throws here and is caught
                        // by one of the handlers below.
                        String polyline = (String) ((JSONObject) ((JSONObject) jSteps.get(k)).get("polyline")).get("points");
                        List<LatLng> list = decodePoly(polyline);

                        /** Traversing all points */
                        for (int l = 0; l < list.size(); l++) {
                            HashMap<String, String> hm = new HashMap<>();
                            hm.put("lat", Double.toString(list.get(l).latitude));
                            hm.put("lng", Double.toString(list.get(l).longitude));
                            path.add(hm);
                        }
                    }
                }
                routes.add(path);
            }
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, "An error occurred when parsing json routes", e);
        } catch (Exception e) {
            // This catch also covers a ClassCastException from the casts and a
            // StringIndexOutOfBoundsException from a truncated polyline.
            LogUtils.e(LOG_TAG, "An unexpected error occurred when parsing json routes", e);
        }

        return routes;
    }

    /**
     * Decodes an encoded polyline into its points
     */
    private List<LatLng> decodePoly(String encodedPolyLine) {

        // Each encoded value is a run of characters offset by 63. Each character carries 5 data
        // bits, least significant first, and every chunk except the last has 0x20 set. Values are
        // signed deltas from the previous point; they are summed as integers in lat and lng, and
        // only the running total is divided by 1e5 to give degrees.
        List<LatLng> poly = new ArrayList<>();
        int index = 0;
        int len = encodedPolyLine.length();
        int lat = 0;
        int lng = 0;

        while (index < len) {
            int result = 0;
            int shift = 0;
            int b;
            do {
                // Example: 'A' is 65, so b is 2 with no continuation bit and result is 2. That is
                // even, so dlat is 1, i.e. 0.00001 degrees. '@' gives b = 1, which is odd, so dlat
                // becomes ~0 = -1.
                b = encodedPolyLine.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // An odd result marks a negative value, stored as the complement of twice its
            // magnitude; ~(result >> 1) restores it.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                // Each longitude run follows its latitude run directly, so a string that ends
                // after a latitude run makes charAt throw.
                b = encodedPolyLine.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }

        return poly;
    }
}
