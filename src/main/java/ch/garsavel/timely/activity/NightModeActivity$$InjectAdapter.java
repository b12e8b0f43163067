package ch.garsavel.timely.activity;

import ch.garsavel.timely.daydream.DreamManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of type {@code NightModeActivity} that also
 * provides new instances of it.
 */
public final class NightModeActivity$$InjectAdapter
    extends Binding<NightModeActivity>
    implements MembersInjector<NightModeActivity>, Provider<NightModeActivity> {

  private Binding<DreamManager> dreamManagerBinding;
  private Binding<BackgroundActivity> backgroundActivityBinding;

  /** Constructor */
  public NightModeActivity$$InjectAdapter () {
    // Both keys are set, so this binding can create NightModeActivity instances as well as inject
    // existing ones. False means not a singleton.
    super("ch.garsavel.timely.activity.NightModeActivity", "members/ch.garsavel.timely.activity.NightModeActivity", false, NightModeActivity.class);
  }

  /**
   * Requests the bindings for the {@code ch.garsavel.timely.daydream.DreamManager}
   * field and for the members of {@code BackgroundActivity}.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    dreamManagerBinding = (Binding<DreamManager>) linker.requestBinding(
        "ch.garsavel.timely.daydream.DreamManager", NightModeActivity.class);
    // The "members/" key chains injection to BackgroundActivity and from there to BaseActivity.
    backgroundActivityBinding = (Binding<BackgroundActivity>) linker.requestBinding(
        "members/ch.garsavel.timely.activity.BackgroundActivity", NightModeActivity.class, false, true);
  }

  /**
   * Adds {@code dreamManagerBinding} and {@code backgroundActivityBinding}
   * to the members injection set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only members dependencies; getBindings stays empty because the constructor takes nothing.
    injectMembersBindings.add(dreamManagerBinding);
    injectMembersBindings.add(backgroundActivityBinding);
  }

  /**
   * Returns a new {@code NightModeActivity} with all of its members
   * injected.
   */
  @Override
  public NightModeActivity get() {
    // Builds with the no-arg constructor and then injects. System-created activities receive only
    // injectMembers.
    NightModeActivity result = new NightModeActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Copy the current values of the {@code @Inject} fields into {@code object.dreamManager},
   * then injects the members of {@code BackgroundActivity}.
   */
  @Override
  public void injectMembers(NightModeActivity object) {
    // Own field first, then the BackgroundActivity chain.
    object.dreamManager = dreamManagerBinding.get();
    backgroundActivityBinding.injectMembers(object);
  }

}
