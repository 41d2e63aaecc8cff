/*
 * Builds LiveTvViewModel instances for Dagger from five providers: preferences, the Xtream API
 * service factory, favorites, the data cache and the EPG cache. get() pulls one value from each
 * provider and passes them to newInstance, which calls the constructor with the arguments in that
 * order. The constructor is private, so create is the only way to build this factory.
 */
package com.quavevik.geniptv.livetv;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.epg.EpgCacheManager;
import com.quavevik.geniptv.utils.DataCacheManager;
import com.quavevik.geniptv.utils.FavoritesManager;
import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LiveTvViewModel_Factory implements Factory<LiveTvViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  private final Provider<FavoritesManager> favoritesManagerProvider;

  private final Provider<DataCacheManager> dataCacheManagerProvider;

  private final Provider<EpgCacheManager> epgCacheManagerProvider;

  /**
   * Providers are stored without being resolved, so no dependency is fetched until get() runs.
   */
  private LiveTvViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<FavoritesManager> favoritesManagerProvider,
      Provider<DataCacheManager> dataCacheManagerProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
    this.favoritesManagerProvider = favoritesManagerProvider;
    this.dataCacheManagerProvider = dataCacheManagerProvider;
    this.epgCacheManagerProvider = epgCacheManagerProvider;
  }

  @Override
  public LiveTvViewModel get() {
    // Each call queries every provider once, in the order of the fields. Each call yields a new
    // LiveTvViewModel, while whether dependencies are shared depends on each provider's scope.
    return newInstance(preferencesManagerProvider.get(), apiServiceFactoryProvider.get(), favoritesManagerProvider.get(), dataCacheManagerProvider.get(), epgCacheManagerProvider.get());
  }

  public static LiveTvViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<FavoritesManager> favoritesManagerProvider,
      Provider<DataCacheManager> dataCacheManagerProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider) {
    return new LiveTvViewModel_Factory(preferencesManagerProvider, apiServiceFactoryProvider, favoritesManagerProvider, dataCacheManagerProvider, epgCacheManagerProvider);
  }

  /**
   * The argument order must match the LiveTvViewModel constructor. All five parameter types differ
   * here, so a mismatch fails to compile rather than passing the wrong object.
   */
  public static LiveTvViewModel newInstance(PreferencesManager preferencesManager,
      XtreamApiServiceFactory apiServiceFactory, FavoritesManager favoritesManager,
      DataCacheManager dataCacheManager, EpgCacheManager epgCacheManager) {
    return new LiveTvViewModel(preferencesManager, apiServiceFactory, favoritesManager, dataCacheManager, epgCacheManager);
  }
}
