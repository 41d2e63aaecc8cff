/*
 * Declares the one method through which a component injects the fields of a LoginActivity.
 */
package com.quavevik.geniptv.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity activity);
}
