/*
 * Dagger binding that builds and fills an IntentAlarmSetter. attach stores one binding for each
 * injected field, plus the members binding of BaseActivity. getDependencies reports all five as
 * members-injection dependencies. get creates the activity with its no-argument constructor and
 * passes it to injectMembers. attach must run before get or injectMembers, because both read the
 * bindings it stores.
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

public final class IntentAlarmSetter$$InjectAdapter extends Binding<IntentAlarmSetter> implements Provider<IntentAlarmSetter>, MembersInjector<IntentAlarmSetter> {
  private Binding<DataManager> dataManager;
  private Binding<IdGenerator> idGenerator;
  private Binding<Analytics> analytics;
  private Binding<LimitedHttpTransport> limitedHttpTransport;
  private Binding<BaseActivity> supertype;

  public IntentAlarmSetter$$InjectAdapter() {
    // The provider key is the class name and the members key adds the members/ prefix. The false
    // argument marks the binding as not singleton, so each get call returns a new activity
    // instance.
    super("ch.garsavel.timely.alarm.IntentAlarmSetter", "members/ch.garsavel.timely.alarm.IntentAlarmSetter", false, IntentAlarmSetter.class);
  }

  @Override
  public void attach(Linker linker) {
    dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", IntentAlarmSetter.class);
    idGenerator = (Binding<IdGenerator>) linker.requestBinding("ch.garsavel.timely.data.IdGenerator", IntentAlarmSetter.class);
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", IntentAlarmSetter.class);
    limitedHttpTransport = (Binding<LimitedHttpTransport>) linker.requestBinding("ch.garsavel.timely.http.LimitedHttpTransport", IntentAlarmSetter.class);
    // The members/ key asks only for BaseActivity's field injection, not for a provider of it. The
    // false and true flags let the lookup pass even when BaseActivity has no injectable members of
    // its own.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/ch.garsavel.timely.activity.BaseActivity", IntentAlarmSetter.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataManager);
    injectMembersBindings.add(idGenerator);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(limitedHttpTransport);
    injectMembersBindings.add(supertype);
  }

  @Override
  public IntentAlarmSetter get() {
    IntentAlarmSetter result = new IntentAlarmSetter();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(IntentAlarmSetter object) {
    object.dataManager = dataManager.get();
    object.idGenerator = idGenerator.get();
    object.analytics = analytics.get();
    object.limitedHttpTransport = limitedHttpTransport.get();
    // Superclass fields are filled after this class's four fields, by delegating to BaseActivity's
    // members binding.
    supertype.injectMembers(object);
  }

}
