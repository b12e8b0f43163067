/*
 * Dagger binding that builds ReferralTrackingReceiver instances and fills their injected fields.
 * attach resolves bindings for ReferralSyncer, ReferralManager and the BaseBroadcastReceiver
 * members. get constructs the receiver with its no-argument constructor and then runs
 * injectMembers, which assigns both fields before handing on to the supertype binding. The linker
 * must call attach before get or injectMembers, because the binding fields stay null until then.
 */
package ch.garsavel.timely.referral;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReferralTrackingReceiver$$InjectAdapter extends Binding<ReferralTrackingReceiver> implements MembersInjector<ReferralTrackingReceiver>, Provider<ReferralTrackingReceiver> {
  private Binding<ReferralSyncer> referralSyncer;
  private Binding<ReferralManager> referralManager;
  private Binding<BaseBroadcastReceiver> supertype;

  public ReferralTrackingReceiver$$InjectAdapter() {
    // The first key is the provision key and the second, with the members/ prefix, the
    // field-injection key; false makes this binding non-singleton.
    super("ch.garsavel.timely.referral.ReferralTrackingReceiver", "members/ch.garsavel.timely.referral.ReferralTrackingReceiver", false, ReferralTrackingReceiver.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    referralSyncer = (Binding<ReferralSyncer>) linker.requestBinding("ch.garsavel.timely.referral.ReferralSyncer", ReferralTrackingReceiver.class);
    referralManager = (Binding<ReferralManager>) linker.requestBinding("ch.garsavel.timely.referral.ReferralManager", ReferralTrackingReceiver.class);
    // Requested by its members key, so only field injection of the base class is resolved, not its
    // construction.
    supertype = (Binding<BaseBroadcastReceiver>) linker.requestBinding("members/ch.garsavel.timely.inject.BaseBroadcastReceiver", ReferralTrackingReceiver.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies because the receiver is built with a
    // no-argument constructor and gets every dependency through fields.
    injectMembersBindings.add(referralSyncer);
    injectMembersBindings.add(referralManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReferralTrackingReceiver get() {
    ReferralTrackingReceiver result = new ReferralTrackingReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReferralTrackingReceiver object) {
    object.referralSyncer = referralSyncer.get();
    object.referralManager = referralManager.get();
    supertype.injectMembers(object);
  }

}
