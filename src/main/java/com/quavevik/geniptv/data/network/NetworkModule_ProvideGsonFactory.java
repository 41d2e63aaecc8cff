/*
 * Bridges Dagger to NetworkModule.provideGson. get() and the static provideGson both reach the
 * Kotlin object through its INSTANCE field and reject a null result.
 */
package com.quavevik.geniptv.data.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Gson by delegating to NetworkModule. It has no dependencies, so one shared instance of
 * this factory serves every caller.
 */
public final class NetworkModule_ProvideGsonFactory implements Factory<Gson> {
  @Override
  public Gson get() {
    return provideGson();
  }

  public static NetworkModule_ProvideGsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Gson provideGson() {
    // A null from NetworkModule throws here rather than reaching an injection site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideGson());
  }

  /**
   * The holder class is loaded on the first create() call, so the single factory instance is built
   * lazily, with no lock.
   */
  private static final class InstanceHolder {
    private static final NetworkModule_ProvideGsonFactory INSTANCE = new NetworkModule_ProvideGsonFactory();
  }
}
