/*
 * Holds the SeriesDetailViewModel class name, which serves as the lazy class key of the
 * BindsModule binding to ViewModel.
 */
package com.quavevik.geniptv.seriesdetail;

public final class SeriesDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SeriesDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quavevik.geniptv.seriesdetail.SeriesDetailViewModel";
}
