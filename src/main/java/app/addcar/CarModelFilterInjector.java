/*
 * Stores the CarRequest in the model adapter's AutocompleteFilter manager field, overwriting it.
 */
package app.addcar;

import app.request.CarRequest;

public final class CarModelFilterInjector {
    public static void injectCarRequest(CarModelAdapter.AutocompleteFilter instance, CarRequest dependency) {
        instance.manager = dependency;
    }
}
