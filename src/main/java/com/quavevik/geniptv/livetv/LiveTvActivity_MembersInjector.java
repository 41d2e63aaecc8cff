/*
 * Fills the preferencesManager field of a LiveTvActivity. injectMembers takes one
 * PreferencesManager from the stored provider and hands it to the static injectPreferencesManager,
 * which writes the field directly.
 */
package com.quavevik.geniptv.livetv;

import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LiveTvActivity_MembersInjector implements MembersInjector<LiveTvActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private LiveTvActivity_MembersInjector(Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public void injectMembers(LiveTvActivity instance) {
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static MembersInjector<LiveTvActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new LiveTvActivity_MembersInjector(preferencesManagerProvider);
  }

  /**
   * Callers that already hold a PreferencesManager can use this without a provider. It assigns
   * whatever is passed, with no check, so a null argument leaves the field null.
   */
  public static void injectPreferencesManager(LiveTvActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
