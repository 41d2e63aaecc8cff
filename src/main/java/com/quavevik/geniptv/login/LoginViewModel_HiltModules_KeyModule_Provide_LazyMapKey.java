/*
 * Holds the same LoginViewModel class name string as the key for the key module's map entry.
 */
package com.quavevik.geniptv.login;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quavevik.geniptv.login.LoginViewModel";

  static LoginViewModel keepFieldType = null;
}
