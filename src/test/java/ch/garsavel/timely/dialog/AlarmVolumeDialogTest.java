/*
 * Opens Settings and then its alarm volume dialog under Robolectric's shadow media player, and
 * checks the alarm stream volume after the dialog's bar is dragged. settingsOpen registers the
 * sound's length so the shadow player can prepare it, records every player created and sets the
 * alarm volume to 2. It then waits until the first player is prepared. drag touches the bar at a
 * volume's position, and each test reads the stream volume back after OK or Cancel.
 */
package ch.garsavel.timely.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import ch.garsavel.timely.MainScreen;
import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.fragment.SettingsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * D3, alarm volume: Settings' "Alarm volume" sets the alarm stream's volume while it plays the
 * user's alarm sound; Cancel puts the old volume back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmVolumeDialogTest {
    @Inject DataManager dataManager;
    @Inject RingtoneRegistry ringtoneRegistry;

    /**
     * Filled by the create listener in creation order; index 0 is the preview player the tests
     * check.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private AudioManager audioManager;
    private AlarmVolumeDialog dialog;

    @Before
    public void settingsOpen() throws Exception {
        TestApp.inject(this);
        MainScreen.signIn("a@b.c");
        Context app = TestApp.app();
        // The shadow player only takes data sources with registered info; this one lasts 60,000 ms
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                ringtoneRegistry.getRingtone(dataManager.getSettings().getAutoDismissMillis()).getUri()),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // 2 is the volume Cancel must restore.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 2, 0);

        MainActivity_ activity = MainScreen.open();
        MainScreen.overflow(activity, "Settings");
        MainScreen.click(MainScreen.waitForFragment(activity, SettingsFragment.class).getView(), "Alarm volume");
        dialog = MainScreen.waitForFragment(activity, AlarmVolumeDialog.class);
        // Waits until the dialog's preview player exists and has reached PREPARED, so the drag
        // happens against a ready preview.
        TestApp.waitFor("the preview prepared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.PREPARED;
            }
        });
    }

    @Test
    public void alarmVolume_dragToFiveAndConfirm() {
        drag(5);
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        // The preview must be playing after the drag.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        MainScreen.click(dialog.getDialog().getWindow().getDecorView(), "OK");
        assertEquals(5, audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void cancelPutsTheOldVolumeBack() {
        drag(6);
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_ALARM));

        MainScreen.click(dialog.getDialog().getWindow().getDecorView(), "Cancel");
        assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    /**
     * A finger put down on the bar at this volume's place and lifted again.
     */
    private void drag(int volume) {
        SeekBar bar = (SeekBar) dialog.getView().findViewById(R.id.alarm_volume_seekbar);
        // Maps the volume onto the track between the paddings. With 16 px padding on each side, a
        // width of 432 and a max of 10, volume 5 lands at 16 + 400 × 5 / 10 = 216. The float
        // division keeps fractions of a pixel.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * volume / (float) bar.getMax();
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up come at the same spot, 50 ms apart; idling afterwards lets the resulting
        // work finish before the volume is read.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainScreen.idle();
    }
}
