/*
 * Supplies Dagger with the field injection for AdView. attach asks the Linker for bindings of the
 * three injected types and for the members binding of InjectableRelativeLayout, and
 * getDependencies reports all four as members-injection dependencies. injectMembers casts the
 * object and hands it to injectFields, which assigns each field from its binding. attach must run
 * before any injection, because the binding fields stay null until then.
 */
package ch.garsavel.timely.ads;

import android.net.ConnectivityManager;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.util.ProbabilityProvider;
import ch.garsavel.timely.view.InjectableRelativeLayout;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A manager class for Dagger to use when injecting the AdView
 *
 */
public final class AdView$$InjectAdapter extends Binding<Object> implements MembersInjector<Object> {
  private Binding<ProbabilityProvider> probabilityProvider;
  private Binding<Analytics> analytics;
  private Binding<ConnectivityManager> connectivityManager;
  private Binding<InjectableRelativeLayout> supertype;

  public AdView$$InjectAdapter() {
    // There is no provide key, only a "members/" key, so this binding fills fields of an AdView
    // that already exists and never constructs one; the third argument marks it as not a
    // singleton.
    super(null, "members/ch.garsavel.timely.ads.AdView", false, AdView.class);
  }

  public void injectFields(AdView object) {
    object.probabilityProvider = probabilityProvider.get();
    object.analytics = analytics.get();
    object.connectivityManager = connectivityManager.get();
    // Fields that AdView inherits are injected last, through the superclass's members binding.
    supertype.injectMembers(object);
  }

  @Override
  public void attach(Linker linker) {
    probabilityProvider = (Binding<ProbabilityProvider>) linker.requestBinding("ch.garsavel.timely.util.ProbabilityProvider", AdView.class);
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", AdView.class);
    connectivityManager = (Binding<ConnectivityManager>) linker.requestBinding("android.net.ConnectivityManager", AdView.class);
    // The extra flags request the superclass binding as not having to carry injections of its own
    // and as a library binding, so a superclass with nothing to inject still links.
    supertype = (Binding<InjectableRelativeLayout>) linker.requestBinding("members/ch.garsavel.timely.view.InjectableRelativeLayout", AdView.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(probabilityProvider);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(connectivityManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((AdView) object);
  }

}
