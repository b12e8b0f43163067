/*
 * Dagger binding that creates ReferralService with its no-argument constructor, injects its
 * ReferralAdapter field, then injects the BaseService members. attach must resolve both bindings
 * before get or injectMembers runs.
 */
package ch.garsavel.timely.referral.boilerplate;

import ch.garsavel.timely.services.BaseService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ReferralService$$InjectAdapter extends Binding<ReferralService> implements MembersInjector<ReferralService>, Provider<ReferralService> {
  private Binding<ReferralAdapter> referralAdapter;
  private Binding<BaseService> supertype;

  public ReferralService$$InjectAdapter() {
    super("ch.garsavel.timely.referral.boilerplate.ReferralService", "members/ch.garsavel.timely.referral.boilerplate.ReferralService", false, ReferralService.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    referralAdapter = (Binding<ReferralAdapter>) linker.requestBinding("ch.garsavel.timely.referral.boilerplate.ReferralAdapter", ReferralService.class);
    supertype = (Binding<BaseService>) linker.requestBinding("members/ch.garsavel.timely.services.BaseService", ReferralService.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies because the service gets everything through fields
    // and nothing through its constructor.
    injectMembersBindings.add(referralAdapter);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReferralService get() {
    ReferralService result = new ReferralService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReferralService object) {
    object.referralAdapter = referralAdapter.get();
    supertype.injectMembers(object);
  }

}
