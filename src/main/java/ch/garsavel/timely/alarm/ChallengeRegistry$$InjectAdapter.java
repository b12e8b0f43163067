/*
 * Dagger binding that constructs ChallengeRegistry with a linked Context, reported by
 * getDependencies as its only construction dependency; attach must run before get.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of constructor dependencies for {@link ch.garsavel.timely.alarm.ChallengeRegistry}.
 */
public final class ChallengeRegistry$$InjectAdapter extends Binding<ChallengeRegistry> implements Provider<ChallengeRegistry> {
  private Binding<Context> contextBinding;

  public ChallengeRegistry$$InjectAdapter() {
    // true marks this binding singleton-scoped, matching @Singleton on ChallengeRegistry.
    super("ch.garsavel.timely.alarm.ChallengeRegistry", "members/ch.garsavel.timely.alarm.ChallengeRegistry", true, ChallengeRegistry.class);
  }

  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", ChallengeRegistry.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
  }

  @Override
  public ChallengeRegistry get() {
    return new ChallengeRegistry(contextBinding.get());
  }

}
