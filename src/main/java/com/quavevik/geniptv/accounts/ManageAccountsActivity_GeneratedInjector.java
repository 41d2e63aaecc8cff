/*
 * Declares the single method that injects dependencies into a ManageAccountsActivity instance.
 */
package com.quavevik.geniptv.accounts;

public interface ManageAccountsActivity_GeneratedInjector {
  void injectManageAccountsActivity(ManageAccountsActivity manageAccountsActivity);
}
