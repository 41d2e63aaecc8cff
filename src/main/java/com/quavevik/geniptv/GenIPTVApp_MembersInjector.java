/*
 * Fills the two manager fields of a GenIPTVApp instance from providers. create stores the two
 * providers. injectMembers asks each provider for a value when it runs and passes that value to
 * the matching static method, which assigns the field directly.
 */
package com.quavevik.geniptv;

import com.quavevik.geniptv.utils.AccountsManager;
import com.quavevik.geniptv.utils.ServersManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class GenIPTVApp_MembersInjector implements MembersInjector<GenIPTVApp> {
  private final Provider<ServersManager> serversManagerProvider;

  private final Provider<AccountsManager> accountsManagerProvider;

  /**
   * Private, so instances come only from create.
   */
  private GenIPTVApp_MembersInjector(Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider) {
    this.serversManagerProvider = serversManagerProvider;
    this.accountsManagerProvider = accountsManagerProvider;
  }

  @Override
  public void injectMembers(GenIPTVApp instance) {
    // Values are fetched when injection runs, not when the injector is built; the servers manager
    // is set before the accounts manager.
    injectServersManager(instance, serversManagerProvider.get());
    injectAccountsManager(instance, accountsManagerProvider.get());
  }

  public static MembersInjector<GenIPTVApp> create(
      Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider) {
    return new GenIPTVApp_MembersInjector(serversManagerProvider, accountsManagerProvider);
  }

  /**
   * Injects the given fields to
   * {@link com.quavevik.geniptv.GenIPTVApp#serversManager}.
   */
  public static void injectServersManager(GenIPTVApp instance, ServersManager serversManager) {
    // A direct field write, so GenIPTVApp.serversManager must stay visible to this package; no
    // null check is made.
    instance.serversManager = serversManager;
  }

  /**
   * Injects the given fields to
   * {@link com.quavevik.geniptv.GenIPTVApp#accountsManager}.
   */
  public static void injectAccountsManager(GenIPTVApp instance, AccountsManager accountsManager) {
    instance.accountsManager = accountsManager;
  }
}
