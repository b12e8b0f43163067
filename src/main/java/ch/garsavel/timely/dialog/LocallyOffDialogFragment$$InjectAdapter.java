/*
 * Supplies and fills LocallyOffDialogFragment instances for the Dagger object graph. The linker
 * calls attach first, which resolves the LocallyOffWarningManager binding and the members binding
 * of BaseDialogFragment; getDependencies then reports both as members-injection dependencies. get
 * builds a fragment with its no-arg constructor and passes it to injectMembers. injectMembers sets
 * the manager field, then hands the inherited fields to the supertype binding.
 */
package ch.garsavel.timely.dialog;

import ch.garsavel.timely.util.LocallyOffWarningManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ch.garsavel.timely.dialog.LocallyOffDialogFragment}
 */
public final class LocallyOffDialogFragment$$InjectAdapter extends Binding<LocallyOffDialogFragment> implements Provider<LocallyOffDialogFragment>, MembersInjector<LocallyOffDialogFragment> {
  /**
   * Stays null until attach runs, and injectMembers dereferences it, so attach must be called
   * first.
   */
  private Binding<LocallyOffWarningManager> locallyOffWarningManager;
  private Binding<BaseDialogFragment> supertype;

  public LocallyOffDialogFragment$$InjectAdapter() {
    super("ch.garsavel.timely.dialog.LocallyOffDialogFragment", "members/ch.garsavel.timely.dialog.LocallyOffDialogFragment", false, LocallyOffDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    locallyOffWarningManager = (Binding<LocallyOffWarningManager>) linker.requestBinding("ch.garsavel.timely.util.LocallyOffWarningManager", LocallyOffDialogFragment.class);
    supertype = (Binding<BaseDialogFragment>) linker.requestBinding("members/ch.garsavel.timely.dialog.BaseDialogFragment", LocallyOffDialogFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(locallyOffWarningManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LocallyOffDialogFragment get() {
    LocallyOffDialogFragment result = new LocallyOffDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LocallyOffDialogFragment object) {
    object.locallyOffWarningManager = locallyOffWarningManager.get();
    // Fills the fields declared in BaseDialogFragment after this class's own field is set.
    supertype.injectMembers(object);
  }

}
