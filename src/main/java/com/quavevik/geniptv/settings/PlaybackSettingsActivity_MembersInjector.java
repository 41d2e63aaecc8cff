/*
 * Sets the single progressManager field of a PlaybackSettingsActivity under Dagger's
 * MembersInjector contract. create wraps one provider, and injectMembers reads it once per call
 * and assigns the result through the static setter.
 */
package com.quavevik.geniptv.settings;

import com.quavevik.geniptv.utils.ProgressManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlaybackSettingsActivity_MembersInjector implements MembersInjector<PlaybackSettingsActivity> {
  private final Provider<ProgressManager> progressManagerProvider;

  private PlaybackSettingsActivity_MembersInjector(
      Provider<ProgressManager> progressManagerProvider) {
    this.progressManagerProvider = progressManagerProvider;
  }

  // Each call asks the provider again, so injecting a recreated activity gets whatever that
  // binding yields at that moment.
  @Override
  public void injectMembers(PlaybackSettingsActivity instance) {
    injectProgressManager(instance, progressManagerProvider.get());
  }

  public static MembersInjector<PlaybackSettingsActivity> create(
      Provider<ProgressManager> progressManagerProvider) {
    return new PlaybackSettingsActivity_MembersInjector(progressManagerProvider);
  }

  public static void injectProgressManager(PlaybackSettingsActivity instance,
      ProgressManager progressManager) {
    instance.progressManager = progressManager;
  }
}
