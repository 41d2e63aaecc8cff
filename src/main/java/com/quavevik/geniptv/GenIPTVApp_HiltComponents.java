/*
 * Declares the dependency-injection component tree for the app. SingletonC is the root, and each
 * nested builder module names one child subcomponent and binds that child's Builder to the
 * matching library builder type. That gives the chain SingletonC to ActivityRetainedC and
 * ServiceC, ActivityRetainedC to ActivityC and ViewModelC, ActivityC to FragmentC and ViewC, and
 * FragmentC to ViewWithFragmentC. A child sees every binding of its ancestors, so the component a
 * module is installed in decides which components can use it. Injector interfaces implemented by a
 * component give it the inject methods that fill application and activity fields.
 */
package com.quavevik.geniptv;

import com.quavevik.geniptv.about.AboutActivity_GeneratedInjector;
import com.quavevik.geniptv.about.AboutViewModel_HiltModules;
import com.quavevik.geniptv.accounts.ManageAccountsActivity_GeneratedInjector;
import com.quavevik.geniptv.data.network.NetworkModule;
import com.quavevik.geniptv.epg.EpgActivity_GeneratedInjector;
import com.quavevik.geniptv.epg.EpgViewModel_HiltModules;
import com.quavevik.geniptv.home.HomeViewModel_HiltModules;
import com.quavevik.geniptv.livetv.LiveTvActivity_GeneratedInjector;
import com.quavevik.geniptv.livetv.LiveTvViewModel_HiltModules;
import com.quavevik.geniptv.login.LoginActivity_GeneratedInjector;
import com.quavevik.geniptv.login.LoginViewModel_HiltModules;
import com.quavevik.geniptv.movies.MovieDetailActivity_GeneratedInjector;
import com.quavevik.geniptv.movies.MovieDetailViewModel_HiltModules;
import com.quavevik.geniptv.movies.MoviesActivity_GeneratedInjector;
import com.quavevik.geniptv.movies.MoviesViewModel_HiltModules;
import com.quavevik.geniptv.player.PlayerActivity_GeneratedInjector;
import com.quavevik.geniptv.series.SeriesActivity_GeneratedInjector;
import com.quavevik.geniptv.series.SeriesViewModel_HiltModules;
import com.quavevik.geniptv.seriesdetail.SeriesDetailActivity_GeneratedInjector;
import com.quavevik.geniptv.seriesdetail.SeriesDetailViewModel_HiltModules;
import com.quavevik.geniptv.servers.ManageServersActivity_GeneratedInjector;
import com.quavevik.geniptv.settings.AboutSettingsActivity_GeneratedInjector;
import com.quavevik.geniptv.settings.AppearanceSettingsActivity_GeneratedInjector;
import com.quavevik.geniptv.settings.CacheSettingsActivity_GeneratedInjector;
import com.quavevik.geniptv.settings.EpgSettingsActivity_GeneratedInjector;
import com.quavevik.geniptv.settings.PlaybackSettingsActivity_GeneratedInjector;
import com.quavevik.geniptv.settings.ServerSettingsActivity_GeneratedInjector;
import com.quavevik.geniptv.settings.SettingsActivity_GeneratedInjector;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

public final class GenIPTVApp_HiltComponents {
  /**
   * The holder is never instantiated; it only groups the component and module types, which are
   * reached as nested classes.
   */
  private GenIPTVApp_HiltComponents() {
  }

