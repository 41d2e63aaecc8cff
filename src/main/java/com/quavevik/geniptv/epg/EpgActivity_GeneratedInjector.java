/*
 * Declares the single method that injects dependencies into an EpgActivity instance.
 */
package com.quavevik.geniptv.epg;

public interface EpgActivity_GeneratedInjector {
  void injectEpgActivity(EpgActivity epgActivity);
}
