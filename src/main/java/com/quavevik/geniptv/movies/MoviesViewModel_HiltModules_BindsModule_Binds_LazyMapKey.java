/*
 * Holds MoviesViewModel's fully qualified name as a string for the binds-side lazy key.
 */
package com.quavevik.geniptv.movies;

public final class MoviesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MoviesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quavevik.geniptv.movies.MoviesViewModel";
}
