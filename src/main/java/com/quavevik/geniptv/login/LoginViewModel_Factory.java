/*
 * Builds LoginViewModel instances for Dagger. get() fetches a PreferencesManager and an
 * XtreamApiServiceFactory from the stored providers and passes both to newInstance, which calls
 * the constructor.
 */
package com.quavevik.geniptv.login;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  private LoginViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
  }

  @Override
  public LoginViewModel get() {
    // Both providers are queried on every call, and each call returns a new LoginViewModel.
    return newInstance(preferencesManagerProvider.get(), apiServiceFactoryProvider.get());
  }

  /**
   * The constructor is private, so this is the only public way to get the factory. It stores the
   * providers as given.
   */
  public static LoginViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    return new LoginViewModel_Factory(preferencesManagerProvider, apiServiceFactoryProvider);
  }

  public static LoginViewModel newInstance(PreferencesManager preferencesManager,
      XtreamApiServiceFactory apiServiceFactory) {
    return new LoginViewModel(preferencesManager, apiServiceFactory);
  }
}
