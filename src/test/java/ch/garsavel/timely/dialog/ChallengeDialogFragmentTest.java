/*
 * Walks the challenge choice of an alarm from its card to a saved selection, and checks the other
 * challenge previews on their own. The first test goes from card to editor to challenge dialog,
 * then to the shake challenge's preview activity. It shakes through an added accelerometer, feeds
 * the preview's result back, taps OK, and reads the stored alarm and the editor's label. The
 * second test builds ChallengeActivity_ directly for ids 1, 2 and 4 and checks each puzzle
 * fragment and its done button. shownDialog finds a shown dialog fragment by type.
 */
package ch.garsavel.timely.dialog;

import static ch.garsavel.timely.Touches.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.ChallengeActivity_;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.alarm.AlarmEditor;
import ch.garsavel.timely.challenge.DrawPatternChallengeFragment;
import ch.garsavel.timely.challenge.MatchChallengeFragment;
import ch.garsavel.timely.challenge.MathChallengeFragment;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.fragment.AlarmEditFragment;
import ch.garsavel.timely.fragment.AlarmFragment;

import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * A7, the dismiss challenge of an alarm: the card's challenge row opens the challenge dialog,
 * whose icons preview a challenge in its own screen; a solved preview selects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChallengeDialogFragmentTest {
    @Inject DataManager dataManager;
    @Inject IdGenerator idGenerator;

    @Before
    public void signedIn() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("challenges.tester@gmail.com");
    }

    @Test
    public void chooseChallenge_theShakePreviewIsSolvedByShakingAndThenSelected() throws Exception {
        // 7 * 3,600,000 ms is 07:00; the wait makes sure the data manager holds the alarm before
        // the list is opened.
        final AlarmClock alarm = AlarmEditor.createNew(idGenerator, dataManager, dataManager.getSettings(), 7 * 3_600_000, "", DataListener.DataTopic.DATA, 0);
        TestApp.waitFor("the alarm", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dataManager.getAlarmClock(alarm.getId()) != null;
            }
        });
        MainActivity_ activity = MainScreen.openAlarms();
        // Tapping the first card's weekday notes opens its editor inside page 0's AlarmFragment.
        tap(((ViewGroup) activity.findViewById(R.id.alarm_list)).getChildAt(0).findViewById(R.id.notes_weekday));
        View editor = ((AlarmFragment) activity.getPageFragment(0)).findFragment(AlarmEditFragment.class).getView();
        tap(editor.findViewById(R.id.challenge));
        View dialog = shownDialog(activity, ChallengeDialogFragment.class);

        // The shake row's icon starts the preview.
        tap(((View) MainScreen.find(dialog, "Shake it").getParent()).findViewById(R.id.challenge_icon));
        // The preview is started for a result, and the shake row carries challenge id 3.
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3L, preview.intent.getLongExtra("challengeId", 0));

        // The phone has an accelerometer; the user shakes it during the preview.
        SensorManager sensors = (SensorManager) TestApp.app().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the activity is built, so an accelerometer already exists
        // when the challenge starts.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<ChallengeActivity_> challenge = Robolectric.buildActivity(ChallengeActivity_.class, preview.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Ten readings 50 ms apart, with timestamps in nanoseconds from 0 to 450,000,000, swing
        // the x axis between +20 and -20 while z holds gravity at 9.81.
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setTimestamp(i * 50_000_000L).setValues(new float[] {i % 2 == 0 ? 20 : -20, 0, 9.81f}).build());
        }
        // After idling, the challenge must have shown its solved toast, be finishing and have set
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Challenge solved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(challenge.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(challenge.get()).getResultCode());

        // The two activities were driven separately, so the preview's result is delivered to the
        // main activity by hand before OK is tapped.
        shadowOf(activity).receiveResult(preview.intent, Activity.RESULT_OK, null);
        tap(MainScreen.find(dialog, "OK"));
        // The stored alarm must now hold 3, the id the preview carried, and the editor's row shows
        // the chosen challenge's name.
        assertEquals(3, dataManager.getAlarmClock(alarm.getId()).getRingtone());
        assertEquals("Shake it", ((TextView) editor.findViewById(R.id.challenge)).getText().toString());
    }

    @Test
    public void theOtherPreviewsShowTheirPuzzleAndSelectTakesIt() {
        // Indexed by challenge id: 1, 2 and 4 map to their puzzle fragments. 0 and 3 are null and
        // never looked up here; 3 is the shake challenge tested above.
        Class<?>[] puzzles = {null, MathChallengeFragment.class, DrawPatternChallengeFragment.class, null, MatchChallengeFragment.class};
        for (long id : new long[] {1, 2, 4}) {
            Intent intent = new Intent(TestApp.app(), ChallengeActivity_.class).putExtra("challengeId", id);
            ChallengeActivity_ challenge = Robolectric.buildActivity(ChallengeActivity_.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment puzzle = challenge.getSupportFragmentManager().findFragmentById(R.id.challenge_container);
            // The fragment in the container must be the expected puzzle, and isShown requires its
            // view to be on screen.
            assertTrue(puzzles[(int) id].isInstance(puzzle));
            assertTrue(puzzle.getView().isShown());

            // Tapping done without solving anything must still end with RESULT_OK.
            tap(challenge.findViewById(R.id.action_done));
            assertEquals(Activity.RESULT_OK, shadowOf(challenge).getResultCode());
        }
    }

    /**
     * When several fragments match, the last in the manager's list wins, and a missing match fails
     * with the type's name. The decor view lets callers search the dialog's own window.
     */
    private static View shownDialog(MainActivity_ activity, Class<? extends DialogFragment> type) {
        DialogFragment shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                shown = (DialogFragment) fragment;
            }
        }
        assertNotNull(type.getSimpleName(), shown);
        return shown.getDialog().getWindow().getDecorView();
    }
}
