/*
 * Holds AboutViewModel's qualified class name as the string key for KeyModule's lazy map entry.
 */
package com.quavevik.geniptv.about;

public final class AboutViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quavevik.geniptv.about.AboutViewModel";

  static AboutViewModel keepFieldType;
}
