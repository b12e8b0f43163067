/*
 * Dagger binding that constructs AboutFragment instances and fills their injected fields. The
 * linker calls attach to resolve two bindings: the background theme registry, and the members-only
 * binding of BaseFragment. getDependencies reports both as member-injection dependencies. get
 * creates a fragment with the no-argument constructor and passes it to injectMembers. attach must
 * run before get or injectMembers, because both binding fields stay null until then.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Inject}-annotated constructors and fields.
 */
public final class AboutFragment$$InjectAdapter extends Binding<AboutFragment> implements MembersInjector<AboutFragment>, Provider<AboutFragment> {
  private Binding<BackgroundThemeChangeRegistry> registryBinding;
  private Binding<BaseFragment> baseFragmentBinding;

  @Override public AboutFragment get() {
    AboutFragment result = new AboutFragment();
    injectMembers(result);
    return result;
  }

  public AboutFragment$$InjectAdapter() {
    // The first key is the provider key and the second, prefixed "members/", is the
    // members-injection key.
    super("ch.garsavel.timely.fragment.AboutFragment", "members/ch.garsavel.timely.fragment.AboutFragment", false, AboutFragment.class);
  }

  @Override public void attach(Linker linker) {
    registryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", AboutFragment.class);
    // The "members/" key requests only BaseFragment's field injection, not a way to construct a
    // BaseFragment.
    baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/ch.garsavel.timely.fragment.BaseFragment", AboutFragment.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(registryBinding);
    injectMembersBindings.add(baseFragmentBinding);
  }

  @Override public void injectMembers(AboutFragment object) {
    object.backgroundThemeChangeRegistry = registryBinding.get();
    // This class's own field is set first, then the BaseFragment fields are injected into the same
    // object.
    baseFragmentBinding.injectMembers(object);
  }
}
