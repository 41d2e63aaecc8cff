/*
 * Fills three fields of a LoginActivity: preferencesManager, serversManager and accountsManager.
 * injectMembers takes one value from each stored provider and passes it to the matching static
 * setter, which writes the field directly. Callers that already hold a value can also use the
 * static setters on their own.
 */
package com.quavevik.geniptv.login;

import com.quavevik.geniptv.utils.AccountsManager;
import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ServersManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ServersManager> serversManagerProvider;

  private final Provider<AccountsManager> accountsManagerProvider;

  /**
   * Providers are kept unresolved, so values are fetched only when injectMembers runs.
   */
  private LoginActivity_MembersInjector(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.serversManagerProvider = serversManagerProvider;
    this.accountsManagerProvider = accountsManagerProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Fields are set in the order preferences, servers, accounts. If a provider throws, the fields
    // after it stay unset.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectServersManager(instance, serversManagerProvider.get());
    injectAccountsManager(instance, accountsManagerProvider.get());
  }

  /**
   * The constructor is private, so this is the only way to obtain the injector.
   */
  public static MembersInjector<LoginActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider) {
    return new LoginActivity_MembersInjector(preferencesManagerProvider, serversManagerProvider, accountsManagerProvider);
  }

  public static void injectPreferencesManager(LoginActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  /**
   * Assigns directly with no check, so a null argument leaves serversManager null.
   */
  public static void injectServersManager(LoginActivity instance, ServersManager serversManager) {
    instance.serversManager = serversManager;
  }

  public static void injectAccountsManager(LoginActivity instance,
      AccountsManager accountsManager) {
    instance.accountsManager = accountsManager;
  }
}
