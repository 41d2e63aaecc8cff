/*
 * Registers SeriesDetailViewModel with Hilt's view-model map through two Dagger modules.
 * BindsModule maps the SeriesDetailViewModel class key to the instance, typed as ViewModel.
 * KeyModule adds the same class key to the key set, with a constant true value.
 */
package com.quavevik.geniptv.seriesdetail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeriesDetailViewModel_HiltModules {
  /**
   * The private constructor stops this wrapper from being instantiated; it only groups the two
   * nested modules.
   */
  private SeriesDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SeriesDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SeriesDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SeriesDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
