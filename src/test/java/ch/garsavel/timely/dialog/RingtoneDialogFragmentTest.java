/*
 * The setup signs in, records every ShadowMediaPlayer as it is created and creates an alarm
 * through AlarmEditor, waiting until DataManager holds it. It then opens the alarms page, opens
 * the first card's editor and taps the sound row, which shows the ringtone dialog. One test picks
 * "Summer day", waits until the first player has started on that raw resource, presses OK and
 * checks the stored alarm, the editor label and the player's final state. The other two add an own
 * sound: first with no activity able to open audio documents, then with one registered and a
 * picked URI fed back as the result. In one of them the activity is also stopped and restarted
 * while the picker is open.
 */
package ch.garsavel.timely.dialog;

import static ch.garsavel.timely.Touches.center;
import static ch.garsavel.timely.Touches.drag;
import static ch.garsavel.timely.Touches.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.fragment.AlarmEditFragment;
import ch.garsavel.timely.fragment.AlarmFragment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A6, the sound of an alarm: the card's sound row opens the ringtone dialog, which previews the
 * checked tone and takes the user's own sounds from a document picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingtoneDialogFragmentTest {
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    /**
     * The create listener adds to this list while polling callables read it; a copy-on-write list
     * gives each read a stable snapshot.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<ShadowMediaPlayer>();
    private MainActivity_ activity;
    private AlarmClock alarm;
    private View dialog;

    @Before
    public void soundRowOfAnAlarmTapped() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("sounds.tester@gmail.com");
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // 7 * 3_600_000 = 25,200,000 ms, that is seven hours, is passed to AlarmEditor.createNew;
        // the test then waits until the alarm can be read back.
        alarm = AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 7 * 3_600_000, "", DataListener.DataTopic.DATA, 0);
        TestApp.waitFor("the alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getAlarmClock(alarm.getId()) != null;
            }
        });

        activity = MainScreen.openAlarms();
        // Tapping notes_weekday on the first card opens its editor, which editor() then finds
        // inside the alarms page fragment.
        tap(((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(0).findViewById(R.id.notes_weekday));
        tap(editor().findViewById(R.id.sound));
        dialog = shownDialog(RingtoneDialogFragment.class);
    }

    @Test
    public void chooseSound_summerDayIsPreviewedAndTakenByTheAlarm() throws Exception {
        final DataSource summerDay = DataSource.toDataSource(TestApp.app(), Uri.parse("android.resource://ch.garsavel.timely/" + R.raw.summerday));
        // Without registered media info the shadow player does not accept this data source. The
        // info gives a 60,000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(summerDay, new ShadowMediaPlayer.MediaInfo(60_000, 0));

        tap(MainScreen.find(dialog, "Summer day"));
        TestApp.waitFor("the preview", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll idles the main looper so that the player's prepare and start callbacks
                // can run.
                shadowOf(Looper.getMainLooper()).idle();
                return !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        assertEquals(summerDay, players.get(0).getDataSource());

        tap(MainScreen.find(dialog, "OK"));
        // These checks run right after the tap with no wait, so the choice must already be stored
        // by the time OK returns.
        assertEquals(2, dataManager.getAlarmClock(alarm.getId()).getTime2());
        assertEquals("Summer day", ((TextView) editor().findViewById(R.id.sound)).getText().toString());
        // END is the state a player reaches once it is released, so the preview must be released
        // when the dialog closes.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void ownSound_withoutAPickerAppTheUserIsToldElseThePickedFileBecomesASound() throws Exception {
        // No picker is registered yet, so the add row shows the no-file-manager dialog instead of
        // starting a picker.
        tap(addSoundButton());
        View noFileManager = shownDialog(NoFileManagerDialogFragment.class);
        assertNotNull(MainScreen.find(noFileManager, "To pick your own sounds you need a file manager app."));
        tap(MainScreen.find(noFileManager, "Close"));

        // A document provider app comes onto the device.
        installADocumentPicker();

        tap(addSoundButton());
        // This returns the request the dialog made with startActivityForResult, so the test can
        // check its action and MIME type.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals("audio/*", request.intent.getType());
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/17");
        // The result comes back as if the picker returned it, with read permission on the picked
        // URI.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

        TestApp.waitFor("the user sound in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // idleFor advances the looper clock by 100 ms as well as running tasks, so delayed
                // posts get to run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return MainScreen.find(dialog, "Own sound 1") != null;
            }
        });
        UserSound sound = dataManager.getUserSounds().get(0);
        assertEquals("Own sound 1", sound.getName());
        // The ringtone URIs are keyed by the device's numeric id, and the picked URI is stored
        // under this device.
        assertEquals(picked.toString(), sound.getRingtoneUris().get(dataManager.getCurrentDeviceId().getId()));
        // The newly added sound is checked in the list.
        assertTrue(((Checkable) MainScreen.find(dialog, "Own sound 1")).isChecked());
    }

    /** The picker covers the screen while the user picks; back on the dialog, the sound is listed. */
    @Test
    public void ownSound_pickedWhileThePickerCoveredTheScreenIsListed() throws Exception {
        installADocumentPicker();

        tap(addSoundButton());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The calls follow the framework's order: pause and stop while the picker covers the
        // screen, then restart and start, the result, and resume last, since the result is
        // delivered before resume.
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/17"))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        system.callActivityOnResume(activity);

        TestApp.waitFor("the user sound in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return MainScreen.find(dialog, "Own sound 1") != null;
            }
        });
    }

    private View editor() {
        AlarmFragment alarms = (AlarmFragment) activity.getPageFragment(0);
        // Page 0 is the alarms page, and the editor is a fragment nested inside it.
        return alarms.findFragment(AlarmEditFragment.class).getView();
    }

    /**
     * When several fragments of the type are showing, the loop keeps the last one. The assertion
     * names the class if none is showing, and the decor view is returned so that the dialog's
     * buttons can be found.
     */
    private View shownDialog(Class<? extends DialogFragment> type) {
        DialogFragment shown = null;
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog().isShowing()) {
                shown = (DialogFragment) fragment;
            }
        }
        assertNotNull(type.getSimpleName(), shown);
        return shown.getDialog().getWindow().getDecorView();
    }

    /**
     * The last row of the list, scrolled up into view by the finger.
     */
    private View addSoundButton() {
        // The loop drags at most 10 times and stops once the row's visible rect is as tall as the
        // row, that is, once it is fully on screen. Each drag goes from a third of the list height
        // below the center, through the center, to a third above it. For a 600 px list that is
        // +200 to −200, which scrolls by 400 px.
        View add = MainScreen.find(dialog, "Choose sound");
        View list = dialog.findViewById(R.id.ringtone_scroll);
        Rect shown = new Rect();
        for (int i = 0; i < 10 && !(add.getGlobalVisibleRect(shown) && shown.height() == add.getHeight()); i++) {
            float[] middle = center(list);
            drag(list, middle[0], middle[1] + list.getHeight() / 3f, middle[0], middle[1], middle[0], middle[1] - list.getHeight() / 3f);
        }
        return add;
    }

    private void installADocumentPicker() {
        Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("audio/*");
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(open, picker);
    }
}
