/*
 * Bridges Dagger to NetworkModule.provideOkHttpClient. Both get() and the static method call
 * through NetworkModule.INSTANCE and pass the result through checkNotNullFromProvides.
 */
package com.quavevik.geniptv.data.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Supplies OkHttpClient by delegating to NetworkModule. It has no dependencies, so one shared
 * instance of this factory serves every caller.
 */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOkHttpClient();
  }

  public static NetworkModule_ProvideOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideOkHttpClient() {
    // A null from NetworkModule throws here rather than reaching an injection site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient());
  }

  /**
   * Loaded only when create() first reads INSTANCE. Class initialisation then builds the single
   * factory exactly once.
   */
  private static final class InstanceHolder {
    private static final NetworkModule_ProvideOkHttpClientFactory INSTANCE = new NetworkModule_ProvideOkHttpClientFactory();
  }
}
