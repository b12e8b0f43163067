/*
 * Dagger binding for DrawPatternChallengeFragment. attach looks up the PatternGenerator binding
 * and the BaseFragment members binding. get builds a fragment with its no-argument constructor and
 * then runs injectMembers, which sets the generator field and passes the object to the supertype
 * binding. attach has to run before get or injectMembers, because both bindings stay null until
 * then.
 */
package ch.garsavel.timely.challenge;

import ch.garsavel.timely.fragment.BaseFragment;
import ch.garsavel.timely.pattern.PatternGenerator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates DrawPatternChallengeFragment instances and injects their members.
 */
public final class DrawPatternChallengeFragment$$InjectAdapter extends Binding<DrawPatternChallengeFragment> implements MembersInjector<DrawPatternChallengeFragment>, Provider<DrawPatternChallengeFragment> {
  private Binding<PatternGenerator> patternGeneratorBinding;
  private Binding<BaseFragment> baseFragmentBinding;

  public DrawPatternChallengeFragment$$InjectAdapter() {
    // The two keys name the provided type and its members injection, and false marks the binding
    // as not a singleton.
    super(
        "ch.garsavel.timely.challenge.DrawPatternChallengeFragment",
        "members/ch.garsavel.timely.challenge.DrawPatternChallengeFragment",
        false,
        DrawPatternChallengeFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    patternGeneratorBinding = (Binding<PatternGenerator>) linker.requestBinding(
        "ch.garsavel.timely.pattern.PatternGenerator", DrawPatternChallengeFragment.class);
    // The flags request the supertype's members binding without requiring it to have injectable
    // members, and mark it as a library binding.
    baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding(
        "members/ch.garsavel.timely.fragment.BaseFragment", DrawPatternChallengeFragment.class,
        false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set because the fragment itself is built without constructor
    // arguments.
    injectMembersBindings.add(patternGeneratorBinding);
    injectMembersBindings.add(baseFragmentBinding);
  }

  @Override
  public DrawPatternChallengeFragment get() {
    DrawPatternChallengeFragment result = new DrawPatternChallengeFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DrawPatternChallengeFragment object) {
    object.generator = patternGeneratorBinding.get();
    baseFragmentBinding.injectMembers(object);
  }

}
