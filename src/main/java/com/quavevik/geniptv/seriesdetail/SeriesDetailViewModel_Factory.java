/*
 * Builds SeriesDetailViewModel objects from two dependencies: preferences and the Xtream API
 * service factory. Each dependency arrives through its own provider, held in a final field. get()
 * asks each provider for a value and passes both to newInstance, which calls the constructor. A
 * factory comes only from create(), since the constructor is private.
 */
package com.quavevik.geniptv.seriesdetail;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SeriesDetailViewModel_Factory implements Factory<SeriesDetailViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  private SeriesDetailViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
  }

  @Override
  public SeriesDetailViewModel get() {
    // The preferences provider is asked first, then the API factory provider, matching the
    // constructor's argument order.
    return newInstance(preferencesManagerProvider.get(), apiServiceFactoryProvider.get());
  }

  public static SeriesDetailViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    return new SeriesDetailViewModel_Factory(preferencesManagerProvider, apiServiceFactoryProvider);
  }

  /**
   * Static so a caller can build the view model from dependencies it already holds.
   */
  public static SeriesDetailViewModel newInstance(PreferencesManager preferencesManager,
      XtreamApiServiceFactory apiServiceFactory) {
    return new SeriesDetailViewModel(preferencesManager, apiServiceFactory);
  }
}
