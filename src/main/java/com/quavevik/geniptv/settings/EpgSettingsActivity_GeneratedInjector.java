/*
 * Declares one void method taking an EpgSettingsActivity, which a Dagger component implements to
 * inject that activity.
 */
package com.quavevik.geniptv.settings;

public interface EpgSettingsActivity_GeneratedInjector {
  void injectEpgSettingsActivity(EpgSettingsActivity epgSettingsActivity);
}
