/*
 * Builds a bottom-aligned vertical layout in code with two buttons. Each button creates an alarm
 * on a background AsyncTask and commits it through the injected DataManager under the DATA topic.
 * The first button targets every device that DataManager lists, and the second targets only the
 * current device. onCreate also has the database helper apply its defaults. When a result comes
 * back with request code 1, the activity reads the account name from it and passes the name to
 * LoginManager.login.
 */
package ch.garsavel.timely.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.db.TimelyDatabase;
import ch.garsavel.timely.db.TimelyDbHelper;
import ch.garsavel.timely.messenger.Registrar;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.sync.SyncScheduler;

import com.google.common.collect.ImmutableList;

import java.util.Random;

import javax.inject.Inject;

import org.joda.time.LocalTime;

public class SyncActivity extends BaseActivity {

    @Inject
    Registrar registrar;
    @Inject
    LoginManager loginManager;
    @Inject
    SyncScheduler syncScheduler;
    @Inject
    DataListenerManager dataListenerManager;
    @Inject
    DataManager dataManager;
    @Inject
    DbManager dbManager;
    @Inject
    BroadcastManager broadcastManager;
    private LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Button syncButton = new Button(this);
        Button localButton = new Button(this);

        contentLayout = new LinearLayout(this);
        setContentView(contentLayout);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // With BOTTOM gravity the two buttons sit together at the bottom of the screen, in the
        // order they were added.
        contentLayout.setGravity(Gravity.BOTTOM);

        {
            contentLayout.addView(syncButton);
            syncButton.setText("Alarm: Add in 30sec on all");
            syncButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DataManager reads and the commit run in doInBackground, off the UI thread.
                    // Each click starts a new task, so repeated clicks create separate alarms.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // Each click makes a new IdGenerator with a fresh Random, and that
                            // generator supplies the new alarm's id.
                            IdGenerator idGenerator = new IdGenerator(new Random());
                            AlarmClock.Id alarmId = idGenerator.create(AlarmClock.Id.FACTORY);
                            AlarmEditor editor = AlarmEditor.fromId(alarmId, dataManager, dataManager.getSettings());
                            editor.setDevices(collectDeviceIds(), false);
                            // LocalTime wraps around midnight. For example, 08:10 gives 08:40 and
                            // 23:50 gives 00:20.
                            editor.setTimeOfDay(LocalTime.now().plusMinutes(30));
                            dataManager.commit(editor.getClockData(), DataListener.DataTopic.DATA, null);
                            return null;
                        }

                        // The device list is read at the moment of the click. If DataManager lists
                        // no devices, the alarm is given an empty device list.
                        private ImmutableList<Device.Id> collectDeviceIds() {
                            ImmutableList.Builder<Device.Id> builder = ImmutableList.builder();
                            for (Device device : dataManager.getDevices()) {
                                builder.add(device.getId());
                            }
                            return builder.build();
                        }
                    }.execute();
                }
            });
        }

        {
            contentLayout.addView(localButton);
            localButton.setText("Alarm: Add now on local");
            localButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            IdGenerator idGenerator = new IdGenerator(new Random());
                            AlarmClock.Id alarmId = idGenerator.create(AlarmClock.Id.FACTORY);
                            AlarmEditor editor = AlarmEditor.fromId(alarmId, dataManager, dataManager.getSettings());
                            // The device list holds only the current device's id.
                            editor.setDevices(ImmutableList.of(dataManager.getCurrentDeviceId()), false);
                            // One minute ahead, wrapping at midnight. For example, 23:59 gives
                            // 00:00.
                            editor.setTimeOfDay(LocalTime.now().plusMinutes(1));
                            dataManager.commit(editor.getClockData(), DataListener.DataTopic.DATA, null);
                            return null;
                        }
                    }.execute();
                }
            });
        }

        ((TimelyDbHelper) TimelyDatabase.getInstance(this)).ensureDefaults();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Account chosen for login
        if (requestCode == 1) {
            // The returned Intent or its extras can be null, for instance when the account picker
            // is cancelled. In that case nothing happens.
            if (data == null || data.getExtras() == null) {
                return;
            }
            // Login is attempted only when the result carries an account name under
            // AccountManager.KEY_ACCOUNT_NAME.
            String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
            if (accountName == null) return;
            loginManager.login(accountName);
        }
    }
}
