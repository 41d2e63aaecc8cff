/*
 * Holds HomeViewModel's fully qualified class name as the string key for the binds module's map
 * entry.
 */
package com.quavevik.geniptv.home;

public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.quavevik.geniptv.home.HomeViewModel";

  static HomeViewModel keepFieldType = null;
}
