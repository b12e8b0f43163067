/*
 * Provides AnalyticsSyncAdapter instances to the Dagger 1 object graph by passing the Context and
 * Analytics bindings to its constructor. attach resolves both bindings before get uses them, and
 * getDependencies reports them as constructor dependencies.
 */
package ch.garsavel.timely.analytics;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AnalyticsSyncAdapter$$InjectAdapter extends Binding<AnalyticsSyncAdapter> implements Provider<AnalyticsSyncAdapter> {
  private Binding<Context> contextBinding;
  private Binding<Analytics> analyticsBinding;

  public AnalyticsSyncAdapter$$InjectAdapter() {
    // The singleton flag is false, so every get builds a new adapter, while the Analytics it
    // receives stays the shared singleton.
    super("ch.garsavel.timely.analytics.AnalyticsSyncAdapter", "members/ch.garsavel.timely.analytics.AnalyticsSyncAdapter", false, AnalyticsSyncAdapter.class);
  }

  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", AnalyticsSyncAdapter.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", AnalyticsSyncAdapter.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(analyticsBinding);
  }

  @Override
  public AnalyticsSyncAdapter get() {
    // Arguments are passed in constructor order: Context first, then Analytics.
    return new AnalyticsSyncAdapter(contextBinding.get(), analyticsBinding.get());
  }
}
