package app.map;

import app.request.OnDemandApi;

import sa.b_2;

/**
 * Static setter that writes the cancel service straight into the fragment's field.
 */
public final class StatusCancelFragmentInjector implements b_2<StatusCancelFragment> {
    public static void injectCancelRequestService(StatusCancelFragment instance, OnDemandApi cancelRequestService) {
        instance.cancelRequestService = cancelRequestService;
    }
}
