/*
 * Declares the method through which Hilt injects dependencies into a ManageServersActivity.
 */
package com.quavevik.geniptv.servers;

public interface ManageServersActivity_GeneratedInjector {
  void injectManageServersActivity(ManageServersActivity manageServersActivity);
}
