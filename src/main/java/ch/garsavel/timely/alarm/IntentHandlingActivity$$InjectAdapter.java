/*
 * Dagger binding that fills IntentHandlingActivity's @Inject fields. attach links the four field
 * bindings plus BaseActivity's members injector. getDependencies reports all of them as
 * members-injection dependencies, since the constructor takes nothing. injectMembers assigns the
 * four fields, then delegates so the inherited fields are filled too. get builds an instance with
 * the no-arg constructor and injects it, while injectMembers alone can fill an instance created
 * elsewhere.
 */
package ch.garsavel.timely.alarm;

import ch.garsavel.timely.activity.BaseActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.http.LimitedHttpTransport;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binder} of members/constructor dependencies for {@link ch.garsavel.timely.alarm.IntentHandlingActivity}.
 */
public final class IntentHandlingActivity$$InjectAdapter extends Binding<IntentHandlingActivity> implements Provider<IntentHandlingActivity>, MembersInjector<IntentHandlingActivity> {
  private Binding<DataManager> dataManagerBinding;
  private Binding<IdGenerator> idGeneratorBinding;
  private Binding<Analytics> analyticsBinding;
  private Binding<LimitedHttpTransport> limitedHttpTransportBinding;
  private Binding<BaseActivity> baseActivityBinding;

  public IntentHandlingActivity$$InjectAdapter() {
    // false marks the binding as unscoped, so each get returns a new activity.
    super("ch.garsavel.timely.alarm.IntentHandlingActivity", "members/ch.garsavel.timely.alarm.IntentHandlingActivity", false, IntentHandlingActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    dataManagerBinding = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", IntentHandlingActivity.class);
    idGeneratorBinding = (Binding<IdGenerator>) linker.requestBinding("ch.garsavel.timely.data.IdGenerator", IntentHandlingActivity.class);
    analyticsBinding = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", IntentHandlingActivity.class);
    limitedHttpTransportBinding = (Binding<LimitedHttpTransport>) linker.requestBinding("ch.garsavel.timely.http.LimitedHttpTransport", IntentHandlingActivity.class);
    // The members/ key requests BaseActivity's field injector rather than a provider; the false
    // flag lets linking succeed even if BaseActivity declares no injections.
    baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding("members/ch.garsavel.timely.activity.BaseActivity", IntentHandlingActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency goes into injectMembersBindings, not getBindings, because they are used
    // only for field injection.
    injectMembersBindings.add(dataManagerBinding);
    injectMembersBindings.add(idGeneratorBinding);
    injectMembersBindings.add(analyticsBinding);
    injectMembersBindings.add(limitedHttpTransportBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  @Override
  public IntentHandlingActivity get() {
    IntentHandlingActivity result = new IntentHandlingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IntentHandlingActivity object) {
    object.dataManager = dataManagerBinding.get();
    object.idGenerator = idGeneratorBinding.get();
    object.analytics = analyticsBinding.get();
    object.limitedHttpTransport = limitedHttpTransportBinding.get();
    // Runs after this class's own fields, delegating the inherited fields to BaseActivity's
    // injector.
    baseActivityBinding.injectMembers(object);
  }

}