  /**
   * Root component. Its modules supply the application context, the builders for its two direct
   * children, a fragment context flag, and NetworkModule. NetworkModule is the only app module
   * installed here, so its bindings reach every descendant component. Carrying both the jakarta
   * and the javax Singleton annotations lets bindings scoped with either one be held once per
   * instance of this component. Implementing GenIPTVApp_GeneratedInjector gives it the
   * injectGenIPTVApp method.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements GenIPTVApp_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Listing ServiceC under subcomponents makes its Builder injectable inside SingletonC, the only
   * component that installs this module.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Requests for the library's ServiceComponentBuilder type are answered with ServiceC.Builder,
     * so code that knows only the library type still builds this app's subcomponent.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * No modules are installed here, so a service component only offers what it inherits from
   * SingletonC.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Attaches ActivityRetainedC as a child of SingletonC; this module appears only in the root's
   * module list.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Maps the library ActivityRetainedComponentBuilder type to ActivityRetainedC.Builder.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Child of SingletonC that parents both ActivityC and ViewModelC through its two builder
   * modules. It is scoped with ActivityRetainedScoped, so bindings carrying that scope get one
   * instance per instance of this component. It holds the KeyModule of each of nine view models,
   * while the BindsModule of the same nine view models sits in ViewModelC; the two lists name the
   * same view models and are kept in step.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          AboutViewModel_HiltModules.KeyModule.class,
          EpgViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LiveTvViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MovieDetailViewModel_HiltModules.KeyModule.class,
          MoviesViewModel_HiltModules.KeyModule.class,
          SeriesDetailViewModel_HiltModules.KeyModule.class,
          SeriesViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Declares nothing of its own; every building step comes from
    // ActivityRetainedComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Makes ActivityC creatable from ActivityRetainedC, which installs this module.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Maps the library ActivityComponentBuilder type to ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Per-activity component below ActivityRetainedC. It builds FragmentC and ViewC through its
   * builder modules and installs the activity module and the default view-model-factory module.
   * Each of the nineteen injector interfaces adds one inject method, so an activity's fields can
   * be filled here only if its interface appears in this list. The entry-point interfaces add
   * accessor methods, so code holding just this component can reach the view-model factories and
   * the fragment and view builders.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      AboutActivity_GeneratedInjector,
      ManageAccountsActivity_GeneratedInjector,
      EpgActivity_GeneratedInjector,
      LiveTvActivity_GeneratedInjector,
      LoginActivity_GeneratedInjector,
      MovieDetailActivity_GeneratedInjector,
      MoviesActivity_GeneratedInjector,
      PlayerActivity_GeneratedInjector,
      SeriesActivity_GeneratedInjector,
      SeriesDetailActivity_GeneratedInjector,
      ManageServersActivity_GeneratedInjector,
      AboutSettingsActivity_GeneratedInjector,
      AppearanceSettingsActivity_GeneratedInjector,
      CacheSettingsActivity_GeneratedInjector,
      EpgSettingsActivity_GeneratedInjector,
      PlaybackSettingsActivity_GeneratedInjector,
      ServerSettingsActivity_GeneratedInjector,
      SettingsActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Makes FragmentC a child of ActivityC.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Maps the library FragmentComponentBuilder type to FragmentC.Builder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Makes ViewC a child of ActivityC, so these views get activity-level bindings but none from any
   * fragment.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Child of ActivityRetainedC that holds the BindsModule of each view model plus the library's
   * view-model factory module. It sees activity-retained bindings but not those of ActivityC,
   * since the two components are siblings. Through
   * HiltViewModelFactory.ViewModelFactoriesEntryPoint, the factory can read the bound view models
   * from it.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.BindsModule.class,
          EpgViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LiveTvViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MovieDetailViewModel_HiltModules.BindsModule.class,
          MoviesViewModel_HiltModules.BindsModule.class,
          SeriesDetailViewModel_HiltModules.BindsModule.class,
          SeriesViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installed in ActivityRetainedC rather than ActivityC, which is why ViewModelC is a sibling of
   * the activity component and not its child.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Child of ActivityC that owns ViewWithFragmentC through its only module, so fragments see
   * activity bindings, and views inside fragments see fragment bindings as well.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Makes ViewWithFragmentC a child of FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Maps the library ViewWithFragmentComponentBuilder type to ViewWithFragmentC.Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * No modules of its own; a view component only offers what ActivityC and its ancestors bind.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * No modules; it inherits from FragmentC, ActivityC and their ancestors, unlike ViewC, which
   * skips the fragment level.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }
}
