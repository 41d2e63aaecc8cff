/*
 * Builds ProgressManager objects for Dagger from a Context provider. get reads the Context and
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
public final class ProgressManager_Factory implements Factory<ProgressManager> {
  private final Provider<Context> contextProvider;

  private ProgressManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Constructs a new ProgressManager on every call, so one shared instance exists only if a scope
  // wraps this factory.
  @Override
  public ProgressManager get() {
    return newInstance(contextProvider.get());
  }

  public static ProgressManager_Factory create(Provider<Context> contextProvider) {
    return new ProgressManager_Factory(contextProvider);
  }

  public static ProgressManager newInstance(Context context) {
    return new ProgressManager(context);
  }
}
