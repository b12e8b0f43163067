package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code dagger.internal.Binding} implementation. Instances of this class
 * know how to retrieve objects from the object graph. Also know of any object
 * dependencies they have.
 *
 * This also implements the {@link MembersInjector} interface so that you can
 * use instances as the implementation class when injecting members through a
 * {@link MembersInjector}.
 *
 * This also implements the {@link Provider} interface.
 *
 * @see dagger.internal.Binding
 * @see Provider
 * @see MembersInjector
 */
public final class PurchaseDialogFragment$Listener$$InjectAdapter extends Binding<PurchaseDialogFragment$Listener> implements MembersInjector<PurchaseDialogFragment$Listener>, Provider<PurchaseDialogFragment$Listener> {
  private Binding<Analytics> analytics;

  public PurchaseDialogFragment$Listener$$InjectAdapter() {
    // Unlike the fragment adapter, this one has a provide key and passes true for the singleton
    // flag, matching @Singleton on the class.
    super("ch.garsavel.timely.billing.ui.PurchaseDialogFragment$Listener", "members/ch.garsavel.timely.billing.ui.PurchaseDialogFragment$Listener", true, PurchaseDialogFragment$Listener.class);
  }

  @Override
  public void attach(Linker linker) {
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", PurchaseDialogFragment$Listener.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(analytics);
  }

  @Override
  public PurchaseDialogFragment$Listener get() {
    // Each call builds a new instance through the no-arg constructor and then injects it. The
    // singleton flag passed to super is what lets the graph reuse one.
    PurchaseDialogFragment$Listener result = new PurchaseDialogFragment$Listener();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PurchaseDialogFragment$Listener object) {
    // analytics is the only injected member.
    object.analytics = analytics.get();
  }

}
