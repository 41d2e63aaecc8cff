/*
 * Builds AboutViewModel objects for Dagger: get fetches a PreferencesManager and an
 * XtreamApiServiceFactory from the stored providers and passes them to newInstance, which calls
 * the constructor. Because the constructor is private, create is the only way to obtain this
 * factory.
 */
package com.quavevik.geniptv.about;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AboutViewModel_Factory implements Factory<AboutViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  private AboutViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
  }

  /**
   * Both providers are asked again on every call, so a new AboutViewModel is returned each time,
   * while whether its dependencies are shared depends on how the providers are scoped.
   */
  @Override
  public AboutViewModel get() {
    return newInstance(preferencesManagerProvider.get(), apiServiceFactoryProvider.get());
  }

  public static AboutViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    return new AboutViewModel_Factory(preferencesManagerProvider, apiServiceFactoryProvider);
  }

  public static AboutViewModel newInstance(PreferencesManager preferencesManager,
      XtreamApiServiceFactory apiServiceFactory) {
    return new AboutViewModel(preferencesManager, apiServiceFactory);
  }
}
