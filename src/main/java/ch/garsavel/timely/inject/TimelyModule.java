/*
 * Declares the object-graph module that supplies the app's shared services: the application
 * Context, platform managers, the SQLite database, a rate-limited HTTP transport, and Userendpoint
 * and Billing clients authenticated as the active account. The constructor stores the Context
 * given when the graph is built, and most provider methods take that Context as a parameter.
 * @Singleton methods run once per graph and their result is reused. The unscoped ones (credential,
 * IdGenerator, Userendpoint and Billing) run on every injection, so the two clients follow account
 * changes. The @Module injects list names the classes whose fields the graph may fill.
 */
package ch.garsavel.timely.inject;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.PowerManager;

import ch.garsavel.timely.activity.ChallengeActivity_;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.activity.NightModeActivity_;
import ch.garsavel.timely.activity.SnoozeActivity_;
import ch.garsavel.timely.activity.SyncActivity;
import ch.garsavel.timely.alarm.AlarmBroadcastReceiver;
import ch.garsavel.timely.alarm.AlarmManager;
import ch.garsavel.timely.alarm.IntentHandlingActivity_;
import ch.garsavel.timely.alarm.TimerAlarmActivity_;
import ch.garsavel.timely.analytics.boilerplate.AnalyticsSyncService;
import ch.garsavel.timely.background.BackgroundBeamsDotsView;
import ch.garsavel.timely.background.BackgroundBubblesView;
import ch.garsavel.timely.background.BackgroundCircleEffectView;
import ch.garsavel.timely.background.BackgroundGradientView;
import ch.garsavel.timely.billing.ui.ShareDialogFragmentView_;
import ch.garsavel.timely.billing.ui.ShareDialogFragment_;
import ch.garsavel.timely.billing.ui.ShareGridItemView_;
import ch.garsavel.timely.billing.ui.ShareGridView_;
import ch.garsavel.timely.billing.ui.ShareScrollView_;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.challenge.DrawPatternChallengeFragment_;
import ch.garsavel.timely.challenge.MatchChallengeFragment_;
import ch.garsavel.timely.challenge.MathChallengeFragment_;
import ch.garsavel.timely.challenge.MathChallengeView_;
import ch.garsavel.timely.challenge.ShakeChallengeFragment_;
import ch.garsavel.timely.data.Clock;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.ThreadEnforcer;
import ch.garsavel.timely.data.UserSecretFetcher;
import ch.garsavel.timely.daydream.ClockDream_;
import ch.garsavel.timely.db.TimelyDatabase;
import ch.garsavel.timely.dialog.AlarmVolumeDialog_;
import ch.garsavel.timely.dialog.AlertTextView;
import ch.garsavel.timely.dialog.ChallengeDialogFragment_;
import ch.garsavel.timely.dialog.ConfirmDeviceDeletionFragment_;
import ch.garsavel.timely.dialog.ConfirmSwitchAccountFragment_;
import ch.garsavel.timely.dialog.CreditsDialogFragment_;
import ch.garsavel.timely.dialog.DevicesFragment_;
import ch.garsavel.timely.dialog.EnterReferralCodeDialog_;
import ch.garsavel.timely.dialog.LicensesDialogFragment_;
import ch.garsavel.timely.dialog.LocallyOffDialogFragment_;
import ch.garsavel.timely.dialog.NoFileManagerDialogFragment_;
import ch.garsavel.timely.dialog.RingtoneDialogFragment_;
import ch.garsavel.timely.dialog.RingtoneItem_;
import ch.garsavel.timely.dialog.SettingsListDialog_;
import ch.garsavel.timely.dialog.SmartRiseInfoDialog_;
import ch.garsavel.timely.dialog.SonyWarningDialogFragment_;
import ch.garsavel.timely.dialog.TimePickerDialog_;
import ch.garsavel.timely.dialog.TimezoneInfoDialogFragment_;
import ch.garsavel.timely.fragment.AboutFragment_;
import ch.garsavel.timely.fragment.AlarmEditFragment_;
import ch.garsavel.timely.fragment.AlarmFragment_;
import ch.garsavel.timely.fragment.ClockFragment;
import ch.garsavel.timely.fragment.ClockFragment_;
import ch.garsavel.timely.fragment.ClockSelectionFragment_;
import ch.garsavel.timely.fragment.ColorPickerFragment_;
import ch.garsavel.timely.fragment.LoginFragment_;
import ch.garsavel.timely.fragment.MultiSelectFragment;
import ch.garsavel.timely.fragment.SetTimeFragment_;
import ch.garsavel.timely.fragment.SettingsFragment_;
import ch.garsavel.timely.fragment.StopWatchFragment_;
import ch.garsavel.timely.fragment.ThemeCreationFragment_;
import ch.garsavel.timely.fragment.ThemeSelectionFragment_;
import ch.garsavel.timely.fragment.TimerFragment_;
import ch.garsavel.timely.fragment.TimerStopWatchFragment;
import ch.garsavel.timely.fragment.TimerStopWatchFragment_;
import ch.garsavel.timely.http.HttpTransportFactory;
import ch.garsavel.timely.http.LimitedHttpTransport;
import ch.garsavel.timely.http.RateLimiter;
import ch.garsavel.timely.messenger.GCMIntentService;
import ch.garsavel.timely.notification.AppNotificationManager;
import ch.garsavel.timely.notification.CCNotificationManager;
import ch.garsavel.timely.notification.MessageContainer_;
import ch.garsavel.timely.performance.BenchmarkFragment_;
import ch.garsavel.timely.services.AlarmService_;
import ch.garsavel.timely.services.StopWatchService;
import ch.garsavel.timely.services.TimerService;
import ch.garsavel.timely.sound.OwnSoundsRingtoneItem_;
import ch.garsavel.timely.stockclock.TimePicker;
import ch.garsavel.timely.stockclock.TimerView;
import ch.garsavel.timely.sync.SyncConfig;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.sync.boilerplate.SyncService;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.time.TimerBroadcastReceiver;
import ch.garsavel.timely.tutorial.TutorialChallengePreviewView_;
import ch.garsavel.timely.tutorial.TutorialHandView_;
import ch.garsavel.timely.tutorial.TutorialSetExactTimeView_;
import ch.garsavel.timely.tutorial.TutorialSwipeBar_;
import ch.garsavel.timely.tutorial.TutorialSwipeView_;
import ch.garsavel.timely.tutorial.TutorialTapCircleView_;
import ch.garsavel.timely.tutorial.TutorialTapView_;
import ch.garsavel.timely.util.AndroidAlarmManager;
import ch.garsavel.timely.view.AlarmEditFragmentView_;
import ch.garsavel.timely.view.AlarmFragmentView_;
import ch.garsavel.timely.view.AlarmListScrollView_;
import ch.garsavel.timely.view.AlarmListView_;
import ch.garsavel.timely.view.AnalogClockView_;
import ch.garsavel.timely.view.BackgroundThemeChangeRegistry;
import ch.garsavel.timely.view.CardBackgroundCache_;
import ch.garsavel.timely.view.CardBackgroundView_;
import ch.garsavel.timely.view.CardView_;
import ch.garsavel.timely.view.ClockContainer_;
import ch.garsavel.timely.view.ClockPreviewGridView_;
import ch.garsavel.timely.view.ClockView;
import ch.garsavel.timely.view.ColorPickerView_;
import ch.garsavel.timely.view.ColorableCheckBox;
import ch.garsavel.timely.view.ColorableProgressBar_;
import ch.garsavel.timely.view.DigitalClockView_;
import ch.garsavel.timely.view.DismissBarHandleView_;
import ch.garsavel.timely.view.DoneCancelActionBarView_;
import ch.garsavel.timely.view.EditTextExpandButton;
import ch.garsavel.timely.view.ExpandableEditText_;
import ch.garsavel.timely.view.FragmentRotateView_;
import ch.garsavel.timely.view.LapListScrollView_;
import ch.garsavel.timely.view.LapListView_;
import ch.garsavel.timely.view.MainActionBarView_;
import ch.garsavel.timely.view.MultiSelectActionBarView_;
import ch.garsavel.timely.view.NextAlarmView_;
import ch.garsavel.timely.view.ReferralCodeEditText_;
import ch.garsavel.timely.view.RobotoLightButton;
import ch.garsavel.timely.view.RobotoLightCheckBox;
import ch.garsavel.timely.view.RobotoLightCompoundButton;
import ch.garsavel.timely.view.RobotoLightEditText;
import ch.garsavel.timely.view.RobotoLightRadioButton;
import ch.garsavel.timely.view.RobotoLightTextView;
import ch.garsavel.timely.view.RobotoThinTextView;
import ch.garsavel.timely.view.SelfColorableCheckBox;
import ch.garsavel.timely.view.SetTimeBarView_;
import ch.garsavel.timely.view.SettingsActionBarView_;
import ch.garsavel.timely.view.ShakeChallengeView_;
import ch.garsavel.timely.view.SnoozeButtonViewGroup_;
import ch.garsavel.timely.view.SnoozeButtonView_;
import ch.garsavel.timely.view.SnoozeUntilView_;
import ch.garsavel.timely.view.StopWatchClockView_;
import ch.garsavel.timely.view.StopWatchFragmentView_;
import ch.garsavel.timely.view.StopWatchLapView;
import ch.garsavel.timely.view.StopWatchLapView_;
import ch.garsavel.timely.view.TabViewPhone_;
import ch.garsavel.timely.view.TabViewTablet_;
import ch.garsavel.timely.view.ThemePageIndicatorView_;
import ch.garsavel.timely.view.ThemePreviewViewWithIcon_;
import ch.garsavel.timely.view.ThemePreviewView_;
import ch.garsavel.timely.view.TimeGlowView_;
import ch.garsavel.timely.view.TimelineView_;
import ch.garsavel.timely.view.TimerFragmentView_;
import ch.garsavel.timely.view.UnderlinedSwitchView_;
import ch.garsavel.timely.view.WeekdaySelector_;
import ch.garsavel.timely.wakelock.WakelockManager;
import ch.garsavel.timely.widget.ChangedBroadcastReceiver;
import ch.garsavel.timely.widget.WidgetProvider_;
import ch.garsavel.timely.widget.view.WidgetLayout_;

