/*
 * Dagger members injector for TimerFragmentView. attach looks up three bindings from the Linker by
 * key, and getDependencies reports them as members-injection dependencies. injectMembers fills
 * backgroundThemeChangeRegistry and fontUtil from their bindings, then hands the object to the
 * InjectableViewGroup members binding. attach must run before injectMembers, because the binding
 * fields start null.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.FontUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class TimerFragmentView$$InjectAdapter extends Binding<TimerFragmentView> implements MembersInjector<TimerFragmentView> {
  private Binding<BackgroundThemeChangeRegistry> backgroundRegistryBinding;
  private Binding<FontUtil> fontUtilBinding;
  private Binding<InjectableViewGroup> parentBinding;

  public TimerFragmentView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.TimerFragmentView", false, TimerFragmentView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    backgroundRegistryBinding = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", TimerFragmentView.class);
    fontUtilBinding = (Binding<FontUtil>) linker.requestBinding("ch.garsavel.timely.util.FontUtil", TimerFragmentView.class);
    // The members/ key asks for InjectableViewGroup's members injector rather than an instance, so
    // injection of inherited fields continues up the class hierarchy.
    parentBinding = (Binding<InjectableViewGroup>) linker.requestBinding("members/ch.garsavel.timely.view.InjectableViewGroup", TimerFragmentView.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(backgroundRegistryBinding);
    injectMembersBindings.add(fontUtilBinding);
    injectMembersBindings.add(parentBinding);
  }

  @Override
  public void injectMembers(TimerFragmentView object) {
    object.backgroundThemeChangeRegistry = backgroundRegistryBinding.get();
    object.fontUtil = fontUtilBinding.get();
    parentBinding.injectMembers(object);
  }
}
