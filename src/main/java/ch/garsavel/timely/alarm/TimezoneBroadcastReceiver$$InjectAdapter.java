/*
 * Dagger binding that supplies TimezoneBroadcastReceiver by calling its no-argument constructor.
 * It declares no dependencies, so nothing needs linking before get.
 */
package ch.garsavel.timely.alarm;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class TimezoneBroadcastReceiver$$InjectAdapter extends Binding<TimezoneBroadcastReceiver>
    implements Provider<TimezoneBroadcastReceiver>
{

    public TimezoneBroadcastReceiver$$InjectAdapter() {
        // The true argument marks the binding as singleton, matching the class's @Singleton.
        super("ch.garsavel.timely.alarm.TimezoneBroadcastReceiver", "members/ch.garsavel.timely.alarm.TimezoneBroadcastReceiver", true, ch.garsavel.timely.alarm.TimezoneBroadcastReceiver.class);
    }

    public TimezoneBroadcastReceiver get() {
        TimezoneBroadcastReceiver result = new TimezoneBroadcastReceiver();
        return  result;
    }
}
