package ch.garsavel.timely.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.performance.PerformanceManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmFragmentTest {
    @Inject PerformanceManager performanceManager;
    @Inject DataManager dataManager;
    @Inject ch.garsavel.timely.data.IdGenerator idGenerator;

    private MainActivity_ activity;

    @Before
    public void onTheAlarmsPage() throws Exception {
        TestApp.inject(this);
        performanceManager.setUserPerformanceLevel(PerformanceManager.HIGH);
        TestApp.logIn("a@b.c");
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        activity = Robolectric.buildActivity(MainActivity_.class, alarms).setup().get();
        idle();
    }

    @Test
    public void createAlarm_plusThenDone() throws Exception {
        activity.findViewById(R.id.action1_clickable).performClick();
        idle();
        SetTimeFragment setTime = ((AlarmFragment) activity.getPageFragment(0)).findFragment(SetTimeFragment.class);
        assertNotNull(setTime);
        dump(activity.getWindow().getDecorView(), "");
        activity.findViewById(R.id.action_done).performClick();
        idle();
        TestApp.waitFor("the new alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getAlarmClocks().size() == 1;
            }
        });
        AlarmClock clock = dataManager.getAlarmClocks().get(0);
        System.out.println("CLOCK " + clock);
        dump(activity.getWindow().getDecorView(), "");
    }

    @Test
    public void editAlarm_tapTheCard() throws Exception {
        activity.finish();
        AlarmClock seeded = ch.garsavel.timely.alarm.AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 27_000_000, "", ch.garsavel.timely.data.DataListener.DataTopic.DATA, 0);
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        activity = Robolectric.buildActivity(MainActivity_.class, alarms).setup().get();
        idle();
        View card = ((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(0);
        tap(card.findViewById(R.id.notes_weekday));
        idle();
        AlarmEditFragment editor = ((AlarmFragment) activity.getPageFragment(0)).findFragment(AlarmEditFragment.class);
        View edit = editor.getView();
        for (String day : new String[] {"MO", "TU", "WE", "TH", "FR"}) {
            tap(find(edit, day));
            idle();
        }
        tap(edit.findViewById(R.id.vibrate));
        idle();
        tap(edit.findViewById(R.id.expand_button));
        idle();
        ((TextView) edit.findViewById(R.id.label)).setText("Work");
        ((TextView) edit.findViewById(R.id.label)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
        dump(activity.getWindow().getDecorView(), "");
        tap(activity.findViewById(R.id.action_done));
        idle();
        AlarmClock c = dataManager.getAlarmClock(seeded.getId());
        System.out.println("ROW " + c.getWeekdays() + " label=" + c.getLabel() + " vib=" + c.isVibrate() + " en=" + c.isEnabled() + " act=" + c.isActive());
        dump(activity.getWindow().getDecorView(), "");
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf((android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
            System.out.println("ALARM " + new java.util.Date(a.triggerAtTime) + " " + shadowOf(a.operation).getSavedIntent());
        }
    }

    @Test
    public void bulkDelete_longPressTwoCards() throws Exception {
        activity.finish();
        for (int t : new int[] {25_200_000, 27_000_000, 28_800_000}) {
            ch.garsavel.timely.alarm.AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), t, "", ch.garsavel.timely.data.DataListener.DataTopic.DATA, 0);
        }
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        activity = Robolectric.buildActivity(MainActivity_.class, alarms).setup().get();
        idle();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.alarm_list);
        longPress(list.getChildAt(0).findViewById(R.id.notes_weekday));
        idle();
        tap(list.getChildAt(1).findViewById(R.id.notes_weekday));
        idle();
        dump(activity.getWindow().getDecorView(), "");
        tap(activity.findViewById(R.id.action_bar_action));
        idle();
        dump(activity.getWindow().getDecorView(), "");
        System.out.println("ROWS " + dataManager.getAlarmClocks().size());
        tap(find(activity.getWindow().getDecorView(), "Undo"));
        idle();
        System.out.println("ROWS " + dataManager.getAlarmClocks().size());
        dump(activity.getWindow().getDecorView(), "");
    }

    @Test
    public void chooseSound() throws Exception {
        activity.finish();
        AlarmClock seeded = ch.garsavel.timely.alarm.AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 27_000_000, "", ch.garsavel.timely.data.DataListener.DataTopic.DATA, 0);
        final java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(TestApp.app(), android.net.Uri.parse("android.resource://ch.garsavel.timely/" + R.raw.summerday)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60_000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener(new org.robolectric.shadows.ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, org.robolectric.shadows.ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        activity = Robolectric.buildActivity(MainActivity_.class, alarms).setup().get();
        idle();
        View card = ((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(0);
        tap(card.findViewById(R.id.notes_weekday));
        idle();
        AlarmEditFragment editor = ((AlarmFragment) activity.getPageFragment(0)).findFragment(AlarmEditFragment.class);
        tap(editor.getView().findViewById(R.id.sound));
        idle();
        ch.garsavel.timely.dialog.RingtoneDialogFragment dialog = ch.garsavel.timely.MainScreen.shown(activity, ch.garsavel.timely.dialog.RingtoneDialogFragment.class);
        View root = dialog.getDialog().getWindow().getDecorView();
        dump(root, "");
        tap(find(root, "Summer day"));
        idle();
        TestApp.waitFor("preview", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !players.isEmpty() && players.get(players.size() - 1).getState() == org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;
            }
        });
        for (org.robolectric.shadows.ShadowMediaPlayer p : players) System.out.println("PLAYER " + p.getState() + " " + p.getDataSource());
        tap(find(root, "OK"));
        idle();
        System.out.println("SOUND " + dataManager.getAlarmClock(seeded.getId()).getTime2());
        for (org.robolectric.shadows.ShadowMediaPlayer p : players) System.out.println("PLAYER " + p.getState() + " " + p.getDataSource());
        // own sound
        tap(editor.getView().findViewById(R.id.sound));
        idle();
        dialog = ch.garsavel.timely.MainScreen.shown(activity, ch.garsavel.timely.dialog.RingtoneDialogFragment.class);
        root = dialog.getDialog().getWindow().getDecorView();
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("audio/*");
        android.content.pm.ResolveInfo picker = new android.content.pm.ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, picker);
        View add = find(root, "Choose sound");
        add.getParent().requestChildFocus(add, add);
        idle();
        tap(add);
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("STARTED " + started.intent + " " + started.requestCode);
        Intent result = new Intent().setData(android.net.Uri.parse("content://com.android.providers.downloads.documents/document/17")).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, result);
        idle();
        TestApp.waitFor("sound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dataManager.getUserSounds().isEmpty();
            }
        });
        for (ch.garsavel.timely.data.UserSound us : dataManager.getUserSounds()) System.out.println("USOUND " + us.getName() + " " + us.getRingtoneUris());
        dump(root, "");
    }

    @Test
    public void challenge() throws Exception {
        activity.finish();
        AlarmClock seeded = ch.garsavel.timely.alarm.AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 27_000_000, "", ch.garsavel.timely.data.DataListener.DataTopic.DATA, 0);
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        activity = Robolectric.buildActivity(MainActivity_.class, alarms).setup().get();
        idle();
        View card = ((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(0);
        tap(card.findViewById(R.id.notes_weekday));
        idle();
        AlarmEditFragment editor = ((AlarmFragment) activity.getPageFragment(0)).findFragment(AlarmEditFragment.class);
        tap(editor.getView().findViewById(R.id.challenge));
        idle();
        ch.garsavel.timely.dialog.ChallengeDialogFragment dialog = ch.garsavel.timely.MainScreen.shown(activity, ch.garsavel.timely.dialog.ChallengeDialogFragment.class);
        View root = dialog.getDialog().getWindow().getDecorView();
        dump(root, "");
        View shakeRow = find(root, "Shake it");
        View icon = ((ViewGroup) shakeRow.getParent()).findViewById(R.id.challenge_icon);
        tap(icon);
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("STARTED " + started.intent + " " + started.requestCode);
        android.hardware.SensorManager sm = (android.hardware.SensorManager) TestApp.app().getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        org.robolectric.android.controller.ActivityController<ch.garsavel.timely.activity.ChallengeActivity_> preview = Robolectric.buildActivity(ch.garsavel.timely.activity.ChallengeActivity_.class, started.intent).setup();
        idle();
        dump(preview.get().getWindow().getDecorView(), "");
        for (int i = 0; i < 10; i++) {
            android.hardware.SensorEvent e = org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER)).setTimestamp(i * 50_000_000L).setValues(new float[] {20, 0, 0}).build();
            shadowOf(sm).sendSensorEventToListeners(e);
        }
        idle();
        System.out.println("RESULT " + shadowOf(preview.get()).getResultCode() + " finishing=" + preview.get().isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(started.intent, shadowOf(preview.get()).getResultCode(), shadowOf(preview.get()).getResultIntent());
        idle();
        dump(root, "");
        tap(find(root, "OK"));
        idle();
        System.out.println("CHALLENGE " + dataManager.getAlarmClock(seeded.getId()).getRingtone());
    }

    @Test
    public void warnings() throws Exception {
        activity.finish();
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "MANUFACTURER", "Sony");
        AlarmClock away = ch.garsavel.timely.alarm.AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 27_000_000, "", ch.garsavel.timely.data.DataListener.DataTopic.DATA, 0);
        dataManager.commit(ch.garsavel.timely.alarm.AlarmEditor.fromClock(away, dataManager, dataManager.getSettings()).setDevices(com.google.common.collect.ImmutableList.of(new ch.garsavel.timely.data.Device.Id(999)), false).getClockData(), ch.garsavel.timely.data.DataListener.DataTopic.DATA, null);
        AlarmClock tokyo = ch.garsavel.timely.alarm.AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 30_000_000, "", ch.garsavel.timely.data.DataListener.DataTopic.DATA, 0);
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forID("Asia/Tokyo"));
        TestApp.waitFor("x", new Callable<Boolean>() { public Boolean call() { return dataManager.getAlarmClocks().size() == 2; } });
        System.out.println("AWAY " + dataManager.getAlarmClock(away.getId()).getDevices() + " en=" + dataManager.getAlarmClock(away.getId()).isEnabled() + " TOKYO " + dataManager.getAlarmClock(tokyo.getId()).getTimeZone());
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("startingPage", -1);
        activity = Robolectric.buildActivity(MainActivity_.class, alarms).setup().get();
        idle();
        dump(activity.findViewById(R.id.alarm_list), "");
        png(activity, "/tmp/a3-cards.png");
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.alarm_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View icon = list.getChildAt(i).findViewById(R.id.timezone_info);
            if (icon.isShown()) {
                tap(icon);
                idle();
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (f instanceof android.support.v4.app.DialogFragment) {
                        System.out.println("DIALOG " + f);
                        dump(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "");
                        View cb = ((android.support.v4.app.DialogFragment) f).getDialog().findViewById(R.id.locally_off_checkbox);
                        if (cb != null) { tap(cb); idle(); }
                        tap(find(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "Close"));
                        idle();
                    }
                }
            }
        }
        dump(activity.findViewById(R.id.alarm_list), "");
        // SmartRise info
        tap(list.getChildAt(0).findViewById(R.id.notes_weekday));
        idle();
        AlarmEditFragment editor = ((AlarmFragment) activity.getPageFragment(0)).findFragment(AlarmEditFragment.class);
        tap(editor.getView().findViewById(R.id.prealarm_info));
        idle();
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof android.support.v4.app.DialogFragment) {
                System.out.println("DIALOG " + f);
                dump(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "");
                tap(find(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "Close"));
                idle();
            }
        }
        tap(activity.findViewById(R.id.action_done));
        idle();
        // Sony
        for (int k = 0; k < 2; k++) {
            activity.findViewById(R.id.action1_clickable).performClick();
            idle();
            activity.findViewById(R.id.action_done).performClick();
            idle();
            for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof android.support.v4.app.DialogFragment && ((android.support.v4.app.DialogFragment) f).getDialog() != null && ((android.support.v4.app.DialogFragment) f).getDialog().isShowing()) {
                    System.out.println("DIALOG " + k + " " + f);
                    dump(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "");
                    tap(find(((android.support.v4.app.DialogFragment) f).getDialog().getWindow().getDecorView(), "Close"));
                    idle();
                }
            }
        }
        System.out.println("ROWS " + dataManager.getAlarmClocks().size());
    }

    static void png(android.app.Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void longPress(View target) {
        View root = target.getRootView();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        long up = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View target) {
        View root = target.getRootView();
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        System.out.println(indent + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }
}
