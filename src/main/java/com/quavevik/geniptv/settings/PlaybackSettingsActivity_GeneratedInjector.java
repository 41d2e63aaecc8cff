/*
 * Declares one void method taking a PlaybackSettingsActivity, which a Dagger component implements
 * to inject that activity.
 */
package com.quavevik.geniptv.settings;

public interface PlaybackSettingsActivity_GeneratedInjector {
  void injectPlaybackSettingsActivity(PlaybackSettingsActivity playbackSettingsActivity);
}
