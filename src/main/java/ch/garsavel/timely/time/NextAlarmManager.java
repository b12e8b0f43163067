/*
 * Receives alarm times as a TimeCallback and shows them in a NextAlarmView through the view's post
 * queue. Times that arrive while no view is set are dropped.
 */
package ch.garsavel.timely.time;

import ch.garsavel.timely.view.NextAlarmView;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class NextAlarmManager implements TimeCallback {
    private NextAlarmView view;

    @Inject
    public NextAlarmManager() {

    }

    /**
     * Passing null detaches the view; later onTime calls are ignored until a view is set again.
     */
    public void setView(NextAlarmView view){
        this.view = view;
    }

    @Override
    public void onTime(final DateTime time) {
      if(view != null){
          // Posting defers setAlarm to the view's queue instead of running it on the caller's
          // thread; time is final so the Runnable can capture it.
          view.post(new Runnable() {
              @Override
              public void run() {
                  view.setAlarm(time);
              }
          });
      }
    }
}
