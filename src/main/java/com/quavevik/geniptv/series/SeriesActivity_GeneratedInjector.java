/*
 * Declares the method through which Hilt injects dependencies into a SeriesActivity.
 */
package com.quavevik.geniptv.series;

public interface SeriesActivity_GeneratedInjector {
  void injectSeriesActivity(SeriesActivity seriesActivity);
}
