/*
 * Builds FavoritesManager objects for Dagger from three providers: Context, ServersManager and
 * AccountsManager. get reads all three and passes them to newInstance, which calls the constructor
 * with the arguments in that order. create is the only way to obtain the factory, since its
 * constructor is private.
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
public final class FavoritesManager_Factory implements Factory<FavoritesManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ServersManager> serversManagerProvider;

  private final Provider<AccountsManager> accountsManagerProvider;

  private FavoritesManager_Factory(Provider<Context> contextProvider,
      Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider) {
    this.contextProvider = contextProvider;
    this.serversManagerProvider = serversManagerProvider;
    this.accountsManagerProvider = accountsManagerProvider;
  }

  // The provider calls run left to right, Context first, and each call builds a new
  // FavoritesManager. Whether two managers share a ServersManager or an AccountsManager depends on
  // those providers' bindings.
  @Override
  public FavoritesManager get() {
    return newInstance(contextProvider.get(), serversManagerProvider.get(), accountsManagerProvider.get());
  }

  public static FavoritesManager_Factory create(Provider<Context> contextProvider,
      Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider) {
    return new FavoritesManager_Factory(contextProvider, serversManagerProvider, accountsManagerProvider);
  }

  public static FavoritesManager newInstance(Context context, ServersManager serversManager,
      AccountsManager accountsManager) {
    return new FavoritesManager(context, serversManager, accountsManager);
  }
}
