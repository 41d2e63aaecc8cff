/*
 * Holds LiveTvViewModel's fully qualified class name as the string key for the binds module's map
 * entry.
 */
package com.quavevik.geniptv.livetv;

public final class LiveTvViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.quavevik.geniptv.livetv.LiveTvViewModel";

  static LiveTvViewModel keepFieldType = null;
}
