/*
 * Declares one void method taking an AppearanceSettingsActivity, which a Dagger component
 * implements to inject that activity.
 */
package com.quavevik.geniptv.settings;

public interface AppearanceSettingsActivity_GeneratedInjector {
  void injectAppearanceSettingsActivity(AppearanceSettingsActivity appearanceSettingsActivity);
}
