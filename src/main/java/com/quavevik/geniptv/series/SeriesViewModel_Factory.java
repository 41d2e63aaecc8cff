/*
 * Builds SeriesViewModel objects from three dependencies: preferences, the Xtream API service
 * factory and the data cache manager. Each dependency arrives through its own provider, held in a
 * final field. get() asks every provider for a value and hands the three values to newInstance,
 * which calls the view model constructor. The constructor is private, so a factory comes only from
 * create.
 */
package com.quavevik.geniptv.series;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.utils.DataCacheManager;
import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SeriesViewModel_Factory implements Factory<SeriesViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  private final Provider<DataCacheManager> dataCacheManagerProvider;

  private SeriesViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<DataCacheManager> dataCacheManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
    this.dataCacheManagerProvider = dataCacheManagerProvider;
  }

  @Override
  public SeriesViewModel get() {
    // Providers are asked in constructor-argument order on every call; whether the same dependency
    // objects are reused depends on each provider's scope.
    return newInstance(preferencesManagerProvider.get(), apiServiceFactoryProvider.get(), dataCacheManagerProvider.get());
  }

  public static SeriesViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<DataCacheManager> dataCacheManagerProvider) {
    return new SeriesViewModel_Factory(preferencesManagerProvider, apiServiceFactoryProvider, dataCacheManagerProvider);
  }

  /**
   * Static so a caller that already holds the three dependencies can build the view model without
   * any providers.
   */
  public static SeriesViewModel newInstance(PreferencesManager preferencesManager,
      XtreamApiServiceFactory apiServiceFactory, DataCacheManager dataCacheManager) {
    return new SeriesViewModel(preferencesManager, apiServiceFactory, dataCacheManager);
  }
}
