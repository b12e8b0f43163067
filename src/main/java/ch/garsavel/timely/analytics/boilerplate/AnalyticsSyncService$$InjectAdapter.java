/*
 * Injects AnalyticsSyncService through its fields, since the service has only a no-argument
 * constructor. get creates the instance and then calls injectMembers, which sets syncAdapter and
 * delegates to BaseService's members binding for the fields it inherits. attach must run first so
 * that both bindings are resolved.
 */
package ch.garsavel.timely.analytics.boilerplate;

import ch.garsavel.timely.analytics.AnalyticsSyncAdapter;
import ch.garsavel.timely.services.BaseService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AnalyticsSyncService$$InjectAdapter extends Binding<AnalyticsSyncService> implements MembersInjector<AnalyticsSyncService>, Provider<AnalyticsSyncService> {
  private Binding<AnalyticsSyncAdapter> syncAdapterBinding;
  private Binding<BaseService> baseServiceBinding;

  public AnalyticsSyncService$$InjectAdapter() {
    super("ch.garsavel.timely.analytics.boilerplate.AnalyticsSyncService", "members/ch.garsavel.timely.analytics.boilerplate.AnalyticsSyncService", false, AnalyticsSyncService.class);
  }

  @Override
  public void attach(Linker linker) {
    syncAdapterBinding = (Binding<AnalyticsSyncAdapter>) linker.requestBinding("ch.garsavel.timely.analytics.AnalyticsSyncAdapter", AnalyticsSyncService.class);
    // Requests only the members-injection key of BaseService, because this service is not built by
    // BaseService's constructor; only its inherited fields need filling.
    baseServiceBinding = (Binding<BaseService>) linker.requestBinding("members/ch.garsavel.timely.services.BaseService", AnalyticsSyncService.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed as members dependencies because neither feeds a constructor.
    injectMembersBindings.add(syncAdapterBinding);
    injectMembersBindings.add(baseServiceBinding);
  }

  @Override
  public AnalyticsSyncService get() {
    AnalyticsSyncService result = new AnalyticsSyncService();
    // The service is built with its plain constructor and then filled in, so syncAdapter is
    // already set when the instance is returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnalyticsSyncService object) {
    // The subclass field is set first, then BaseService's inherited fields are injected on the
    // same object.
    object.syncAdapter = syncAdapterBinding.get();
    baseServiceBinding.injectMembers(object);
  }

}
