/*
 * Declares the single method that injects dependencies into an EpgActivity-free AboutActivity
 * instance.
 */
package com.quavevik.geniptv.about;

public interface AboutActivity_GeneratedInjector {
  void injectAboutActivity(AboutActivity aboutActivity);
}
