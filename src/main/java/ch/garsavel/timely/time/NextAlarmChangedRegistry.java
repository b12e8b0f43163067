/*
 * Singleton that is itself a TimeCallback and passes each onTime call on to every TimeCallback
 * registered in the inherited WeakRegistry, so one source can reach many listeners.
 */
package ch.garsavel.timely.time;

import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

@Singleton
public class NextAlarmChangedRegistry extends WeakRegistry<TimeCallback> implements TimeCallback {
    @Inject
    public NextAlarmChangedRegistry() {
    }

    @Override
    public void onTime(final DateTime time) {
        // forEach visits only the listeners the registry still holds when the call arrives.
        forEach(new Visitor() {
            @Override
            public void visit(TimeCallback registered) {
                registered.onTime(time);
            }
        });
    }
}
