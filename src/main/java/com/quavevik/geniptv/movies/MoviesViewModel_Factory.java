/*
 * Builds MoviesViewModel from three dependencies: a PreferencesManager, an XtreamApiServiceFactory
 * and a DataCacheManager. create keeps one provider per dependency. get pulls a value from each,
 * in that argument order, and passes them to newInstance, which calls the constructor. Each get
 * call produces a new view model.
 */
package com.quavevik.geniptv.movies;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.utils.DataCacheManager;
import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MoviesViewModel_Factory implements Factory<MoviesViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  private final Provider<DataCacheManager> dataCacheManagerProvider;

  /**
   * Private, so the three providers are supplied only through create, in the same order.
   */
  private MoviesViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<DataCacheManager> dataCacheManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
    this.dataCacheManagerProvider = dataCacheManagerProvider;
  }

  @Override
  public MoviesViewModel get() {
    // Providers are read here rather than in the constructor. A provider that returns a new object
    // each time therefore gives each view model its own instance.
    return newInstance(preferencesManagerProvider.get(), apiServiceFactoryProvider.get(), dataCacheManagerProvider.get());
  }

  public static MoviesViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<DataCacheManager> dataCacheManagerProvider) {
    return new MoviesViewModel_Factory(preferencesManagerProvider, apiServiceFactoryProvider, dataCacheManagerProvider);
  }

  /**
   * Builds the view model straight from values, without going through providers.
   */
  public static MoviesViewModel newInstance(PreferencesManager preferencesManager,
      XtreamApiServiceFactory apiServiceFactory, DataCacheManager dataCacheManager) {
    return new MoviesViewModel(preferencesManager, apiServiceFactory, dataCacheManager);
  }
}
