package ch.garsavel.timely.activity;

import ch.garsavel.timely.tutorial.TutorialManagerState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of type {@code ExtendedBackgroundActivity}.
 */
public final class ExtendedBackgroundActivity$$InjectAdapter
    extends Binding<ExtendedBackgroundActivity>
    implements MembersInjector<ExtendedBackgroundActivity> {

  private Binding<TutorialManagerState> tutorialManagerStateBinding;
  private Binding<BackgroundActivity> backgroundActivityBinding;

  /** Constructor */
  public ExtendedBackgroundActivity$$InjectAdapter () {
    // The provide key is null because the class is abstract, so only member injection is offered.
    // False means not a singleton.
    super(null, "members/ch.garsavel.timely.activity.ExtendedBackgroundActivity", false, ExtendedBackgroundActivity.class);
  }

  /**
   * Requests the bindings for the {@code ch.garsavel.timely.tutorial.TutorialManagerState}
   * field and for the members of {@code BackgroundActivity}.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    tutorialManagerStateBinding = (Binding<TutorialManagerState>) linker.requestBinding(
        "ch.garsavel.timely.tutorial.TutorialManagerState", ExtendedBackgroundActivity.class);
    // The "members/" key chains to BackgroundActivity's member injector.
    backgroundActivityBinding = (Binding<BackgroundActivity>) linker.requestBinding(
        "members/ch.garsavel.timely.activity.BackgroundActivity", ExtendedBackgroundActivity.class, false, true);
  }

  /**
   * Adds {@code tutorialManagerStateBinding} and {@code backgroundActivityBinding}
   * to the members injection set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members dependencies; no constructor bindings exist.
    injectMembersBindings.add(tutorialManagerStateBinding);
    injectMembersBindings.add(backgroundActivityBinding);
  }

  /**
   * Copy the current values of the {@code @Inject} fields into {@code object.tutorialManagerState},
   * then injects the members of {@code BackgroundActivity}.
   */
  @Override
  public void injectMembers(ExtendedBackgroundActivity object) {
    // Own field first, then the inherited members.
    object.tutorialManagerState = tutorialManagerStateBinding.get();
    backgroundActivityBinding.injectMembers(object);
  }

}
