package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.billing.CrossSellManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for members of ch.garsavel.timely.billing.ui.CrossSellDialogFragment.
 * This binding injects the dependencies specified in
 * {@code @Inject} annotations.
 */
public final class CrossSellDialogFragment$$InjectAdapter extends Binding<CrossSellDialogFragment>
  implements MembersInjector<CrossSellDialogFragment>, Provider<CrossSellDialogFragment>{
  /**
   * Dagger 1 binding for the fragment. It injects the fragment's own field and then hands off to
   * the parent's members binding.
   */
  private Binding<CrossSellManager> crossSellManagerBinding;
  private Binding<PurchaseDialogFragment> parentBinding;

  public CrossSellDialogFragment$$InjectAdapter() {
    // Registered under both a provide key and a members key, so it can create fragments and also
    // inject ones built elsewhere.
    super("ch.garsavel.timely.billing.ui.CrossSellDialogFragment", "members/ch.garsavel.timely.billing.ui.CrossSellDialogFragment", false, CrossSellDialogFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    crossSellManagerBinding = (Binding<CrossSellManager>) linker.requestBinding("ch.garsavel.timely.billing.CrossSellManager", CrossSellDialogFragment.class);
    // The trailing flags let the parent members binding be linked even if the superclass declares
    // no injections of its own.
    parentBinding = (Binding<PurchaseDialogFragment>) linker.requestBinding("members/ch.garsavel.timely.billing.ui.PurchaseDialogFragment", CrossSellDialogFragment.class, false, true);
  }

  /**
   * Returns a new, fully injected {@code CrossSellDialogFragment}.
   */
  @Override
  public CrossSellDialogFragment get() {
    CrossSellDialogFragment result = new CrossSellDialogFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the {@code @Inject} annotated fields of the given instance,
   * then those of its superclass.
   */
  @Override
  public void injectMembers(CrossSellDialogFragment object) {
    // This class's field is injected first, then the superclass fields, as the doc comment
    // describes.
    object.crossSellManager = crossSellManagerBinding.get();
    parentBinding.injectMembers(object);
  }

  /**
   * Adds the bindings this one depends on to {@code injectMembersBindings}.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(crossSellManagerBinding);
    // Both are members bindings, so they go into injectMembersBindings rather than getBindings.
    injectMembersBindings.add(parentBinding);
  }

}
