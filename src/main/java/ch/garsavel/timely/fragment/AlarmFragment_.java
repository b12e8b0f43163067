/*
 * Routes AlarmFragment's data, list and loading calls to the parent on a chosen thread or frame
 * instead of calling it directly. onCreate sets dualPane from resources before the parent's
 * creation, onCreateView keeps the parent's root view, and onViewCreated then calls
 * setupListeners. Calls that apply data or move the list are posted to a Handler, and the three
 * loading calls run through BackgroundExecutor. showSonyWarning waits half a second, and
 * attachSetTimeBar waits two animation frames on alarmFragmentView. Each wrapper returns before
 * the parent's work runs.
 */
package ch.garsavel.timely.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.view.SetTimeBarView;

import java.util.List;

public final class AlarmFragment_ extends AlarmFragment {

    private View rootView;
    /**
     * Posts to the looper of the thread that constructed the fragment; updateAlarmData,
     * applyAlarmData and applyChanges posted one after another reach the parent in that same
     * order.
     */
    private Handler handler = new Handler();

    /**
     * The saved-state bundle is not read. Only the resource flag is set, and that happens before
     * super.onCreate.
     */
    private void readTwoPaneFlag(Bundle savedInstanceState) {
        this.dualPane = getActivity().getResources().getBoolean(R.bool.is_two_pane);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readTwoPaneFlag(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void openNewAlarm() {
        setupListeners();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // No fallback inflation here: whatever the parent returns, null included, is stored and
        // returned.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so setupListeners sees whatever the parent set up
        // there.
        openNewAlarm();
    }


    @Override
    public void updateAlarmData(final AlarmClock alarm, final List<Device> devices, final Device defaultDevice, final Settings settings) {
        // Only references are captured, so if the lists are changed before the post runs, the
        // parent sees those changes.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.updateAlarmData(alarm, devices, defaultDevice, settings);
            }
        });
    }

    @Override
    public void scrollToAlarm(final AlarmClock alarmClock) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.scrollToAlarm(alarmClock);
            }
        });
    }

    @Override
    public void startAlarmCreation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.startAlarmCreation();
            }
        });
    }

    @Override
    public void handleDataChange(final ChangeIds ids, final DataListener.DataTopic dataTopic) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.handleDataChange(ids, dataTopic);
            }
        });
    }

    @Override
    public void applyAlarmData(final List<AlarmClock> alarms, final List<Device> devices, final Device defaultDevice, final Settings settings) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.applyAlarmData(alarms, devices, defaultDevice, settings);
            }
        });
    }

    @Override
    public void showSonyWarning() {
        // The parent's showSonyWarning runs 500 ms after this call, on the handler's looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.showSonyWarning();
            }
        }, 500);
    }

    @Override
    public void applyChanges(final AlarmFragment.PendingChange changes, final List<AlarmClock> alarms, final List<Device> devices, final Device defaultDevice, final Settings settings) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.applyChanges(changes, alarms, devices, defaultDevice, settings);
            }
        });
    }

    @Override
    public void focusAlarm(final AlarmClock.Id id) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.focusAlarm(id);
            }
        });
    }

    @Override
    public void loadChanges(final AlarmFragment.PendingChange change) {
        // Runs the parent's loadChanges inside BackgroundExecutor.execute rather than calling it directly.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.loadChanges(change);
            }
        });
    }

    @Override
    public void reloadAlarm(final AlarmClock.Id id) {
        // The id is passed on as given; this returns before the reload begins on
        // BackgroundExecutor.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.reloadAlarm(id);
            }
        });
    }

    @Override
    public void loadAlarms() {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AlarmFragment_.super.loadAlarms();
            }
        });
    }

    @Override
    public void attachSetTimeBar(final SetTimeBarView setTimeBar) {
        // alarmFragmentView is read now, so both frame posts go to the view set at call time; it
        // must be non-null, as ViewCompat.postOnAnimation posts through it, and the parent runs
        // two frames later.
        final View container = this.alarmFragmentView;
        ViewCompat.postOnAnimation(container, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(container, new Runnable() {
                    @Override
                    public void run() {
                        AlarmFragment_.super.attachSetTimeBar(setTimeBar);
                    }
                });
            }
        });
    }
}
