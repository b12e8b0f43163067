/*
 * Dagger binding that constructs ReferralAdapter through its injected four-argument constructor
 * and then applies field injection for the CloudSyncAdapter base class. attach resolves the
 * Context, ReferralSyncer, SyncScheduler and VersionProvider bindings plus the supertype members
 * binding. get pulls one instance from each of the four and passes them in constructor order.
 * attach has to run before get, because the binding fields are null until the linker fills them.
 */
package ch.garsavel.timely.referral.boilerplate;

import android.content.Context;

import ch.garsavel.timely.inject.VersionProvider;
import ch.garsavel.timely.referral.ReferralSyncer;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.util.CloudSyncAdapter;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReferralAdapter$$InjectAdapter extends Binding<ReferralAdapter> implements MembersInjector<ReferralAdapter>, Provider<ReferralAdapter> {
  private Binding<Context> context;
  private Binding<ReferralSyncer> syncer;
  private Binding<SyncScheduler> scheduler;
  private Binding<VersionProvider> versionProvider;
  private Binding<CloudSyncAdapter> supertype;

  public ReferralAdapter$$InjectAdapter() {
    super("ch.garsavel.timely.referral.boilerplate.ReferralAdapter", "members/ch.garsavel.timely.referral.boilerplate.ReferralAdapter", false, ReferralAdapter.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    context = (Binding<Context>) linker.requestBinding("android.content.Context", ReferralAdapter.class);
    syncer = (Binding<ReferralSyncer>) linker.requestBinding("ch.garsavel.timely.referral.ReferralSyncer", ReferralAdapter.class);
    scheduler = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", ReferralAdapter.class);
    versionProvider = (Binding<VersionProvider>) linker.requestBinding("ch.garsavel.timely.inject.VersionProvider", ReferralAdapter.class);
    supertype = (Binding<CloudSyncAdapter>) linker.requestBinding("members/ch.garsavel.timely.util.CloudSyncAdapter", ReferralAdapter.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The four constructor arguments are get dependencies, while only the supertype is a
    // members-injection dependency, matching how get and injectMembers use them.
    getBindings.add(context);
    getBindings.add(syncer);
    getBindings.add(scheduler);
    getBindings.add(versionProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReferralAdapter get() {
    ReferralAdapter result = new ReferralAdapter(context.get(), syncer.get(), scheduler.get(), versionProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReferralAdapter object) {
    // ReferralAdapter has no injected fields of its own, so members injection only reaches the
    // base class.
    supertype.injectMembers(object);
  }

}
