/*
 * Declares the single method that fills dependencies into a PlayerActivity.
 */
package com.quavevik.geniptv.player;

public interface PlayerActivity_GeneratedInjector {
  void injectPlayerActivity(PlayerActivity playerActivity);
}
