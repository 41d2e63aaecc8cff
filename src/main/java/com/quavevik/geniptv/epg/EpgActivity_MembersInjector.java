/*
 * Fills EpgActivity's injected preferencesManager and progressManager fields. injectMembers
 * fetches one value from each provider and assigns it through the matching static method. Those
 * methods write the field directly, so the fields must not be private. create wraps the two
 * providers in a new injector.
 */
package com.quavevik.geniptv.epg;

import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ProgressManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class EpgActivity_MembersInjector implements MembersInjector<EpgActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ProgressManager> progressManagerProvider;

  private EpgActivity_MembersInjector(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProgressManager> progressManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.progressManagerProvider = progressManagerProvider;
  }

  /**
   * Preferences is set before progress. The providers are asked again on every call, so each
   * activity gets whatever instance its provider returns at that moment. If the first provider
   * throws, neither field is set.
   */
  @Override
  public void injectMembers(EpgActivity instance) {
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectProgressManager(instance, progressManagerProvider.get());
  }

  public static MembersInjector<EpgActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProgressManager> progressManagerProvider) {
    return new EpgActivity_MembersInjector(preferencesManagerProvider, progressManagerProvider);
  }

  public static void injectPreferencesManager(EpgActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectProgressManager(EpgActivity instance,
      ProgressManager progressManager) {
    instance.progressManager = progressManager;
  }
}
