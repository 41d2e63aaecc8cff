/*
 * Dagger factory for the KeyModule key-set entry of SeriesDetailViewModel. Both get() and
 * provide() delegate to KeyModule.provide(), which returns true. create() always returns one
 * shared factory.
 */
package com.quavevik.geniptv.seriesdetail;

import dagger.internal.Factory;

public final class SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SeriesDetailViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class builds INSTANCE lazily on the first create() call; JVM class initialization
   * makes this thread-safe.
   */
  private static final class InstanceHolder {
    static final SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
