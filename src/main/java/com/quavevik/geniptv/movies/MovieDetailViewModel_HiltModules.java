/*
 * Registers MovieDetailViewModel in two Hilt maps that share a lazy class key. BindsModule maps
 * that key to the view model itself, typed as ViewModel. KeyModule puts an entry under the same
 * key in the key-set map.
 */
package com.quavevik.geniptv.movies;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MovieDetailViewModel_HiltModules {
  private MovieDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MovieDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(MovieDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MovieDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true, so the entry carries its meaning only through its key.
      return true;
    }
  }
}
