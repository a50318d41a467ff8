/*
 * Sets the etaManager field of an ETAValetCalculator from a Provider of EtaApi. create and the
 * constructor only keep the provider; injectMembers calls provider.get() once per injected
 * instance, so each instance gets whatever the provider returns at that moment. The static
 * injectEtaManager writes the field directly, which needs the field to be non-private.
 */
package com.synotec.owner.core.utils.eta;

import app.request.EtaApi;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ETAValetCalculator_MembersInjector implements MembersInjector<ETAValetCalculator> {
  private final Provider<EtaApi> etaManagerProvider;

  public ETAValetCalculator_MembersInjector(Provider<EtaApi> etaManagerProvider) {
    this.etaManagerProvider = etaManagerProvider;
  }

  public static MembersInjector<ETAValetCalculator> create(Provider<EtaApi> etaManagerProvider) {
    return new ETAValetCalculator_MembersInjector(etaManagerProvider);
  }

  @Override
  public void injectMembers(ETAValetCalculator instance) {
    injectEtaManager(instance, etaManagerProvider.get());
  }

  public static void injectEtaManager(ETAValetCalculator instance, EtaApi etaManager) {
    instance.etaManager = etaManager;
  }
}
