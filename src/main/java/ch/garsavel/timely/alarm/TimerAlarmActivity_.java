/*
 * Subclasses TimerAlarmActivity to assign its view fields from the timer_alarm_activity layout and
 * to call initBackground whenever any setContentView overload runs. startPlayback is deferred to a
 * later message on the instance's handler. playTimerRingtone runs the superclass method on a
 * BackgroundExecutor thread. Neither one runs inside the caller's own call.
 */
package ch.garsavel.timely.alarm;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.view.StartStopImageButton;
import ch.garsavel.timely.view.StopWatchClockView;
import ch.garsavel.timely.view.TimerFragmentView;

/**
 * Binds the layout's views every time a content view is set, and sends playback and ringtone
 * calls through wrappers instead of calling the superclass directly.
 */
public final class TimerAlarmActivity_ extends TimerAlarmActivity
{
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the activity.
     */
    private Handler handler = new Handler();

    public void onCreate(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the override below, so the view fields are assigned before onCreate
        // returns.
        setContentView(R.layout.timer_alarm_activity);
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Each result is cast to a concrete view type, so an id that maps to another view class throws
     * ClassCastException here. initBackground runs only after all fields are set.
     */
    private void applyLockedOrientation() {
        fragmentView = ((TimerFragmentView)findViewById(R.id.timer_fragment_view));
        secondaryButton = ((Button)findViewById(R.id.plusButton));
        startStopButton = ((StartStopImageButton)findViewById(R.id.startStop));
        dismissButton = ((ImageButton)findViewById(R.id.resetButton));
        clockView = ((StopWatchClockView)findViewById(R.id.timerClock));
        backgroundView = ((BackgroundView)findViewById(R.id.background));
        super.initBackground();
    }

    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        applyLockedOrientation();
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyLockedOrientation();
    }

    public void setContentView(View view) {
        super.setContentView(view);
        applyLockedOrientation();
    }

    public void startPlayback(final Uri first) {
        handler.post(new Runnable() {
            public void run()
            {
                // Runs on the handler's thread, after the current message finishes.
                TimerAlarmActivity_.super.startPlayback(first);
            }

        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, a first back press (repeat count 0) calls onBackPressed directly. In
        // every case the event still goes to the superclass.
        if (com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void playTimerRingtone() {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            public void run()
            {
                // Runs on a background thread, not on the caller's thread.
                TimerAlarmActivity_.super.playTimerRingtone();
            }
        });
    }
}
