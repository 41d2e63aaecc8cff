/*
 * Builds EpgViewModel objects for Dagger from four providers: preferences, progress, the Xtream
 * API service factory and the EPG cache manager. get reads each provider once and hands the four
 * values to newInstance, which passes them to the constructor in the same order. Because the
 * constructor is private, create is the way to build this factory.
 */
package com.quavevik.geniptv.epg;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ProgressManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EpgViewModel_Factory implements Factory<EpgViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ProgressManager> progressManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  private final Provider<EpgCacheManager> epgCacheManagerProvider;

  private EpgViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProgressManager> progressManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.progressManagerProvider = progressManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
    this.epgCacheManagerProvider = epgCacheManagerProvider;
  }

  /**
   * Java evaluates the arguments left to right, so preferences is fetched first and the cache
   * manager last. If one provider throws, the providers after it are never asked, and every
   * successful call returns a new EpgViewModel.
   */
  @Override
  public EpgViewModel get() {
    return newInstance(preferencesManagerProvider.get(), progressManagerProvider.get(), apiServiceFactoryProvider.get(), epgCacheManagerProvider.get());
  }

  public static EpgViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProgressManager> progressManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider) {
    return new EpgViewModel_Factory(preferencesManagerProvider, progressManagerProvider, apiServiceFactoryProvider, epgCacheManagerProvider);
  }

  /**
   * Takes the four dependencies directly, bypassing the providers.
   */
  public static EpgViewModel newInstance(PreferencesManager preferencesManager,
      ProgressManager progressManager, XtreamApiServiceFactory apiServiceFactory,
      EpgCacheManager epgCacheManager) {
    return new EpgViewModel(preferencesManager, progressManager, apiServiceFactory, epgCacheManager);
  }
}
