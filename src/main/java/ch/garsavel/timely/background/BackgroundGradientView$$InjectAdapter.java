/*
 * Supplies BackgroundGradientView's three injected dependencies through Dagger's members-injection
 * contract. attach asks the Linker for one binding per field type, keyed by its fully qualified
 * class name. getDependencies reports those bindings as members-injection dependencies so the
 * graph can link and check them. injectMembers casts the target and copies each binding's current
 * value into the view's package-visible fields. attach must run before either of the other two
 * methods, because the binding fields stay null until then.
 */
package ch.garsavel.timely.background;

import ch.garsavel.timely.performance.PerformanceLevelChangedRegistry;
import ch.garsavel.timely.performance.PerformanceManager;
import ch.garsavel.timely.util.ThemeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding which knows how to inject the members of BackgroundGradientView.
 */
public final class BackgroundGradientView$$InjectAdapter extends Binding<Object>
    implements MembersInjector<Object> {
  private Binding<ThemeRegistry> themeRegistry;
  private Binding<PerformanceManager> performanceManager;
  private Binding<PerformanceLevelChangedRegistry> performanceLevelChangedRegistry;

  public BackgroundGradientView$$InjectAdapter() {
    // Only a members key is passed, with no provide key, so this binding fills fields of an
    // existing view rather than constructing one; the view class is recorded as the requester.
    super(null, "members/ch.garsavel.timely.background.BackgroundGradientView",
        false, BackgroundGradientView.class);
  }

  /**
   * Requests the bindings for the fields of BackgroundGradientView that are injected.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    themeRegistry = (Binding<ThemeRegistry>)linker.requestBinding("ch.garsavel.timely.util.ThemeRegistry", BackgroundGradientView.class);
    performanceManager = (Binding<PerformanceManager>)linker.requestBinding("ch.garsavel.timely.performance.PerformanceManager", BackgroundGradientView.class);
    performanceLevelChangedRegistry = (Binding<PerformanceLevelChangedRegistry>)linker.requestBinding("ch.garsavel.timely.performance.PerformanceLevelChangedRegistry", BackgroundGradientView.class);
  }

  /**
   * Returns the dependencies of this binding.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members-injection set, not the get-bindings set, because they are only
    // used to populate fields.
    injectMembersBindings.add(themeRegistry);
    injectMembersBindings.add(performanceManager);
    injectMembersBindings.add(performanceLevelChangedRegistry);
  }

  /**
   * Injects the fields of the given BackgroundGradientView.
   */
  @Override public void injectMembers(Object object) {
    // Any object that is not a BackgroundGradientView fails here with a ClassCastException.
    BackgroundGradientView typedObject = (BackgroundGradientView) object;
    injectFields(typedObject);
  }

  public void injectFields(BackgroundGradientView typedObject) {
    // get() is called on each injection, so the scope of each binding decides whether views share
    // one instance.
    typedObject.themeRegistry = themeRegistry.get();
    typedObject.performanceManager = performanceManager.get();
    typedObject.performanceLevelChangedRegistry = performanceLevelChangedRegistry.get();
  }
}
