/*
 * Builds HomeViewModel instances for Dagger: get() takes a PreferencesManager from the stored
 * provider and passes it to newInstance, which calls the constructor.
 */
package com.quavevik.geniptv.home;

import com.quavevik.geniptv.utils.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private HomeViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // The provider is asked anew on every call, so whether view models share one
    // PreferencesManager depends on that provider's scope.
    return newInstance(preferencesManagerProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new HomeViewModel_Factory(preferencesManagerProvider);
  }

  public static HomeViewModel newInstance(PreferencesManager preferencesManager) {
    return new HomeViewModel(preferencesManager);
  }
}
