/*
 * Fills three fields of a ManageServersActivity: the servers manager, the accounts manager and the
 * preferences manager. create() wraps one provider for each field, stored in final fields.
 * injectMembers asks each provider for a value and passes it to the matching static setter, which
 * assigns the activity's field directly. Because the setters write these fields from another
 * class, the fields cannot be private.
 */
package com.quavevik.geniptv.servers;

import com.quavevik.geniptv.utils.AccountsManager;
import com.quavevik.geniptv.utils.PreferencesManager;
import com.quavevik.geniptv.utils.ServersManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ManageServersActivity_MembersInjector implements MembersInjector<ManageServersActivity> {
  private final Provider<ServersManager> serversManagerProvider;

  private final Provider<AccountsManager> accountsManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private ManageServersActivity_MembersInjector(
      Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.serversManagerProvider = serversManagerProvider;
    this.accountsManagerProvider = accountsManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public void injectMembers(ManageServersActivity instance) {
    // Fields are set in a fixed order: servers, then accounts, then preferences. Every call asks
    // the providers again, so whether objects are reused across calls depends on each provider's
    // scope.
    injectServersManager(instance, serversManagerProvider.get());
    injectAccountsManager(instance, accountsManagerProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static MembersInjector<ManageServersActivity> create(
      Provider<ServersManager> serversManagerProvider,
      Provider<AccountsManager> accountsManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new ManageServersActivity_MembersInjector(serversManagerProvider, accountsManagerProvider, preferencesManagerProvider);
  }

  /**
   * Static so a caller already holding a ServersManager can set the field without a provider; it
   * does no null or type checks.
   */
  public static void injectServersManager(ManageServersActivity instance,
      ServersManager serversManager) {
    instance.serversManager = serversManager;
  }

  /**
   * Writes the accounts manager straight into the activity field, replacing any value already
   * there.
   */
  public static void injectAccountsManager(ManageServersActivity instance,
      AccountsManager accountsManager) {
    instance.accountsManager = accountsManager;
  }

  /**
   * Writes the preferences manager straight into the activity field, replacing any value already
   * there.
   */
  public static void injectPreferencesManager(ManageServersActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
