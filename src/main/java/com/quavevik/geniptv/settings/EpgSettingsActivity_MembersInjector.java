/*
 * Sets the progressManager and epgCacheManager fields of an EpgSettingsActivity under Dagger's
 * MembersInjector contract. create keeps one provider per field. injectMembers reads each provider
 * once and routes the value through a static setter that assigns the field directly. Because the
 * setters write the fields from outside the class, those fields must be visible to this package.
 */
package com.quavevik.geniptv.settings;

import com.quavevik.geniptv.epg.EpgCacheManager;
import com.quavevik.geniptv.utils.ProgressManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EpgSettingsActivity_MembersInjector implements MembersInjector<EpgSettingsActivity> {
  private final Provider<ProgressManager> progressManagerProvider;

  private final Provider<EpgCacheManager> epgCacheManagerProvider;

  private EpgSettingsActivity_MembersInjector(Provider<ProgressManager> progressManagerProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider) {
    this.progressManagerProvider = progressManagerProvider;
    this.epgCacheManagerProvider = epgCacheManagerProvider;
  }

  // The progress manager is fetched and assigned before the EPG cache manager, and each provider
  // is asked exactly once per call.
  @Override
  public void injectMembers(EpgSettingsActivity instance) {
    injectProgressManager(instance, progressManagerProvider.get());
    injectEpgCacheManager(instance, epgCacheManagerProvider.get());
  }

  public static MembersInjector<EpgSettingsActivity> create(
      Provider<ProgressManager> progressManagerProvider,
      Provider<EpgCacheManager> epgCacheManagerProvider) {
    return new EpgSettingsActivity_MembersInjector(progressManagerProvider, epgCacheManagerProvider);
  }

  // Assigns the value as given with no check, so a caller outside injectMembers can set any value,
  // null included.
  public static void injectProgressManager(EpgSettingsActivity instance,
      ProgressManager progressManager) {
    instance.progressManager = progressManager;
  }

  public static void injectEpgCacheManager(EpgSettingsActivity instance,
      EpgCacheManager epgCacheManager) {
    instance.epgCacheManager = epgCacheManager;
  }
}
