/*
 * Holds the same LiveTvViewModel class name string as the key for the key module's map entry.
 */
package com.quavevik.geniptv.livetv;

public final class LiveTvViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quavevik.geniptv.livetv.LiveTvViewModel";

  static LiveTvViewModel keepFieldType = null;
}
