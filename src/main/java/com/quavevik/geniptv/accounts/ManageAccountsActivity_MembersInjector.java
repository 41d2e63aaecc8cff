/*
 * Fills ManageAccountsActivity's injected fields. injectMembers takes one ServersManager, one
 * AccountsManager and one PreferencesManager from its providers and writes each into the matching
 * activity field through the static inject methods. Those methods assign the fields directly, so
 * the fields must not be private. Because the constructor is private, create is the public way to
 * build an injector.
 */
package com.quavevik.geniptv.accounts;

import com.quavevik.geniptv.utils.AccountsManager;
import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ServersManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ManageAccountsActivity_MembersInjector implements MembersInjector<ManageAccountsActivity> {
  private final Provider<ServersManager> serversManagerProvider;

  private final Provider<AccountsManager> accountsManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private ManageAccountsActivity_MembersInjector(Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.serversManagerProvider = serversManagerProvider;
    this.accountsManagerProvider = accountsManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * The fields are set in a fixed order: servers, then accounts, then preferences. Each provider
   * is asked once per call, so a second activity may receive different instances if a provider is
   * unscoped. An exception from one provider leaves the later fields unset.
   */
  @Override
  public void injectMembers(ManageAccountsActivity instance) {
    injectServersManager(instance, serversManagerProvider.get());
    injectAccountsManager(instance, accountsManagerProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static MembersInjector<ManageAccountsActivity> create(
      Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new ManageAccountsActivity_MembersInjector(serversManagerProvider, accountsManagerProvider, preferencesManagerProvider);
  }

  public static void injectServersManager(ManageAccountsActivity instance,
      ServersManager serversManager) {
    instance.serversManager = serversManager;
  }

  public static void injectAccountsManager(ManageAccountsActivity instance,
      AccountsManager accountsManager) {
    instance.accountsManager = accountsManager;
  }

  public static void injectPreferencesManager(ManageAccountsActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
