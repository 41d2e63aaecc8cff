/*
 * Builds ServersManager objects for Dagger from a Context provider. get reads the Context and
 * hands it to newInstance, which calls the constructor. create wraps the provider and is the only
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
public final class ServersManager_Factory implements Factory<ServersManager> {
  private final Provider<Context> contextProvider;

  private ServersManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Constructs a new ServersManager on every call, so one shared instance exists only if a scope
  // wraps this factory.
  @Override
  public ServersManager get() {
    return newInstance(contextProvider.get());
  }

  public static ServersManager_Factory create(Provider<Context> contextProvider) {
    return new ServersManager_Factory(contextProvider);
  }

  public static ServersManager newInstance(Context context) {
    return new ServersManager(context);
  }
}
