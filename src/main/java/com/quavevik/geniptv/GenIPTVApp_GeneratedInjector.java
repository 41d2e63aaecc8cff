/*
 * Declares the one inject method that SingletonC takes on, through which GenIPTVApp gets its
 * fields filled.
 */
package com.quavevik.geniptv;

public interface GenIPTVApp_GeneratedInjector {
  void injectGenIPTVApp(GenIPTVApp genIPTVApp);
}
