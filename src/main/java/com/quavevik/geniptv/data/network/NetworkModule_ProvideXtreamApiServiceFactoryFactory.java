/*
 * Exposes NetworkModule's XtreamApiServiceFactory binding to Dagger. get takes an OkHttpClient and
 * a Gson from the providers and hands them to the module's INSTANCE method through the static
 * provideXtreamApiServiceFactory.
 */
package com.quavevik.geniptv.data.network;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideXtreamApiServiceFactoryFactory implements Factory<XtreamApiServiceFactory> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private NetworkModule_ProvideXtreamApiServiceFactoryFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public XtreamApiServiceFactory get() {
    return provideXtreamApiServiceFactory(okHttpClientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideXtreamApiServiceFactoryFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideXtreamApiServiceFactoryFactory(okHttpClientProvider, gsonProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null, so a
   * missing factory fails here at injection time instead of later, when some consumer first uses
   * it.
   */
  public static XtreamApiServiceFactory provideXtreamApiServiceFactory(OkHttpClient okHttpClient,
      Gson gson) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideXtreamApiServiceFactory(okHttpClient, gson));
  }
}
