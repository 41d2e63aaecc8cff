/*
 * Sets five fields of a ServerSettingsActivity under Dagger's MembersInjector contract:
 * preferences, EPG cache, data cache, API service factory and servers manager. create keeps one
 * provider per field. injectMembers pulls a value from each provider in that fixed order and hands
 * it to the matching static setter, which assigns the activity field directly. Adding a dependency
 * means adding a provider field, a constructor parameter and a create parameter in the same
 * position, a setter, and a line in injectMembers.
 */
package com.quavevik.geniptv.settings;

import com.quavevik.geniptv.data.network.XtreamApiServiceFactory;
import com.quavevik.geniptv.epg.EpgCacheManager;
import com.quavevik.geniptv.utils.DataCacheManager;
import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ServersManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ServerSettingsActivity_MembersInjector implements MembersInjector<ServerSettingsActivity> {
  // The provider fields are final and set only by the private constructor, so one injector always
  // uses the same five bindings.
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<EpgCacheManager> epgCacheManagerProvider;

  private final Provider<DataCacheManager> dataCacheManagerProvider;

  private final Provider<XtreamApiServiceFactory> apiServiceFactoryProvider;

  private final Provider<ServersManager> serversManagerProvider;

  private ServerSettingsActivity_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider,
      Provider<DataCacheManager> dataCacheManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<ServersManager> serversManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.epgCacheManagerProvider = epgCacheManagerProvider;
    this.dataCacheManagerProvider = dataCacheManagerProvider;
    this.apiServiceFactoryProvider = apiServiceFactoryProvider;
    this.serversManagerProvider = serversManagerProvider;
  }

  // Fetches and assigns in declaration order, one provider call each. If a provider throws, the
  // fields set before it stay assigned and the later ones are left untouched.
  @Override
  public void injectMembers(ServerSettingsActivity instance) {
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectEpgCacheManager(instance, epgCacheManagerProvider.get());
    injectDataCacheManager(instance, dataCacheManagerProvider.get());
    injectApiServiceFactory(instance, apiServiceFactoryProvider.get());
    injectServersManager(instance, serversManagerProvider.get());
  }

  // This is the only way to build an injector, since the constructor is private, and it passes the
  // arguments to the constructor in the same order.
  public static MembersInjector<ServerSettingsActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider,
      Provider<DataCacheManager> dataCacheManagerProvider,
      Provider<XtreamApiServiceFactory> apiServiceFactoryProvider,
      Provider<ServersManager> serversManagerProvider) {
    return new ServerSettingsActivity_MembersInjector(preferencesManagerProvider, epgCacheManagerProvider, dataCacheManagerProvider, apiServiceFactoryProvider, serversManagerProvider);
  }

  // Each setter assigns its one field without checks and can be used alone to supply a single
  // dependency without touching the others.
  public static void injectPreferencesManager(ServerSettingsActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectEpgCacheManager(ServerSettingsActivity instance,
      EpgCacheManager epgCacheManager) {
    instance.epgCacheManager = epgCacheManager;
  }

  public static void injectDataCacheManager(ServerSettingsActivity instance,
      DataCacheManager dataCacheManager) {
    instance.dataCacheManager = dataCacheManager;
  }

  public static void injectApiServiceFactory(ServerSettingsActivity instance,
      XtreamApiServiceFactory apiServiceFactory) {
    instance.apiServiceFactory = apiServiceFactory;
  }

  public static void injectServersManager(ServerSettingsActivity instance,
      ServersManager serversManager) {
    instance.serversManager = serversManager;
  }
}
