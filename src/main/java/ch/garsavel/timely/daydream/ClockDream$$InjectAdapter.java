/*
 * Supplies ClockDream instances to the Dagger object graph and fills the three @Inject fields of
 * existing ones. The linker first calls attach, which looks up the Analytics,
 * UserSharedPreferences and DreamManager bindings by key. getDependencies then reports those
 * bindings so the graph can check and link them. Only after that may get or injectMembers run,
 * since both read the bindings that attach stored.
 */
package ch.garsavel.timely.daydream;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.preference.UserSharedPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding that creates {@link ClockDream} instances and injects their members.
 */
public final class ClockDream$$InjectAdapter extends Binding<ClockDream> implements MembersInjector<ClockDream>, Provider<ClockDream> {
  private Binding<Analytics> analyticsBinding;
  private Binding<UserSharedPreferences> userPrefsBinding;
  private Binding<DreamManager> dreamManagerBinding;

  public ClockDream$$InjectAdapter() {
    // The first key is used when a ClockDream is requested, the second when only its members are
    // injected; NOT_SINGLETON means each get call builds a new object.
    super("ch.garsavel.timely.daydream.ClockDream", "members/ch.garsavel.timely.daydream.ClockDream", NOT_SINGLETON, ClockDream.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    analyticsBinding = (Binding<Analytics>)linker.requestBinding("ch.garsavel.timely.analytics.Analytics", ClockDream.class);
    userPrefsBinding = (Binding<UserSharedPreferences>)linker.requestBinding("ch.garsavel.timely.preference.UserSharedPreferences", ClockDream.class);
    dreamManagerBinding = (Binding<DreamManager>)linker.requestBinding("ch.garsavel.timely.daydream.DreamManager", ClockDream.class);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go in the members set and none in the constructor set, because ClockDream is built
    // with its no-argument constructor.
    injectMembersBindings.add(analyticsBinding);
    injectMembersBindings.add(userPrefsBinding);
    injectMembersBindings.add(dreamManagerBinding);
  }

  @Override public ClockDream get() {
    ClockDream result = new ClockDream();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ClockDream object) {
    object.analytics = analyticsBinding.get();
    object.userPrefs = userPrefsBinding.get();
    object.dreamManager = dreamManagerBinding.get();
  }

}
