/*
 * Stores the CarRequest in the make adapter's AutocompleteFilter manager field.
 */
package app.addcar;

import app.request.CarRequest;

public final class CarMakeFilterInjector {
    public static void injectCarRequest(CarMakeAdapter.AutocompleteFilter instance, CarRequest dependency) {
        instance.manager = dependency;
    }
}
