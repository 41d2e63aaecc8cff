/*
 * Builds MovieDetailViewModel instances from a PreferencesManager and an XtreamApiServiceFactory.
 * create stores one provider for each. Each get call pulls one value from each provider, in that
 * order, and passes them to newInstance, which calls the view model's constructor. newInstance can
 * also be called directly with values already in hand.
 */
package com.quavevik.geniptv.movies;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MovieDetailViewModel_Factory implements Factory<MovieDetailViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  /**
   * Private, so instances come only through create.
   */
  private MovieDetailViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
  }

  /**
   * Returns a new view model on every call. The view models share a dependency only if the
   * providers hand back the same object.
   */
  @Override
  public MovieDetailViewModel get() {
    return newInstance(preferencesManagerProvider.get(), apiServiceFactoryProvider.get());
  }

  public static MovieDetailViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    return new MovieDetailViewModel_Factory(preferencesManagerProvider, apiServiceFactoryProvider);
  }

  public static MovieDetailViewModel newInstance(PreferencesManager preferencesManager,
      XtreamApiServiceFactory apiServiceFactory) {
    return new MovieDetailViewModel(preferencesManager, apiServiceFactory);
  }
}
