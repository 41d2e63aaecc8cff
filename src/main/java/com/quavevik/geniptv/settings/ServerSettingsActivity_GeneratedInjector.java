/*
 * Declares one void method taking a ServerSettingsActivity, which a Dagger component implements to
 * inject that activity.
 */
package com.quavevik.geniptv.settings;

public interface ServerSettingsActivity_GeneratedInjector {
  void injectServerSettingsActivity(ServerSettingsActivity serverSettingsActivity);
}
