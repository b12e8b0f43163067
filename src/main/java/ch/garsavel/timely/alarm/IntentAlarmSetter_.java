/*
 * Subclass of IntentAlarmSetter that runs scheduleAlarm on a background executor and posts
 * showSetNotification back through a Handler, so alarm creation leaves onCreate's thread while the
 * toast is shown from the handler's thread. The Handler is built when the activity object is
 * constructed, so it binds to the looper of that thread. prepareCreate and onContentViewSet are
 * empty hooks, called before onCreate and after every setContentView variant.
 */
package ch.garsavel.timely.alarm;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.data.AlarmClock;

public final class IntentAlarmSetter_
    extends IntentAlarmSetter
{

    private Handler __handler = new Handler();

    private void prepareCreate(Bundle savedInstanceState) {
        return ;
    }

    private void onContentViewSet() {
        return ;
    }

    @Override
    public void scheduleAlarm(final int hour, final int minute, final String message) {
        // The base onCreate goes on to track analytics, reset tokens and call finish as soon as
        // this returns, so those steps can run before the alarm exists.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {


            public void run() {
                try {
                    IntentAlarmSetter_.super.scheduleAlarm(hour, minute, message);
                } catch (RuntimeException e) {
                    // A runtime exception on the background thread is passed to the default
                    // uncaught handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void showSetNotification(final AlarmClock alarm) {
        __handler.post(new Runnable() {


            public void run() {
                IntentAlarmSetter_.super.showSetNotification(alarm);
            }

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prepareCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before Eclair the framework did not route the back key to onBackPressed, so the first,
        // non-repeated press is routed there by hand. The event still reaches super afterwards.
        if ((com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt()< Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event) ;
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentViewSet();
    }

}