import com.google.api.client.http.HttpTransport;
import com.google.api.services.billing.Billing;
import com.google.api.services.userendpoint.UserendpointRequest;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.userendpoint.Userendpoint;
import com.google.api.services.userendpoint.UserendpointRequestInitializer;

import dagger.Module;
import dagger.Provides;

import java.security.SecureRandom;
import java.util.Random;

import javax.inject.Singleton;

import android.widget.Switch;

@Module(
        injects = {
                MainActivity_.class,

                AlarmFragment_.class,
                ClockFragment_.class,
                TimerStopWatchFragment.class,
                CardView_.class,
                AlarmFragmentView_.class,
                GCMIntentService.class,
                AlarmBroadcastReceiver.class,
                SyncActivity.class,
                TimelyApp.class,
                ClockContainer_.class,
                StopWatchFragment_.class,
                ClockFragment.class,
                StopWatchLapView.class,
                ClockPreviewGridView_.class,
                StopWatchClockView_.class,
                SyncService.class,
                AlarmEditFragment_.class,
                ThemeSelectionFragment_.class,
                ThemeCreationFragment_.class,
                TimerFragment_.class,
                ColorPickerFragment_.class,
                NextAlarmView_.class,
                ColorPickerView_.class,
                TabViewPhone_.class,
                TabViewTablet_.class,
                TimerFragmentView_.class,
                SetTimeFragment_.class,
                ThemePreviewViewWithIcon_.class,
                MainActionBarView_.class,
                FragmentRotateView_.class,
                TimerStopWatchFragment_.class,
                ThemePreviewView_.class,
                MultiSelectActionBarView_.class,
                MultiSelectFragment.class,
                AlarmListView_.class,
                TimelineView_.class,
                LoginFragment_.class,
                NightModeActivity_.class,
                AnalogClockView_.class,
                ClockSelectionFragment_.class,
                DevicesFragment_.class,
                ShakeChallengeView_.class,
                StopWatchFragmentView_.class,
                AlarmService_.class,
                RingtoneDialogFragment_.class,
                SnoozeActivity_.class,
                SnoozeButtonViewGroup_.class,
                SnoozeButtonView_.class,
                LapListScrollView_.class,
                ChallengeDialogFragment_.class,
                LapListView_.class,
                ThemePageIndicatorView_.class,
                StopWatchLapView_.class,
                LapListScrollView_.class,
                DrawPatternChallengeFragment_.class,
                ChallengeActivity_.class,
                MatchChallengeFragment_.class,
                MathChallengeView_.class,
                MathChallengeFragment_.class,
                IntentHandlingActivity_.class,
                ConfirmDeviceDeletionFragment_.class,
                ShakeChallengeFragment_.class,
                CardBackgroundView_.class,
                DigitalClockView_.class,
                TimeGlowView_.class,
                SettingsFragment_.class,
                SettingsListDialog_.class,
                StopWatchService.class,
                TimerService.class,
                DismissBarHandleView_.class,
                AlarmVolumeDialog_.class,
                Switch.class,
                SetTimeBarView_.class,
                ClockDream_.class,
                TimePickerDialog_.class,
                TimerView.class,
                TimePicker.class,
                TimerAlarmActivity_.class,
                MessageContainer_.class,
                WidgetProvider_.class,
                WidgetLayout_.class,
                ColorableProgressBar_.class,
                SnoozeUntilView_.class,
                TimezoneInfoDialogFragment_.class,
                WeekdaySelector_.class,
                ShareDialogFragment_.class,
                ShareDialogFragmentView_.class,
                ShareGridView_.class,
                ShareGridItemView_.class,
                ShareScrollView_.class,
                BackgroundGradientView.class,
                TutorialSwipeBar_.class,
                TutorialSwipeView_.class,
                TutorialTapView_.class,
                TutorialTapCircleView_.class,
                TutorialSetExactTimeView_.class,
                TutorialHandView_.class,
                TutorialChallengePreviewView_.class,
                BenchmarkFragment_.class,
                AboutFragment_.class,
                LicensesDialogFragment_.class,
                SmartRiseInfoDialog_.class,
                ChangedBroadcastReceiver.class,
                ClockView.class,
                TimerBroadcastReceiver.class,
                AlarmEditFragmentView_.class,
                DoneCancelActionBarView_.class,
                SettingsActionBarView_.class,
                ConfirmSwitchAccountFragment_.class,
                BackgroundThemeChangeRegistry.class,
                RobotoLightTextView.class,
                RobotoThinTextView.class,
                RobotoLightButton.class,
                RobotoLightCheckBox.class,
                RobotoLightButton.class,
                RobotoLightCompoundButton.class,
                RobotoLightEditText.class,
                RobotoLightRadioButton.class,
                AlertTextView.class,
                RingtoneItem_.class,
                OwnSoundsRingtoneItem_.class,
                AnalyticsSyncService.class,
                ColorableCheckBox.class,
                EditTextExpandButton.class,
                ExpandableEditText_.class,
                UnderlinedSwitchView_.class,
                CardBackgroundCache_.class,
                BackgroundBubblesView.class,
                BackgroundBeamsDotsView.class,
                BackgroundCircleEffectView.class,
                CreditsDialogFragment_.class,
                NoFileManagerDialogFragment_.class,
                LocallyOffDialogFragment_.class,
                SelfColorableCheckBox.class,
                AlarmListScrollView_.class,
                SonyWarningDialogFragment_.class,
                EnterReferralCodeDialog_.class,
                ReferralCodeEditText_.class
        }
)
/**
 * Dagger module for setting up provides statements.
 */
