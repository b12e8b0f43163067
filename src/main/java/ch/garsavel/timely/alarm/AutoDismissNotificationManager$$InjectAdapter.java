/*
 * Dagger binding that builds AutoDismissNotificationManager through its constructor. attach asks
 * the linker for the Context and ThemeCache bindings, getDependencies reports both as
 * construction-time dependencies, and get passes their current values to the constructor. attach
 * must run before get, or the binding fields are still null.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;

import ch.garsavel.timely.theme.ThemeCache;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of constructor dependencies for {@link ch.garsavel.timely.alarm.AutoDismissNotificationManager}.
 */
public final class AutoDismissNotificationManager$$InjectAdapter extends Binding<AutoDismissNotificationManager> implements Provider<AutoDismissNotificationManager> {
  private Binding<Context> contextBinding;
  private Binding<ThemeCache> themeCacheBinding;

  public AutoDismissNotificationManager$$InjectAdapter() {
    // The true argument marks the binding singleton-scoped, matching the @Singleton annotation on
    // the class.
    super("ch.garsavel.timely.alarm.AutoDismissNotificationManager", "members/ch.garsavel.timely.alarm.AutoDismissNotificationManager", true, AutoDismissNotificationManager.class);
  }

  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", AutoDismissNotificationManager.class);
    themeCacheBinding = (Binding<ThemeCache>) linker.requestBinding("ch.garsavel.timely.theme.ThemeCache", AutoDismissNotificationManager.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(themeCacheBinding);
  }

  @Override
  public AutoDismissNotificationManager get() {
    // Each call constructs a new manager; this method does no caching itself.
    return new AutoDismissNotificationManager(contextBinding.get(), themeCacheBinding.get());
  }

}
