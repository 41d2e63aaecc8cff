/*
 * Declares the one method through which a component injects the fields of a LiveTvActivity.
 */
package com.quavevik.geniptv.livetv;

public interface LiveTvActivity_GeneratedInjector {
  void injectLiveTvActivity(LiveTvActivity activity);
}
