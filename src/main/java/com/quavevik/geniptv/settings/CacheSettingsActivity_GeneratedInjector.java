/*
 * Declares one void method taking a CacheSettingsActivity, which a Dagger component implements to
 * inject that activity.
 */
package com.quavevik.geniptv.settings;

public interface CacheSettingsActivity_GeneratedInjector {
  void injectCacheSettingsActivity(CacheSettingsActivity cacheSettingsActivity);
}
