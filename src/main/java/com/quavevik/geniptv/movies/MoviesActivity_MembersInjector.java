/*
 * Fills a MoviesActivity's PreferencesManager and ProgressManager fields. create stores one
 * provider for each. injectMembers asks the preferences provider first and then the progress
 * provider, and hands each value to its static setter. The setters assign the activity's fields
 * directly, so those fields cannot be private.
 */
package com.quavevik.geniptv.movies;

import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ProgressManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MoviesActivity_MembersInjector implements MembersInjector<MoviesActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ProgressManager> progressManagerProvider;

  private MoviesActivity_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProgressManager> progressManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.progressManagerProvider = progressManagerProvider;
  }

  @Override
  public void injectMembers(MoviesActivity instance) {
    // Values are fetched on every call, not at construction. Injecting the same activity twice
    // replaces both fields with whatever the providers return at that moment.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectProgressManager(instance, progressManagerProvider.get());
  }

  public static MembersInjector<MoviesActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProgressManager> progressManagerProvider) {
    return new MoviesActivity_MembersInjector(preferencesManagerProvider, progressManagerProvider);
  }

  public static void injectPreferencesManager(MoviesActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectProgressManager(MoviesActivity instance,
      ProgressManager progressManager) {
    instance.progressManager = progressManager;
  }
}
