/*
 * Supplies and fills NoFileManagerDialogFragment instances for the Dagger object graph. attach
 * resolves the Analytics binding and the members binding of BaseAlertDialogFragment, and
 * getDependencies lists both as members-injection dependencies. get constructs a fragment and
 * sends it through injectMembers. injectMembers sets analytics, then hands the inherited fields to
 * the supertype binding.
 */
package ch.garsavel.timely.dialog;

import ch.garsavel.timely.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link ch.garsavel.timely.dialog.NoFileManagerDialogFragment}
 */
public final class NoFileManagerDialogFragment$$InjectAdapter extends Binding<NoFileManagerDialogFragment> implements Provider<NoFileManagerDialogFragment>, MembersInjector<NoFileManagerDialogFragment> {
  private Binding<Analytics> analytics;
  private Binding<BaseAlertDialogFragment> supertype;

  public NoFileManagerDialogFragment$$InjectAdapter() {
    super("ch.garsavel.timely.dialog.NoFileManagerDialogFragment", "members/ch.garsavel.timely.dialog.NoFileManagerDialogFragment", false, NoFileManagerDialogFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", NoFileManagerDialogFragment.class);
    supertype = (Binding<BaseAlertDialogFragment>) linker.requestBinding("members/ch.garsavel.timely.dialog.BaseAlertDialogFragment", NoFileManagerDialogFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NoFileManagerDialogFragment get() {
    // Constructs the base class itself, so an instance from get has none of the view binding done
    // by NoFileManagerDialogFragment_.
    NoFileManagerDialogFragment result = new NoFileManagerDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NoFileManagerDialogFragment object) {
    // Must be set before the fragment's onCreateView, which calls analytics on a fresh creation.
    object.analytics = analytics.get();
    supertype.injectMembers(object);
  }

}
