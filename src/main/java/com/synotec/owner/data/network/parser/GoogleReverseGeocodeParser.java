/*
 * Turns a reverse-geocoding results list into one CustomAddress: getOptimalComponent chooses a
 * result, then getItem takes that result's postal code, formatted address and coordinates. The
 * nested classes follow the field names of the Google Geocoding response, in snake_case.
 */
package com.synotec.owner.data.network.parser;

import com.synotec.owner.core.domain.CustomAddress;

import java.util.List;
import java.util.Locale;

import exceptions.NotImplementedException;

public class GoogleReverseGeocodeParser extends BaseParser<CustomAddress> {

    private final String POSTAL_CODE = "postal_code";
    private final String STREET_NUMBER = "street_number";

    private List<Component> results;

    public GoogleReverseGeocodeParser() {
    }

    @Override
    public CustomAddress getItem() {

        // No results gives null; past this check the list has at least one entry, which
        // getOptimalComponent relies on for its fallback.
        if (results == null || results.isEmpty()) {
            return null;
        }

        Component optimalComponent = getOptimalComponent(results);

        CustomAddress address = new CustomAddress(Locale.US);

        // Takes the short_name of the first component tagged postal_code; the address stays
        // without one when no component is tagged.
        if (optimalComponent.address_components != null) {
            for (AddressComponent component : optimalComponent.address_components) {
                if (component.types != null && component.types.contains(POSTAL_CODE)) {
                    address.setPostalCode(component.short_name);
                    break;
                }
            }
        }

        // For a formatted address "A, B, C, USA", the feature name becomes "A, B, C" and the short
        // address becomes "A"; with no comma, the short address is the whole string.
        if (optimalComponent.formatted_address != null) {
            address.setFeatureName(optimalComponent.formatted_address.replace(", USA", ""));
            address.setShortAddress(optimalComponent.formatted_address.split(",")[0]);
        }

        if (optimalComponent.geometry != null) {
            address.setLatitude(optimalComponent.geometry.location.lat);
            address.setLongitude(optimalComponent.geometry.location.lng);
        }

        return address;
    }

    @Override
    public BaseParser<CustomAddress> postItem(CustomAddress item) {
        throw new NotImplementedException("Not implemented");
    }

    // prefers the first result that has a street number, otherwise the first result
    private Component getOptimalComponent(List<Component> components) {
        Component optimal = null;
        for (Component component : components) {
            if (component.address_components == null) {
                continue;
            }

            for (GoogleReverseGeocodeParser.AddressComponent c : component.address_components) {
                // Once a match is found, every remaining component is skipped. Results without
                // address components are passed over here, but can still be chosen by the fallback
                // to the first entry.
                if (c.types == null || optimal != null) {
                    continue;
                }

                if (c.types.contains(STREET_NUMBER)) {
                    optimal = component;
                    break;
                }
            }
        }
        if (optimal == null) {
            optimal = components.get(0);
        }
        return optimal;
    }

    private class Component {
        private Geometry geometry;
        private String formatted_address;
        private List<AddressComponent> address_components;
    }

    private class Geometry {
        private Location location;
    }

    private class Location {
        private Double lat;
        private Double lng;
    }

    private class AddressComponent {
        private String short_name;
        private List<String> types;
    }
}
