/*
 * Assigns an OnDemandApi to a helper's package-private service field directly, without the
 * application component.
 */
package app.ui.helper;

import app.request.OnDemandApi;

public final class ServiceInjector {
    public static void injectService(ServiceReturnHelper helper, OnDemandApi service) {
        helper.service = service;
    }
}
