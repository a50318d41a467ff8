package app.ui.helper;

import app.request.OnDemandApi;

import sa.b_2;

public final class ServiceInjector implements b_2<ServiceReturnHelper> {
    public static void injectService(ServiceReturnHelper helper, OnDemandApi service) {
        helper.service = service;
    }
}
