/*
 * Keeps the same class-name record as the binds-side key, here for the KeyModule entry.
 */
package com.quavevik.geniptv.movies;

public final class MovieDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MovieDetailViewModel keepFieldType;

  public static String lazyClassKeyName = "com.quavevik.geniptv.movies.MovieDetailViewModel";
}
