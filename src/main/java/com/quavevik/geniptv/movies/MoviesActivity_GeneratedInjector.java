/*
 * Declares the single method that fills dependencies into a MoviesActivity.
 */
package com.quavevik.geniptv.movies;

public interface MoviesActivity_GeneratedInjector {
  void injectMoviesActivity(MoviesActivity moviesActivity);
}
