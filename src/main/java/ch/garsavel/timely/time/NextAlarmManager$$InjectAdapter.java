/*
 * Dagger binding that returns a fresh NextAlarmManager on each get; the class has no injected
 * fields or constructor arguments, so there is nothing to attach or inject.
 */
package ch.garsavel.timely.time;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.time.NextAlarmManager}
 */
public final class NextAlarmManager$$InjectAdapter extends Binding<ch.garsavel.timely.time.NextAlarmManager> implements Provider<ch.garsavel.timely.time.NextAlarmManager> {

  public NextAlarmManager$$InjectAdapter() {
    // false means not a singleton, so every consumer receives its own NextAlarmManager with its
    // own view.
    super("ch.garsavel.timely.time.NextAlarmManager", "members/ch.garsavel.timely.time.NextAlarmManager", false, ch.garsavel.timely.time.NextAlarmManager.class);
  }

  @Override
  public ch.garsavel.timely.time.NextAlarmManager get() {
    ch.garsavel.timely.time.NextAlarmManager result = new ch.garsavel.timely.time.NextAlarmManager();
    return result;
  }

}
