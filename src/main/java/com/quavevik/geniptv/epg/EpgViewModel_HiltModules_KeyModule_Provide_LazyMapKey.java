/*
 * Holds EpgViewModel's qualified class name as the string key for KeyModule's lazy map entry.
 */
package com.quavevik.geniptv.epg;

public final class EpgViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quavevik.geniptv.epg.EpgViewModel";

  static EpgViewModel keepFieldType;
}
