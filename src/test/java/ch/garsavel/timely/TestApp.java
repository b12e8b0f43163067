package ch.garsavel.timely;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import java.util.concurrent.Callable;

import dagger.Module;
import dagger.internal.ModuleAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import ch.garsavel.timely.backend.UserendpointServer;

import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.inject.TimelyModule;
import ch.garsavel.timely.sync.LoginManager;

/**
 * The app as a test meets it: the TimelyApp that Robolectric started, its object graph, and the
 * user's part of the device state (a Google account, signed in through the app's own LoginManager),
 * and the app's backend: the stand-in on this machine, where the app's own setting
 * debug.timely.syncroot points. The app works on its own executors, so tests wait for what they
 * check to happen.
 */
public final class TestApp {
    private TestApp() {
    }

    public static TimelyApp app() {
        return (TimelyApp) RuntimeEnvironment.getApplication();
    }

    /**
     * Injects the test's @Inject fields from the app's own graph, as the graph injects the app's
     * classes; the test class is one more entry point, nothing is provided or replaced.
     */
    public static <T> T inject(T test) {
        entryPoint = "members/" + test.getClass().getName();
        app().getObjectGraph().plus(new EntryPoint()).inject(test);
        return test;
    }

    private static String entryPoint;

    @Module(addsTo = TimelyModule.class)
    static class EntryPoint {
    }

    /**
     * What Dagger 1's annotation processor would write for EntryPoint (none runs in this build),
     * naming the test class being injected.
     */
    public static final class EntryPoint$$ModuleAdapter extends ModuleAdapter<EntryPoint> {
        public EntryPoint$$ModuleAdapter() {
            super(new String[] {entryPoint}, new Class<?>[0], false, new Class<?>[0], false, true);
        }
    }

    public static void addGoogleAccount(String email) {
        shadowOf(AccountManager.get(app())).addAccount(new Account(email, "com.google"));
    }

    /**
     * SyncConfig reads debug.timely.syncroot once per class loader, so one backend serves all tests
     * of a Robolectric sandbox.
     */
    public static void useBackend() throws Exception {
        if (backend == null) {
            backend = new UserendpointServer(0).start();
        }
        ShadowSystemProperties.override("debug.timely.syncroot", backend.getRootUrl());
    }

    private static UserendpointServer backend;

    public static void logIn(final String email) throws Exception {
        useBackend();
        addGoogleAccount(email);
        final LoginManager loginManager = inject(new Services()).loginManager;
        loginManager.login(email);
        waitFor("login of " + email, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loginManager.isAuthenticated();
            }
        });
    }

    static class Services {
        @javax.inject.Inject LoginManager loginManager;
    }

    /**
     * Runs the main looper and waits, up to ten seconds, until the condition holds.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
