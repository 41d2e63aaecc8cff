/*
 * Adds an inject method for MainActivity to ActivityC, which implements this interface.
 */
package com.quavevik.geniptv;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
