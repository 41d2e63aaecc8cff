/*
 * Holds the SeriesDetailViewModel class name, which serves as the lazy class key of the KeyModule
 * key-set binding.
 */
package com.quavevik.geniptv.seriesdetail;

public final class SeriesDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SeriesDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quavevik.geniptv.seriesdetail.SeriesDetailViewModel";
}
