/*
 * Sets StatusCancelFragment's cancelRequestService field directly, for injection from outside the
 * instance.
 */
package app.map;

import app.request.OnDemandApi;

public final class StatusCancelFragmentInjector {
    public static void injectCancelRequestService(StatusCancelFragment instance, OnDemandApi cancelRequestService) {
        instance.cancelRequestService = cancelRequestService;
    }
}
