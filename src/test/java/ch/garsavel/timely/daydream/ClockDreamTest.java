/*
 * Ticks the first row of the dream's settings list, then plays the system's side of starting a
 * daydream so that the dream's window can be checked. A fake "dreams" service records the intent
 * the dream asks it to start. That intent builds the DreamActivity hosting the dream's window.
 * Idling the main looper between these steps lets each posted step run.
 */
package ch.garsavel.timely.daydream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IRemoteCallback;
import android.os.Looper;
import android.service.dreams.DreamActivity;
import android.service.dreams.DreamService;
import android.service.dreams.IDreamManager;
import android.service.dreams.IDreamService;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowServiceManager;

import ch.garsavel.timely.R;
import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.view.ClockView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockDreamTest {

    /** C3 Daydream: with "dimmed" ticked in the dream's settings, the dream shows the clock at 1 % brightness. */
    @Test
    public void theDaydreamShowsTheClockDimmedWhenSetSo() throws Exception {
        TestApp.logIn("a@b.c");
        // With the choreographer paused, frame callbacks wait for the looper clock, which the two
        // idleFor calls each move on by 100 ms.
        ShadowChoreographer.setPaused(true);
        ClockDreamSettingsActivity settings = Robolectric.buildActivity(ClockDreamSettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        // Item 0 is the dimmed choice; the preference read below proves the click was stored.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(TestApp.app().getSharedPreferences("user_preferences", 0).getBoolean("dimmed", false));

        // The system's part: its dream manager binds the dream, attaches it, and starts the activity
        // that hosts the dream's window.
        final Intent[] dreamActivity = new Intent[1];
        ShadowServiceManager.addBinderService("dreams", IDreamManager.class, new IDreamManager.Default() {
            @Override
            public void startDreamActivity(Intent intent) {
                dreamActivity[0] = intent;
            }
        });
        DreamService dream = Robolectric.buildService(ClockDream_.class).create().get();
        // attach gets a new token and a callback that ignores its result; the dream then asks the
        // fake manager to start its activity.
        IDreamService.Stub.asInterface(dream.onBind(new Intent(DreamService.SERVICE_INTERFACE)))
                .attach(new Binder(), false, false, new IRemoteCallback.Stub() {
                    @Override
                    public void sendResult(Bundle data) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(dreamActivity[0]);
        // The window's attributes and the clock view are only checked after this activity has been
        // set up and the looper idled again.
        Robolectric.buildActivity(DreamActivity.class, dreamActivity[0]).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // A zero delta demands exactly 0.01, the 1 % brightness.
        assertEquals(0.01f, dream.getWindow().getAttributes().screenBrightness, 0f);
        ViewGroup container = (ViewGroup) dream.findViewById(R.id.detached_clock_container);
        assertTrue(container.getChildAt(0) instanceof ClockView);
    }
}
