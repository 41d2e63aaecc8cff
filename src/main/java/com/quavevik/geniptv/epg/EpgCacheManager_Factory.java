/*
 * Creates EpgCacheManager objects for Dagger from a Context provider. get asks the provider for a
 * Context on each call and passes it to newInstance, which calls the constructor, so every call to
 * get returns a new manager.
 */
package com.quavevik.geniptv.epg;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EpgCacheManager_Factory implements Factory<EpgCacheManager> {
  private final Provider<Context> contextProvider;

  private EpgCacheManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EpgCacheManager get() {
    return newInstance(contextProvider.get());
  }

  public static EpgCacheManager_Factory create(Provider<Context> contextProvider) {
    return new EpgCacheManager_Factory(contextProvider);
  }

  public static EpgCacheManager newInstance(Context context) {
    return new EpgCacheManager(context);
  }
}
