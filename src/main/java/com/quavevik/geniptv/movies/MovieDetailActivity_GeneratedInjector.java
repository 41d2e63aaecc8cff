/*
 * Declares the single method that fills dependencies into a MovieDetailActivity.
 */
package com.quavevik.geniptv.movies;

public interface MovieDetailActivity_GeneratedInjector {
  void injectMovieDetailActivity(MovieDetailActivity movieDetailActivity);
}
