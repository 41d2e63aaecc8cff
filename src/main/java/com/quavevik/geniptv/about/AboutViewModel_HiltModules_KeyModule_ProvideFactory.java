/*
 * Supplies KeyModule's boolean map value to Dagger through one shared factory object. The get,
 * create and provide methods all end in KeyModule.provide, which always returns true.
 */
package com.quavevik.geniptv.about;

import dagger.internal.Factory;

public final class AboutViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AboutViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AboutViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created the first time create touches this holder, and JVM class initialization
   * makes that creation thread-safe.
   */
  private static final class InstanceHolder {
    static final AboutViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AboutViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
