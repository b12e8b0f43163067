/*
 * Members-only Dagger binding for TutorialSetExactTimeView: the graph never constructs the view
 * and only fills its fields after the view has been created elsewhere. attach resolves the Cache
 * binding and the InjectableRelativeLayout members binding, and injectView assigns cache and then
 * injects the superclass members.
 */
package ch.garsavel.timely.tutorial;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.view.InjectableRelativeLayout;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger members binding for {@link TutorialSetExactTimeView}.
 *
 * THIS CODE IS GENERATED. DO NOT MODIFY!
 */
public final class TutorialSetExactTimeView$$InjectAdapter extends Binding<TutorialSetExactTimeView>
implements MembersInjector<TutorialSetExactTimeView> {
  
  private Binding<Cache> cacheBinding;
  private Binding<InjectableRelativeLayout> viewBinding;
  
  public TutorialSetExactTimeView$$InjectAdapter() {
    // A null provide key and false for singleton mean this binding can only inject members into an
    // existing instance and cannot create one.
    super(null,
          "members/ch.garsavel.timely.tutorial.TutorialSetExactTimeView",
          false,
          TutorialSetExactTimeView.class);
  }

  @Override
  public void attach(Linker linker) {
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", TutorialSetExactTimeView.class);
    viewBinding = (Binding<InjectableRelativeLayout>) linker.requestBinding("members/ch.garsavel.timely.view.InjectableRelativeLayout", TutorialSetExactTimeView.class, false, true);
  }
  
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies, because neither one is a constructor argument.
    injectMembersBindings.add(cacheBinding);
    injectMembersBindings.add(viewBinding);
  }

  @Override
  public void injectMembers(TutorialSetExactTimeView object) {
    injectView(object);
  }

  public void injectView(TutorialSetExactTimeView object) {
    // Writes the package-private field directly, which works because the adapter is in the same
    // package as the view.
    object.cache = cacheBinding.get();
    viewBinding.injectMembers(object);
  }
}
