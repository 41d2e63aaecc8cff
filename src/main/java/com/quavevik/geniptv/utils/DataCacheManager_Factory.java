/*
 * Builds DataCacheManager objects for Dagger from a Context provider. get reads the Context and
 * passes it to newInstance, which calls the constructor. create wraps the provider and is the only
 * way to obtain the factory.
 */
package com.quavevik.geniptv.utils;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataCacheManager_Factory implements Factory<DataCacheManager> {
  private final Provider<Context> contextProvider;

  private DataCacheManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Constructs a new DataCacheManager on every call, so any sharing of one instance must come from
  // a scope wrapped around this factory.
  @Override
  public DataCacheManager get() {
    return newInstance(contextProvider.get());
  }

  public static DataCacheManager_Factory create(Provider<Context> contextProvider) {
    return new DataCacheManager_Factory(contextProvider);
  }

  public static DataCacheManager newInstance(Context context) {
    return new DataCacheManager(context);
  }
}
