/*
 * Sets the dataCacheManager and epgCacheManager fields of a CacheSettingsActivity under Dagger's
 * MembersInjector contract. create keeps two providers. injectMembers takes one value from each
 * and passes it to the matching static setter, which assigns it straight to the activity's field.
 * Those fields therefore cannot be private, and the setters can also be called on their own with a
 * ready value.
 */
package com.quavevik.geniptv.settings;

import com.quavevik.geniptv.epg.EpgCacheManager;
import com.quavevik.geniptv.utils.DataCacheManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CacheSettingsActivity_MembersInjector implements MembersInjector<CacheSettingsActivity> {
  private final Provider<DataCacheManager> dataCacheManagerProvider;

  private final Provider<EpgCacheManager> epgCacheManagerProvider;

  private CacheSettingsActivity_MembersInjector(Provider<DataCacheManager> dataCacheManagerProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider) {
    this.dataCacheManagerProvider = dataCacheManagerProvider;
    this.epgCacheManagerProvider = epgCacheManagerProvider;
  }

  // Calls each provider once per injection, data cache before EPG cache. Whether the activity gets
  // a shared or a new object depends on how each provider is bound, not on this class.
  @Override
  public void injectMembers(CacheSettingsActivity instance) {
    injectDataCacheManager(instance, dataCacheManagerProvider.get());
    injectEpgCacheManager(instance, epgCacheManagerProvider.get());
  }

  public static MembersInjector<CacheSettingsActivity> create(
      Provider<DataCacheManager> dataCacheManagerProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider) {
    return new CacheSettingsActivity_MembersInjector(dataCacheManagerProvider, epgCacheManagerProvider);
  }

  // Plain field assignment with no null check, so a null argument leaves the field null.
  public static void injectDataCacheManager(CacheSettingsActivity instance,
      DataCacheManager dataCacheManager) {
    instance.dataCacheManager = dataCacheManager;
  }

  public static void injectEpgCacheManager(CacheSettingsActivity instance,
      EpgCacheManager epgCacheManager) {
    instance.epgCacheManager = epgCacheManager;
  }
}
