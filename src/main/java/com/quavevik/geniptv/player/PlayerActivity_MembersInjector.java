/*
 * Populates five fields of a PlayerActivity: an OkHttpClient, a FavoritesManager, a
 * ProgressManager, a PreferencesManager and an XtreamApiServiceFactory. create stores a provider
 * for each. injectMembers calls get once on every provider, in that fixed order, and passes each
 * value to a static setter that assigns the matching activity field directly.
 */
package com.quavevik.geniptv.player;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.utils.FavoritesManager;
import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ProgressManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<FavoritesManager> favoritesManagerProvider;

  private final Provider<ProgressManager> progressManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  /**
   * Private, so create is the only way to build this injector. create passes its five providers to
   * this constructor in the same order.
   */
  private PlayerActivity_MembersInjector(Provider<OkHttpClient> okHttpClientProvider,
      Provider<FavoritesManager> favoritesManagerProvider,
      Provider<ProgressManager> progressManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.favoritesManagerProvider = favoritesManagerProvider;
    this.progressManagerProvider = progressManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    // Values are fetched per injection, not when the injector is built. Calling injectMembers
    // again on the same activity overwrites all five fields with whatever the providers yield
    // then.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectFavoritesManager(instance, favoritesManagerProvider.get());
    injectProgressManager(instance, progressManagerProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectApiServiceFactory(instance, apiServiceFactoryProvider.get());
  }

  public static MembersInjector<PlayerActivity> create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<FavoritesManager> favoritesManagerProvider,
      Provider<ProgressManager> progressManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider) {
    return new PlayerActivity_MembersInjector(okHttpClientProvider, favoritesManagerProvider, progressManagerProvider, preferencesManagerProvider, apiServiceFactoryProvider);
  }

  /**
   * Sets this one field and leaves the other four untouched, so a single dependency can be
   * assigned on its own. Like the other setters, it needs the target field to have at least
   * package access.
   */
  public static void injectOkHttpClient(PlayerActivity instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectFavoritesManager(PlayerActivity instance,
      FavoritesManager favoritesManager) {
    instance.favoritesManager = favoritesManager;
  }

  public static void injectProgressManager(PlayerActivity instance,
      ProgressManager progressManager) {
    instance.progressManager = progressManager;
  }

  public static void injectPreferencesManager(PlayerActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectApiServiceFactory(PlayerActivity instance,
      XtreamApiServiceFactory apiServiceFactory) {
    instance.apiServiceFactory = apiServiceFactory;
  }
}
