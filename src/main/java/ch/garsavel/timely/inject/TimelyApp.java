/*
 * Sets up process-wide services when the application is created, then builds the Dagger object
 * graph and wires the app's components together. onCreate first installs the background executor,
 * the security provider, the URL stream handler and the time zone provider. Only then does it
 * create the graph and inject this object's fields. The listener registrations and start calls
 * after that rely on those injected fields. getObjectGraph returns null until onCreate has built
 * the graph, so any injection helper that goes through this class depends on onCreate having run.
 */
package ch.garsavel.timely.inject;

import android.app.Application;
import android.content.Context;

import ch.garsavel.timely.alarm.AlarmManager;
import ch.garsavel.timely.alarm.LocalDeviceAddedRegistry;
import ch.garsavel.timely.alarm.PickupManager;
import ch.garsavel.timely.alarm.TimezoneBroadcastReceiver;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.billing.ui.DeviceCountCache;
import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.http.PlayServicesInitializer;
import ch.garsavel.timely.messenger.Registrar;
import ch.garsavel.timely.notification.CCNotificationManager;
import ch.garsavel.timely.notification.LocalDeviceAddedHelper;
import ch.garsavel.timely.ntpsync.TimeManager;
import ch.garsavel.timely.performance.HeapTrimmer;
import ch.garsavel.timely.preference.PreferenceInitializer;
import ch.garsavel.timely.sync.LoginManager;
import ch.garsavel.timely.sync.SyncListenerManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.time.TimeZoneDataLoader;
import ch.garsavel.timely.time.TimeZoneProvider;
import ch.garsavel.timely.tutorial.TutorialManagerState;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.widget.WidgetDataListener;

import dagger.ObjectGraph;

import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;

public class TimelyApp extends Application {
    @Inject DataListenerManager dataListenerManager;
    @Inject SyncListenerManager syncListenerManager;
    @Inject AlarmManager alarmManager;
    @Inject SyncScheduler syncScheduler;
    @Inject BroadcastManager broadcastManager;
    @Inject ThemeCache themeCache;
    @Inject LoginManager loginManager;
    @Inject PickupManager pickupManager;
    @Inject WidgetDataListener widgetDataListener;
    @Inject TimezoneBroadcastReceiver timezoneReceiver;
    @Inject public TimeManager timeManager;
    @Inject CCNotificationManager notificationManager;
    @Inject VersionProvider versionProvider;
    @Inject Registrar registrar;
    @Inject DeviceCountCache deviceCountCache;
    @Inject TutorialManagerState tutorialManagerState;
    @Inject Analytics analytics;
    @Inject LocalDeviceAddedHelper localDeviceAddedHelper;
    @Inject LocalDeviceAddedRegistry localDeviceAddedRegistry;

    private ObjectGraph objectGraph;

    public TimelyApp() {
        super();

        // Runs before onCreate, so no injected field is available yet.
        HeapTrimmer.trimMemory();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Background executor backed by a cached thread pool with named threads.
        com.googlecode.androidannotations.api.BackgroundExecutor.setExecutor(Executors.newCachedThreadPool(ExecutorUtils.namedThreadFactory("BackgroundExecutor")));

        PlayServicesInitializer.init(this);

        // Java allows this factory to be set only once per JVM, and a second call throws an Error.
        // From here on, URL.openConnection in this process goes through the OkHttp client.
        URL.setURLStreamHandlerFactory(createHttpClient());
        TimeZoneDataLoader.init(getAssets());
        // Joda-Time reads this property when it first needs its zone provider, so it is set after
        // the asset data is loaded and before anything touches DateTimeZone.
        System.setProperty("org.joda.time.DateTimeZone.Provider", TimeZoneProvider.class.getName());

        PreferenceInitializer.initializeInBackground(this);
        Context appContext = getApplicationContext();
        // Creating the graph must come before inject; until then every @Inject field above is
        // null.
        objectGraph = ObjectGraph.create(new TimelyModule(appContext));
        getObjectGraph().inject(this);

        // Initialize listeners.
        localDeviceAddedRegistry.register(localDeviceAddedHelper);
        // These registrations use fields filled by the inject call above, so they cannot move
        // before it.
        dataListenerManager.register(alarmManager);
        dataListenerManager.register(syncScheduler);
        dataListenerManager.register(loginManager);
        dataListenerManager.register(tutorialManagerState);

        syncListenerManager.register(syncScheduler.getSyncTimes());

        widgetDataListener.registerObserver();

        deviceCountCache.load();

        syncScheduler.start();
        alarmManager.scheduleDelayedInit();

        themeCache.reload();

        loginManager.isLoggedIn();

        timezoneReceiver.registerForTimezone(this);
        tutorialManagerState.reloadAsync();

        // A sync is scheduled at once only if a failure was recorded on an older version code and
        // the user is authenticated. For example, a failure stored at 41 while running 42
        // schedules a sync.
        if (versionProvider.isSyncFailedOnPreviousVersion() && loginManager.isAuthenticated())
        {
            syncScheduler.scheduleSync();
        }

        registrar.register();

        warmUpBackground();

        analytics.enablePeriodicSync();
        broadcastManager.watchConnectivity();
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    /**
     * Falls back to this application when the base application context is null.
     *
     * @return The application context.
     */
    @Override
    public Context getApplicationContext() {
        // Falls back to this object when the base context returns null, so casts to TimelyApp
        // elsewhere still get an instance.
        Context context = super.getApplicationContext();
        if (context == null) {
            return this;
        }
        return context;
    }

    /**
     * Creates the URL stream handler factory, configured with the default TLS socket factory.
     *
     * @return The URL stream handler factory.
     */
    private com.squareup.okhttp.OkHttpClient createHttpClient()
    {
        com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null arguments make JSSE use its default key managers, trust managers and random
            // source.
            sslContext.init(null, null, null);
        } catch (GeneralSecurityException e) {
            // Failing to get TLS aborts application startup.
            throw new AssertionError(); // No TLS available.
        }

        // Every connection the factory opens uses this TLS socket factory.
        client.setSslSocketFactory(sslContext.getSocketFactory());
        return client;
    }

    /**
     * Runs a warm-up call on the background executor.
     */
    private void warmUpBackground()
    {
        // Resolving the default zone on the background executor makes Joda-Time load its zone data
        // through the provider configured in onCreate, off the calling thread.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() { @Override public void run() {
            org.joda.time.DateTimeZone.getDefault();
        } });
    }
}
