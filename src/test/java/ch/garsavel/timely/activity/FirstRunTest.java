/*
 * Checks that a fresh install starts on the benchmark fragment while PerformanceManager reports a
 * first run, and that after resume and one second of looper time the first-run flag is cleared and
 * the login fragment has replaced the benchmark. PerformanceManager comes from the app's own
 * object graph through TestApp.inject, and a Google account is added before the activity is built.
 */
package ch.garsavel.timely.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ch.garsavel.timely.TestApp;
import ch.garsavel.timely.fragment.LoginFragment;
import ch.garsavel.timely.performance.BenchmarkFragment;
import ch.garsavel.timely.performance.PerformanceManager;

import java.time.Duration;

import javax.inject.Inject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * D4, the first-run benchmark: a fresh install measures its frame rate before anything else.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {
    @Inject PerformanceManager performanceManager;

    @Test
    public void aFreshInstallRunsTheBenchmarkThenAsksForTheAccount() throws Exception {
        // Must come first: performanceManager stays null until this injects it.
        TestApp.inject(this);
        TestApp.addGoogleAccount("a@b.c");
        // Stops at create and start, so the first state is checked before the activity resumes.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).create().start();
        MainActivity_ activity = controller.get();
        assertNotNull(activity.findFragment(BenchmarkFragment.class));
        assertTrue(performanceManager.isFirstRun());

        controller.postCreate(null).resume().visible();
        // The checks below expect the benchmark to have finished within this second of looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(performanceManager.isFirstRun());
        assertNull(activity.findFragment(BenchmarkFragment.class));
        assertNotNull(activity.findFragment(LoginFragment.class));
    }
}
