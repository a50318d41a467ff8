/*
 * Declares the Google reverse-geocoding lookup; its path has no leading slash, so it resolves
 * under the base URL's own path.
 */
package com.synotec.owner.data.network;

import com.synotec.owner.data.network.parser.GoogleReverseGeocodeParser;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Single;

public interface ApiGoogle {
    @GET("maps/api/geocode/json")
    Single<GoogleReverseGeocodeParser> reverseGeocode(@Query("latlng") String latlng,
                                                   @Query("key") String key);
}
