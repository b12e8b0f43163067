package ch.garsavel.timely.alarm;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding is a collection of information about how to inject the {@code members}
 * and {@code parameters} for a Key.
 */
public final class RingtoneRegistry$$InjectAdapter extends Binding<RingtoneRegistry> implements Provider<RingtoneRegistry> {
  private Binding<Context> contextBinding;

  public RingtoneRegistry$$InjectAdapter() {
    super("ch.garsavel.timely.alarm.RingtoneRegistry", "members/ch.garsavel.timely.alarm.RingtoneRegistry", true, RingtoneRegistry.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", RingtoneRegistry.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<RingtoneRegistry>}.
   */
  @Override
  public RingtoneRegistry get() {
    // Constructor injection only. No members-injection step follows, since this adapter is not a
    // MembersInjector.
    RingtoneRegistry result = new RingtoneRegistry(contextBinding.get());
    return result;
  }

}
