package ch.garsavel.timely.referral;

import ch.garsavel.timely.preference.AllUsersSharedPreferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReferralTracker$$InjectAdapter extends Binding<ReferralTracker> implements Provider<ReferralTracker> {
  private Binding<AllUsersSharedPreferences> allUsersPrefsBinding;
  private Binding<ReferralSyncer> referralSyncerBinding;
  private Binding<ReferralManager> referralManagerBinding;

  public ReferralTracker$$InjectAdapter() {
    // true marks the binding as singleton, matching @Singleton on ReferralTracker.
    super("ch.garsavel.timely.referral.ReferralTracker", "members/ch.garsavel.timely.referral.ReferralTracker", true, ReferralTracker.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    allUsersPrefsBinding = (Binding<AllUsersSharedPreferences>) linker.requestBinding("ch.garsavel.timely.preference.AllUsersSharedPreferences", ReferralTracker.class);
    referralSyncerBinding = (Binding<ReferralSyncer>) linker.requestBinding("ch.garsavel.timely.referral.ReferralSyncer", ReferralTracker.class);
    referralManagerBinding = (Binding<ReferralManager>) linker.requestBinding("ch.garsavel.timely.referral.ReferralManager", ReferralTracker.class);
  }

  /**
   * Obtains an instance of {@code ReferralTracker} according to the dependency graph
   * rooted at this binding.
   */
  @Override
  public ReferralTracker get() {
    // Dependencies are passed in constructor order. Reordering the constructor parameters requires
    // reordering these arguments too.
    ReferralTracker result = new ReferralTracker(allUsersPrefsBinding.get(), referralSyncerBinding.get(), referralManagerBinding.get());
    return result;
  }

  /**
   * Collects the bindings required to construct instances of this class.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(allUsersPrefsBinding);
    getBindings.add(referralSyncerBinding);
    getBindings.add(referralManagerBinding);
  }

}