public class TimelyModule {
    // Set only by the constructor and handed out by provideAppContext. Every Context parameter of
    // the other provider methods receives this object.
    private Context appContext;

    // No null check is made, so whatever Context is passed here becomes the Context that every
    // dependent provider receives.
    public TimelyModule(Context appContext) {
        this.appContext = appContext;
    }

    // Singleton that returns the stored Context unchanged. It is the root dependency of eleven of
    // the seventeen providers.
    @Provides @Singleton public Context provideAppContext() {
        return appContext;
    }

    @Provides
    @Singleton
    public AndroidAlarmManager provideSystemAlarmManager(Context context) {
        // Chooses the scheduler by API level at first request. API 21 and above get
        // AlarmClockScheduler, 19 and 20 get ExactAlarmScheduler, and anything older gets
        // BaseAlarmScheduler. Example: on API 20 the LOLLIPOP test fails and the KITKAT test
        // passes, so ExactAlarmScheduler is built. As a singleton, the choice is made once per
        // graph.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .LOLLIPOP) {
            return new AndroidAlarmManager.AlarmClockScheduler(context);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .KITKAT) {
            return new AndroidAlarmManager.ExactAlarmScheduler(context);
        } else {
            return new AndroidAlarmManager.BaseAlarmScheduler(context);
        }
    }

    // Unscoped, so each injection gets its own IdGenerator wrapping its own new Random; consumers
    // do not share one Random.
    @Provides
    public IdGenerator provideIdGenerator() {
        return new IdGenerator(new Random());
    }

    // Unscoped, so each injection builds a new client around the credential current at that
    // moment.
    @Provides
    public Userendpoint provideUserendpoint(
            Context context,
            GoogleAccountCredential credential,
            LimitedHttpTransport transport,
            UserendpointRequestInitializer initializer) {
        // No active account means provideCurrentCredential returned null. Callers then receive
        // null instead of a client and must check for it.
        if (credential == null) {
            return null;
        }

        // Built on the shared rate-limited transport with Jackson JSON parsing, the package name
        // as application name, SyncConfig.syncRoot as root, and the singleton initializer that
        // stamps every request.
        return new Userendpoint.Builder(
                transport, new com.google.api.client.json.jackson2.JacksonFactory(), credential)
                .setApplicationName(context.getPackageName())
                .setRootUrl(SyncConfig.syncRoot)
                .setUserendpointRequestInitializer(initializer)
                .build();

    }
    // Unscoped like provideUserendpoint: the referral backend client of the active account, on the
    // same root and transport, or null when no account is active.
    @Provides
    public Billing provideBilling(
            Context context,
            GoogleAccountCredential credential,
            LimitedHttpTransport transport) {
        // A null credential stops the build before any Billing.Builder is created.
        if (credential == null) {
            return null;
        }

        // Unlike provideUserendpoint, no request initializer is set. Billing requests therefore
        // carry neither the client version nor the development-server cookie added to Userendpoint
        // requests.
        return new Billing.Builder(
                transport, new com.google.api.client.json.jackson2.JacksonFactory(), credential)
                .setApplicationName(context.getPackageName())
                .setRootUrl(SyncConfig.syncRoot)
                .build();
    }

    // Singleton, yet the account name is read inside initializeUserendpointRequest. Each request
    // therefore uses the account active when that request is initialized, not the one active when
    // the initializer was built.
    @Provides
    @Singleton
    UserendpointRequestInitializer providUserendpointRequestInitializer(
            final VersionProvider versionProvider,
            final SyncScheduler scheduler) {
        return new UserendpointRequestInitializer() {
            @Override
            protected void initializeUserendpointRequest(UserendpointRequest<?>
                                     request) {
                // The superclass call keeps the base initializer's setup. After it, the client
                // version from VersionProvider is attached to every request, whether or not a
                // custom root is set.
                super.initializeUserendpointRequest(request);
                request.setClientVersion(versionProvider.getVersionCode());

                // SyncConfig.customRootSet gates both the cookie and the gzip setting, so requests
                // to the default root get neither.
                if (SyncConfig.customRootSet) {

                    // If no account is active, the name is null and Java string concatenation puts
                    // the text "null" into the cookie.
                    final String accountName = scheduler.getActiveAccountName();
                    // log in to the development server as the active account
                    request.getRequestHeaders().setCookie("dev_appserver_login="+ accountName + ":false:18580476422013912411");
                    //disable gzip
                    request.setDisableGZipContent(SyncConfig.gzipDisabled);
                }
            }
        };
    }

    // Singleton, so the Userendpoint and Billing clients share one transport and therefore one
    // RateLimiter.
    @Provides
    @Singleton
    public LimitedHttpTransport provideLimitedTransport() {
        // Starts from the platform-compatible transport and swaps in the factory-built one when
        // SyncConfig.apiKey is set. With a null key the default transport is used unchanged.
        HttpTransport delegate = com.google.api.client.extensions.android.http.AndroidHttp.newCompatibleTransport();
        if (SyncConfig.apiKey != null) {
            delegate = HttpTransportFactory.createTransport(SyncConfig.apiKey,
                    SyncConfig.apiVersion);
        }

        // delay only feeds RateLimiter.periodFor. debounce, window and the derived period are
        // passed to the limiter in that order, together with the system clock.
        long delay = 100;
        long debounce = 200;
        long window = 500;
        long period = RateLimiter.periodFor(delay);
        RateLimiter limiter = new RateLimiter(debounce, window, period, Clock.SYSTEM);
        // Every HTTP call from the clients goes through this wrapper, so the limiter sees all of
        // their traffic.
        return new LimitedHttpTransport(delegate, limiter);
    }

    // Unscoped, so the active account is read again on every injection.
    @Provides
    public GoogleAccountCredential provideCurrentCredential(Context context, SyncScheduler
            scheduler) {
        // The credential is built before the account check, so it is discarded when no account is
        // active.
        GoogleAccountCredential credential = GoogleAccountCredential.usingAudience
                (context, "server:client_id:YOUR_CLIENT_ID" +
                        ".apps.googleusercontent.com");

        final String accountName = scheduler.getActiveAccountName();
        // Returning null here makes provideUserendpoint and provideBilling return null as well.
        if (accountName == null) {
            return null;
        }

        credential.setSelectedAccountName(accountName);
        return credential;
    }

    @Provides
    @Singleton
    public SQLiteDatabase provideDatabase(Context context) {
        // Singleton: TimelyDatabase.getInstance supplies the database object. The writable handle
        // taken on first request is shared by every injection of SQLiteDatabase.
        com.data.orm.BaseDatabase database = TimelyDatabase.getInstance(context);
        return database.getWritableDatabase();
    }

    @Provides
    @Singleton
    public WakelockManager provideWakelockManager(Context context) {
        // The PowerManager comes from the POWER_SERVICE lookup on the application Context and is
        // passed in alongside that Context.
        return new WakelockManager(context, (PowerManager) context.getSystemService
                (Context.POWER_SERVICE));
    }

    @Provides
    @Singleton
    public ThreadEnforcer provideNotMainThreadEnforcer() {
        // Returns the ThreadEnforcer.ANY constant, so every consumer of ThreadEnforcer gets that
        // one object.
        return ThreadEnforcer.ANY;
    }

    @Provides @Singleton public CCNotificationManager provideNotificationManager(Context context,
            DataManager dataManager, DataListenerManager dataListenerManager, AlarmManager
            alarmManager, ThemeCache themeCache) {
        // The manager is created first, then initialize hands it the data, listener, alarm and
        // theme services, and only then is registerListener called. Consumers receive it only
        // after both steps have run. The singleton scope keeps this sequence from running more
        // than once per graph.
        CCNotificationManager notificationManager = AppNotificationManager.create(context);
        notificationManager.initialize(dataManager, dataListenerManager, alarmManager, themeCache);
        notificationManager.registerListener();
        return notificationManager;
    }

    @Provides @Singleton
    public Cache provideCache(Context context) {
        // One Cache per graph, built from the application Context.
        return new Cache(context);
    }

    @Provides @Singleton
    public AppWidgetManager provideAppWidgetManager(Context context) {
        // Caches the AppWidgetManager for the application Context so that later injections reuse
        // it.
        return AppWidgetManager.getInstance(context);
    }

    @Provides @Singleton
    public ContentResolver provideContentResolver(Context context) {
        // One ContentResolver taken from the application Context and reused by every consumer.
        return context.getContentResolver();
    }

    @Provides @Singleton
    public SecureRandom secureRandom() {
        // One SecureRandom is shared by all consumers of the graph.
        return new SecureRandom();
    }

    @Provides @Singleton
    public UserSecretFetcher userSecret(DataManager dataManager) {
        // Returns the DataManager itself. The return type requires DataManager to be a
        // UserSecretFetcher. As a singleton, the instance injected on the first call is kept for
        // all later UserSecretFetcher injections.
        return dataManager;
    }
}
