/*
 * Supplies ClockRegistry instances to the Dagger graph: get delegates to newClockRegistry, which
 * calls the no-argument constructor, and nothing is field-injected.
 */
package ch.garsavel.timely.registry;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A Binder of type ch.garsavel.timely.registry.ClockRegistry
 */
public final class ClockRegistry$$InjectAdapter extends Binding<ClockRegistry> implements Provider<ClockRegistry> {

  public ClockRegistry$$InjectAdapter() {
    // The true flag marks this binding as a singleton.
    super("ch.garsavel.timely.registry.ClockRegistry", "members/ch.garsavel.timely.registry.ClockRegistry", true, ClockRegistry.class);
  }


  @Override
  public ClockRegistry get() {
    return newClockRegistry();
  }


  public ClockRegistry newClockRegistry() {
    return new ClockRegistry();
  }

}
