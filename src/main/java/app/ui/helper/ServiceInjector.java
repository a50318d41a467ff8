package app.ui.helper;

import app.request.OnDemandApi;

import com.synotec.owner.SynoTecOwnerApplication;

import dagger.MembersInjector;

public final class ServiceInjector implements MembersInjector<ServiceReturnHelper> {
    public static void injectService(ServiceReturnHelper helper, OnDemandApi service) {
        helper.service = service;
    }

    @Override
    public void injectMembers(ServiceReturnHelper instance) {
        SynoTecOwnerApplication.getAppComponent().injectServiceReturnHelper(instance);
    }
}
