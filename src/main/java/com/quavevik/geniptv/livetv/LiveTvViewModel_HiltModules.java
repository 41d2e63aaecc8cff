/*
 * Registers LiveTvViewModel with Hilt's view model lookup through two Dagger modules keyed by the
 * same class. BindsModule maps the key to the LiveTvViewModel instance, typed as ViewModel.
 */
package com.quavevik.geniptv.livetv;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LiveTvViewModel_HiltModules {
  private LiveTvViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LiveTvViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LiveTvViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Pairs with the binds entry under the same LiveTvViewModel class key, so that the key set and
     * the view model map agree.
     */
    @Provides
    @IntoMap
    @LazyClassKey(LiveTvViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
