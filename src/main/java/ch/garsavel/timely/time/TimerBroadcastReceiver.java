/*
 * Receives the alarm broadcast that TimerManager schedules and asks TimerManager to show the alarm
 * screen.
 */
package ch.garsavel.timely.time;

import android.content.Context;
import android.content.Intent;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;

import javax.inject.Inject;

public class TimerBroadcastReceiver extends BaseBroadcastReceiver {

    @Inject
    TimerManager timerManager;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Must come first, because timerManager is null until injection has run.
        inject(context);
        timerManager.launchAlarmUi();
    }
}
