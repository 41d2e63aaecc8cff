/*
 * Declares one void method taking an AboutSettingsActivity, which a Dagger component implements to
 * inject that activity.
 */
package com.quavevik.geniptv.settings;

public interface AboutSettingsActivity_GeneratedInjector {
  void injectAboutSettingsActivity(AboutSettingsActivity aboutSettingsActivity);
}
