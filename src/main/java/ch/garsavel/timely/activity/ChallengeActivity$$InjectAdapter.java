package ch.garsavel.timely.activity;

import ch.garsavel.timely.alarm.ChallengeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of type {@code ChallengeActivity} that also
 * provides new instances of it.
 */
public final class ChallengeActivity$$InjectAdapter
    extends Binding<ChallengeActivity>
    implements MembersInjector<ChallengeActivity>, Provider<ChallengeActivity> {

  private Binding<ChallengeRegistry> challengeRegistryBinding;
  private Binding<BackgroundActivity> backgroundActivityBinding;

  /** Constructor */
  public ChallengeActivity$$InjectAdapter () {
    // Both keys are set, so this binding can create ChallengeActivity instances as well as inject
    // existing ones. False means not a singleton.
    super("ch.garsavel.timely.activity.ChallengeActivity", "members/ch.garsavel.timely.activity.ChallengeActivity", false, ChallengeActivity.class);
  }

  /**
   * Requests the bindings for the {@code ch.garsavel.timely.alarm.ChallengeRegistry}
   * field and for the members of {@code BackgroundActivity}.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    challengeRegistryBinding = (Binding<ChallengeRegistry>) linker.requestBinding(
        "ch.garsavel.timely.alarm.ChallengeRegistry", ChallengeActivity.class);
    // The "members/" key chains injection to BackgroundActivity's adapter, which then continues to
    // BaseActivity.
    backgroundActivityBinding = (Binding<BackgroundActivity>) linker.requestBinding(
        "members/ch.garsavel.timely.activity.BackgroundActivity", ChallengeActivity.class, false, true);
  }

  /**
   * Adds {@code challengeRegistryBinding} and {@code backgroundActivityBinding}
   * to the members injection set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members dependencies; getBindings stays empty because the no-arg constructor takes
    // nothing.
    injectMembersBindings.add(challengeRegistryBinding);
    injectMembersBindings.add(backgroundActivityBinding);
  }

  /**
   * Returns a new {@code ChallengeActivity} with all of its members
   * injected.
   */
  @Override
  public ChallengeActivity get() {
    // Builds with the no-arg constructor, then injects. Activities started by the system get only
    // injectMembers, through BaseActivity.onCreate.
    ChallengeActivity result = new ChallengeActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Copy the current values of the {@code @Inject} fields into {@code object.challengeRegistry},
   * then injects the members of {@code BackgroundActivity}.
   */
  @Override
  public void injectMembers(ChallengeActivity object) {
    // Own field first, then the BackgroundActivity chain.
    object.challengeRegistry = challengeRegistryBinding.get();
    backgroundActivityBinding.injectMembers(object);
  }

}
