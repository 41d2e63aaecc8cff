/*
 * Gives a MovieDetailActivity its ProgressManager. create wraps a provider, and each injectMembers
 * call asks that provider for a value and writes it into the activity's field.
 */
package com.quavevik.geniptv.movies;

import com.quavevik.geniptv.utils.ProgressManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MovieDetailActivity_MembersInjector implements MembersInjector<MovieDetailActivity> {
  private final Provider<ProgressManager> progressManagerProvider;

  private MovieDetailActivity_MembersInjector(Provider<ProgressManager> progressManagerProvider) {
    this.progressManagerProvider = progressManagerProvider;
  }

  @Override
  public void injectMembers(MovieDetailActivity instance) {
    injectProgressManager(instance, progressManagerProvider.get());
  }

  public static MembersInjector<MovieDetailActivity> create(
      Provider<ProgressManager> progressManagerProvider) {
    return new MovieDetailActivity_MembersInjector(progressManagerProvider);
  }

  /**
   * Static, so the field can be set without an injector instance. It writes the field directly, so
   * that field needs at least package access.
   */
  public static void injectProgressManager(MovieDetailActivity instance,
      ProgressManager progressManager) {
    instance.progressManager = progressManager;
  }
}
