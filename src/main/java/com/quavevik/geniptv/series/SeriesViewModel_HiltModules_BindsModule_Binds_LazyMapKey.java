/*
 * Holds the SeriesViewModel class name, which serves as the lazy class key of the BindsModule
 * binding.
 */
package com.quavevik.geniptv.series;

public final class SeriesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SeriesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quavevik.geniptv.series.SeriesViewModel";
}
