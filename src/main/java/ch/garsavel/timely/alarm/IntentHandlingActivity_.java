/*
 * Subclass that adds threading to IntentHandlingActivity. createAlarm runs on a background
 * executor, and showAlarmSetToast is posted back through a Handler bound to the thread that built
 * the activity. Data lookup and commit therefore stay off that thread while the toast returns to
 * it. onCreate calls the empty init hook before the parent's onCreate, and each setContentView
 * variant calls the empty afterSetContentView hook.
 */
package ch.garsavel.timely.alarm;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.data.AlarmClock;

public final class IntentHandlingActivity_
    extends IntentHandlingActivity
{

    /**
     * Created during field initialization, so it binds to the Looper of the thread constructing
     * the activity.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onBackPressed appeared in API 5; below that, a first back press is routed to it by hand,
        // and newer platforms do this themselves.
        if ((com.googlecode.androidannotations.api.SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void init(final Bundle savedInstanceState) {
    }

    private void afterSetContentView() {
    }

    @Override
    public void showAlarmSetToast(final AlarmClock nextAlarm) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // Qualified super call reaches the parent's toast code; calling
                // this.showAlarmSetToast would post again endlessly.
                IntentHandlingActivity_.super.showAlarmSetToast(nextAlarm);
            }
        });
    }

    @Override
    public void createAlarm(final int hour, final int minute, final String label) {
        // The parent's onCreate calls finish right after this returns; the background work still
        // runs, and the toast uses the application context.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                IntentHandlingActivity_.super.createAlarm(hour, minute, label);
            }
        });
    }

}
