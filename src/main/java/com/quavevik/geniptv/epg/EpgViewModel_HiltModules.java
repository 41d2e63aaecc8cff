/*
 * Registers EpgViewModel with Hilt's ViewModel map through two Dagger modules. BindsModule maps
 * the EpgViewModel class key to the injected instance, and KeyModule adds the same class key to
 * the key set.
 */
package com.quavevik.geniptv.epg;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class EpgViewModel_HiltModules {
  private EpgViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(EpgViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(EpgViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(EpgViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value itself carries no meaning; only the key's presence in the key set matters.
      return true;
    }
  }
}
