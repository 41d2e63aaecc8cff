/*
 * Holds the app-wide Dagger component for GenIPTVApp and fills its @Inject fields at startup.
 * componentManager wraps a supplier that builds DaggerGenIPTVApp_HiltComponents_SingletonC over an
 * ApplicationContextModule for this Application. generatedComponent hands that component to anyone
 * holding the Application. onCreate injects before Application.onCreate, so a subclass that calls
 * super.onCreate first already sees its fields set.
 */
package com.quavevik.geniptv;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the @HiltAndroidApp GenIPTVApp, written as hilt-compiler generates it (no Hilt
 * processor or Gradle plugin runs here, so GenIPTVApp names it as its superclass). The root
 * component is built on first use; DaggerGenIPTVApp_HiltComponents_SingletonC comes from the
 * Dagger pass over GenIPTVApp_HiltComponents.java, so this file is compiled in that pass.
 */
public abstract class Hilt_GenIPTVApp extends Application implements GeneratedComponentManagerHolder {
  /**
   * Guards hiltInternalInject so the fields are injected once per Application instance.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The context module receives this Application, so bindings that need the application
      // context resolve to it.
      return DaggerGenIPTVApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_GenIPTVApp.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // A repeated call, for example from a subclass override calling it again, finds the flag set
    // and does nothing.
    if (!injected) {
      injected = true;
      // This is a known unsafe cast, but is safe in the only correct use case:
      // GenIPTVApp extends Hilt_GenIPTVApp
      ((GenIPTVApp_GeneratedInjector) generatedComponent()).injectGenIPTVApp(UnsafeCasts.<GenIPTVApp>unsafeCast(this));
    }
  }
}
