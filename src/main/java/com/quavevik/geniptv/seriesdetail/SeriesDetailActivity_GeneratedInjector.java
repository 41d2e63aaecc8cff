/*
 * Declares the method through which Hilt injects dependencies into a SeriesDetailActivity.
 */
package com.quavevik.geniptv.seriesdetail;

public interface SeriesDetailActivity_GeneratedInjector {
  void injectSeriesDetailActivity(SeriesDetailActivity seriesDetailActivity);
}
