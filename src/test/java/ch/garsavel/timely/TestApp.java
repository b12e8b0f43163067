package ch.garsavel.timely;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import dagger.Module;
import dagger.internal.ModuleAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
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
     * Runs one sync as Android's sync framework does: it binds the app's sync service and calls its
     * adapter as the system (the adapter takes calls from the system only). Returns the result, or
     * null when the sync did not finish within a minute.
     */
    public static SyncResult runSync(Class<? extends Service> syncService, String authority, Account account,
            boolean manual) throws Exception {
        Service service = Robolectric.setupService(syncService);
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
        final BlockingQueue<SyncResult> finished = new ArrayBlockingQueue<SyncResult>(1);
        Bundle extras = new Bundle();
        if (manual) {
            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        }
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        adapter.startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.add(result);
            }
        }, authority, account, extras);
        return finished.poll(60, TimeUnit.SECONDS);
    }

    /**
     * The system's part when the app starts a service: waits for the start of this one, then
     * creates the service and hands it the start.
     */
    public static <T extends Service> ServiceController<T> startedService(final Class<T> type) throws Exception {
        final Intent[] start = new Intent[1];
        waitFor("the start of " + type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent started;
                while (start[0] == null && (started = shadowOf(app()).getNextStartedService()) != null) {
                    if (started.getComponent().getClassName().equals(type.getName())) {
                        start[0] = started;
                    }
                }
                return start[0] != null;
            }
        });
        return Robolectric.buildService(type, start[0]).create().startCommand(0, 1);
    }

    /**
     * Waits until the work handed to these executors so far has run.
     */
    public static void runOut(Executor... executors) throws Exception {
        for (Executor executor : executors) {
            FutureTask<Void> marker = new FutureTask<Void>(new Runnable() {
                @Override
                public void run() {
                }
            }, null);
            executor.execute(marker);
            marker.get(10, TimeUnit.SECONDS);
        }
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
