/*
 * Dagger binding for TimerBroadcastReceiver, which is not a singleton. The receiver has no
 * constructor arguments, so getBindings stays empty. injectMembers sets timerManager, then runs
 * the BaseBroadcastReceiver superclass's member injection. attach must run before get or
 * injectMembers.
 */
package ch.garsavel.timely.time;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.time.TimerBroadcastReceiver}
 */
public final class TimerBroadcastReceiver$$InjectAdapter extends Binding<ch.garsavel.timely.time.TimerBroadcastReceiver> implements dagger.MembersInjector<ch.garsavel.timely.time.TimerBroadcastReceiver>, Provider<ch.garsavel.timely.time.TimerBroadcastReceiver> {
  private Binding<TimerManager> timerManagerBinding;
  private Binding<BaseBroadcastReceiver> baseReceiverBinding;

  public TimerBroadcastReceiver$$InjectAdapter() {
    // false means every get builds a new receiver.
    super("ch.garsavel.timely.time.TimerBroadcastReceiver", "members/ch.garsavel.timely.time.TimerBroadcastReceiver", false, ch.garsavel.timely.time.TimerBroadcastReceiver.class);
  }

  @Override
  public void attach(Linker linker) {
    timerManagerBinding = (Binding<TimerManager>) linker.requestBinding("ch.garsavel.timely.time.TimerManager", ch.garsavel.timely.time.TimerBroadcastReceiver.class);
    // Requests only the base receiver's members, without requiring it to have any injected fields.
    baseReceiverBinding = (Binding<BaseBroadcastReceiver>) linker.requestBinding("members/ch.garsavel.timely.inject.BaseBroadcastReceiver", ch.garsavel.timely.time.TimerBroadcastReceiver.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both entries are field dependencies, reported so the graph can check them before injection.
    injectMembersBindings.add(timerManagerBinding);
    injectMembersBindings.add(baseReceiverBinding);
  }

  @Override
  public ch.garsavel.timely.time.TimerBroadcastReceiver get() {
    ch.garsavel.timely.time.TimerBroadcastReceiver result = new ch.garsavel.timely.time.TimerBroadcastReceiver();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ch.garsavel.timely.time.TimerBroadcastReceiver object) {
    // The package-private field is written directly; the base class's injection follows.
    object.timerManager = timerManagerBinding.get();
    baseReceiverBinding.injectMembers(object);
  }

}
