/*
 * Fills the preferencesManager and progressManager fields of a SeriesDetailActivity. create()
 * wraps one provider for each field. injectMembers asks each provider for a value and passes it to
 * a static setter, which assigns the activity's field directly. Because the setters write the
 * fields from another class, those fields cannot be private.
 */
package com.quavevik.geniptv.seriesdetail;

import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ProgressManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SeriesDetailActivity_MembersInjector implements MembersInjector<SeriesDetailActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ProgressManager> progressManagerProvider;

  private SeriesDetailActivity_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProgressManager> progressManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.progressManagerProvider = progressManagerProvider;
  }

  @Override
  public void injectMembers(SeriesDetailActivity instance) {
    // The preferences manager is set before the progress manager. Each call queries the providers
    // again, so object reuse depends on the provider scopes.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectProgressManager(instance, progressManagerProvider.get());
  }

  public static MembersInjector<SeriesDetailActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProgressManager> progressManagerProvider) {
    return new SeriesDetailActivity_MembersInjector(preferencesManagerProvider, progressManagerProvider);
  }

  /**
   * Static so a caller already holding a PreferencesManager can set the field without a provider.
   */
  public static void injectPreferencesManager(SeriesDetailActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  /**
   * Does the same for the progress manager; it writes the field directly and does no checks.
   */
  public static void injectProgressManager(SeriesDetailActivity instance,
      ProgressManager progressManager) {
    instance.progressManager = progressManager;
  }
}
