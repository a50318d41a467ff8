/*
 * Stores the CarRequest in CarViewModel's carManager field, replacing any earlier value.
 */
package app.addcar;

import app.request.CarRequest;

public final class CarViewModelInjector {
    public static void injectCarRequest(CarViewModel instance, CarRequest dependency) {
        instance.carManager = dependency;
    }
}
