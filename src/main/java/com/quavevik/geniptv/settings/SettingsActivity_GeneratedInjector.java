/*
 * Declares one void method taking a SettingsActivity, which a Dagger component implements to
 * inject that activity.
 */
package com.quavevik.geniptv.settings;

public interface SettingsActivity_GeneratedInjector {
  void injectSettingsActivity(SettingsActivity settingsActivity);
}
