/*
 * Registers each provider method of TimelyModule with Dagger under a string key, wrapped in a
 * Binding that the object graph calls to build that type. getBindings puts one adapter per key
 * into the graph's map. For an adapter with dependencies, the linker first calls attach, which
 * looks up the Binding of every parameter by key. It then calls getDependencies, which reports
 * those bindings for graph checks, and only after that get, which pulls each dependency and hands
 * it to the module method. Every adapter holds the same TimelyModule instance, so all of them
 * reach the one application Context it stores.
 */
package ch.garsavel.timely.inject;

import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ch.garsavel.timely.alarm.AlarmManager;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.IdGenerator;
import ch.garsavel.timely.data.ThreadEnforcer;
import ch.garsavel.timely.data.UserSecretFetcher;
import ch.garsavel.timely.http.LimitedHttpTransport;
import ch.garsavel.timely.notification.CCNotificationManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.util.AndroidAlarmManager;
import ch.garsavel.timely.wakelock.WakelockManager;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.services.billing.Billing;
import com.google.api.services.userendpoint.Userendpoint;
import com.google.api.services.userendpoint.UserendpointRequestInitializer;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for TimelyModule.
 */
public final class TimelyModule$$ModuleAdapter extends ModuleAdapter<TimelyModule> {
  private static final String[] INJECTS = { "members/ch.garsavel.timely.activity.MainActivity_", "members/ch.garsavel.timely.fragment.AlarmFragment_", "members/ch.garsavel.timely.fragment.ClockFragment_", "members/ch.garsavel.timely.fragment.TimerStopWatchFragment", "members/ch.garsavel.timely.view.CardView_", "members/ch.garsavel.timely.view.AlarmFragmentView_", "members/ch.garsavel.timely.messenger.GCMIntentService", "members/ch.garsavel.timely.alarm.AlarmBroadcastReceiver", "members/ch.garsavel.timely.activity.SyncActivity", "members/ch.garsavel.timely.inject.TimelyApp", "members/ch.garsavel.timely.view.ClockContainer_", "members/ch.garsavel.timely.fragment.StopWatchFragment_", "members/ch.garsavel.timely.fragment.ClockFragment", "members/ch.garsavel.timely.view.StopWatchLapView", "members/ch.garsavel.timely.view.ClockPreviewGridView_", "members/ch.garsavel.timely.view.StopWatchClockView_", "members/ch.garsavel.timely.sync.boilerplate.SyncService", "members/ch.garsavel.timely.fragment.AlarmEditFragment_", "members/ch.garsavel.timely.fragment.ThemeSelectionFragment_", "members/ch.garsavel.timely.fragment.ThemeCreationFragment_", "members/ch.garsavel.timely.fragment.TimerFragment_", "members/ch.garsavel.timely.fragment.ColorPickerFragment_", "members/ch.garsavel.timely.view.NextAlarmView_", "members/ch.garsavel.timely.view.ColorPickerView_", "members/ch.garsavel.timely.view.TabViewPhone_", "members/ch.garsavel.timely.view.TabViewTablet_", "members/ch.garsavel.timely.view.TimerFragmentView_", "members/ch.garsavel.timely.fragment.SetTimeFragment_", "members/ch.garsavel.timely.view.ThemePreviewViewWithIcon_", "members/ch.garsavel.timely.view.MainActionBarView_", "members/ch.garsavel.timely.view.FragmentRotateView_", "members/ch.garsavel.timely.fragment.TimerStopWatchFragment_", "members/ch.garsavel.timely.view.ThemePreviewView_", "members/ch.garsavel.timely.view.MultiSelectActionBarView_", "members/ch.garsavel.timely.fragment.MultiSelectFragment", "members/ch.garsavel.timely.view.AlarmListView_", "members/ch.garsavel.timely.view.TimelineView_", "members/ch.garsavel.timely.fragment.LoginFragment_", "members/ch.garsavel.timely.activity.NightModeActivity_", "members/ch.garsavel.timely.view.AnalogClockView_", "members/ch.garsavel.timely.fragment.ClockSelectionFragment_", "members/ch.garsavel.timely.dialog.DevicesFragment_", "members/ch.garsavel.timely.view.ShakeChallengeView_", "members/ch.garsavel.timely.view.StopWatchFragmentView_", "members/ch.garsavel.timely.services.AlarmService_", "members/ch.garsavel.timely.dialog.RingtoneDialogFragment_", "members/ch.garsavel.timely.activity.SnoozeActivity_", "members/ch.garsavel.timely.view.SnoozeButtonViewGroup_", "members/ch.garsavel.timely.view.SnoozeButtonView_", "members/ch.garsavel.timely.view.LapListScrollView_", "members/ch.garsavel.timely.dialog.ChallengeDialogFragment_", "members/ch.garsavel.timely.view.LapListView_", "members/ch.garsavel.timely.view.ThemePageIndicatorView_", "members/ch.garsavel.timely.view.StopWatchLapView_", "members/ch.garsavel.timely.view.LapListScrollView_", "members/ch.garsavel.timely.challenge.DrawPatternChallengeFragment_", "members/ch.garsavel.timely.activity.ChallengeActivity_", "members/ch.garsavel.timely.challenge.MatchChallengeFragment_", "members/ch.garsavel.timely.challenge.MathChallengeView_", "members/ch.garsavel.timely.challenge.MathChallengeFragment_", "members/ch.garsavel.timely.alarm.IntentHandlingActivity_", "members/ch.garsavel.timely.dialog.ConfirmDeviceDeletionFragment_", "members/ch.garsavel.timely.challenge.ShakeChallengeFragment_", "members/ch.garsavel.timely.view.CardBackgroundView_", "members/ch.garsavel.timely.view.DigitalClockView_", "members/ch.garsavel.timely.view.TimeGlowView_", "members/ch.garsavel.timely.fragment.SettingsFragment_", "members/ch.garsavel.timely.dialog.SettingsListDialog_", "members/ch.garsavel.timely.services.StopWatchService", "members/ch.garsavel.timely.services.TimerService", "members/ch.garsavel.timely.view.DismissBarHandleView_", "members/ch.garsavel.timely.dialog.AlarmVolumeDialog_", "members/android.widget.Switch", "members/ch.garsavel.timely.view.SetTimeBarView_", "members/ch.garsavel.timely.daydream.ClockDream_", "members/ch.garsavel.timely.dialog.TimePickerDialog_", "members/ch.garsavel.timely.stockclock.TimerView", "members/ch.garsavel.timely.stockclock.TimePicker", "members/ch.garsavel.timely.alarm.TimerAlarmActivity_", "members/ch.garsavel.timely.notification.MessageContainer_", "members/ch.garsavel.timely.widget.WidgetProvider_", "members/ch.garsavel.timely.widget.view.WidgetLayout_", "members/ch.garsavel.timely.view.ColorableProgressBar_", "members/ch.garsavel.timely.view.SnoozeUntilView_", "members/ch.garsavel.timely.dialog.TimezoneInfoDialogFragment_", "members/ch.garsavel.timely.view.WeekdaySelector_", "members/ch.garsavel.timely.billing.ui.ShareDialogFragment_", "members/ch.garsavel.timely.billing.ui.ShareDialogFragmentView_", "members/ch.garsavel.timely.billing.ui.ShareGridView_", "members/ch.garsavel.timely.billing.ui.ShareGridItemView_", "members/ch.garsavel.timely.billing.ui.ShareScrollView_", "members/ch.garsavel.timely.background.BackgroundGradientView", "members/ch.garsavel.timely.tutorial.TutorialSwipeBar_", "members/ch.garsavel.timely.tutorial.TutorialSwipeView_", "members/ch.garsavel.timely.tutorial.TutorialTapView_", "members/ch.garsavel.timely.tutorial.TutorialTapCircleView_", "members/ch.garsavel.timely.tutorial.TutorialSetExactTimeView_", "members/ch.garsavel.timely.tutorial.TutorialHandView_", "members/ch.garsavel.timely.tutorial.TutorialChallengePreviewView_", "members/ch.garsavel.timely.performance.BenchmarkFragment_", "members/ch.garsavel.timely.fragment.AboutFragment_", "members/ch.garsavel.timely.dialog.LicensesDialogFragment_", "members/ch.garsavel.timely.dialog.SmartRiseInfoDialog_", "members/ch.garsavel.timely.widget.ChangedBroadcastReceiver", "members/ch.garsavel.timely.view.ClockView", "members/ch.garsavel.timely.time.TimerBroadcastReceiver", "members/ch.garsavel.timely.view.AlarmEditFragmentView_", "members/ch.garsavel.timely.view.DoneCancelActionBarView_", "members/ch.garsavel.timely.view.SettingsActionBarView_", "members/ch.garsavel.timely.dialog.ConfirmSwitchAccountFragment_", "members/ch.garsavel.timely.view.BackgroundThemeChangeRegistry", "members/ch.garsavel.timely.view.RobotoLightTextView", "members/ch.garsavel.timely.view.RobotoThinTextView", "members/ch.garsavel.timely.view.RobotoLightButton", "members/ch.garsavel.timely.view.RobotoLightCheckBox", "members/ch.garsavel.timely.view.RobotoLightButton", "members/ch.garsavel.timely.view.RobotoLightCompoundButton", "members/ch.garsavel.timely.view.RobotoLightEditText", "members/ch.garsavel.timely.view.RobotoLightRadioButton", "members/ch.garsavel.timely.dialog.AlertTextView", "members/ch.garsavel.timely.dialog.RingtoneItem_", "members/ch.garsavel.timely.sound.OwnSoundsRingtoneItem_", "members/ch.garsavel.timely.analytics.boilerplate.AnalyticsSyncService", "members/ch.garsavel.timely.view.ColorableCheckBox", "members/ch.garsavel.timely.view.EditTextExpandButton", "members/ch.garsavel.timely.view.ExpandableEditText_", "members/ch.garsavel.timely.view.UnderlinedSwitchView_", "members/ch.garsavel.timely.view.CardBackgroundCache_", "members/ch.garsavel.timely.background.BackgroundBubblesView", "members/ch.garsavel.timely.background.BackgroundBeamsDotsView", "members/ch.garsavel.timely.background.BackgroundCircleEffectView", "members/ch.garsavel.timely.dialog.CreditsDialogFragment_", "members/ch.garsavel.timely.dialog.NoFileManagerDialogFragment_", "members/ch.garsavel.timely.dialog.LocallyOffDialogFragment_", "members/ch.garsavel.timely.view.SelfColorableCheckBox", "members/ch.garsavel.timely.view.AlarmListScrollView_", "members/ch.garsavel.timely.dialog.SonyWarningDialogFragment_", "members/ch.garsavel.timely.dialog.EnterReferralCodeDialog_", "members/ch.garsavel.timely.view.ReferralCodeEditText_", };

  /**
   * Empty, so no class gets static field injection from this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };

  /**
   * No other modules are included. Any key requested below that has no entry in getBindings, such
   * as DataManager, VersionProvider or SyncScheduler, must resolve elsewhere in the graph or
   * through an injectable constructor.
   */
  private static final Class<?>[] INCLUDES = { };

  public TimelyModule$$ModuleAdapter() {
    // Arguments in order are injectable keys, static injections, overrides = false, includes,
    // complete = true and library = false. Because overrides is false, these bindings do not
    // replace bindings of the same key from other modules. Because complete is true, a requested
    // dependency that cannot be resolved is treated as an error when the graph is linked or
    // validated.
    super(INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(Map<String, Binding<?>> bindings) {
    // Map keys are fully qualified type names and must equal, character for character, the strings
    // the adapters pass to linker.requestBinding. For example, the Context parameter of
    // provideSystemAlarmManager is found only because "android.content.Context" is put here.
    // Seventeen keys are registered, one for each provider method of the module.
    bindings.put("android.content.Context", new ProvideAppContextProvidesAdapter(module));
    bindings.put("ch.garsavel.timely.util.AndroidAlarmManager", new ProvideSystemAlarmManagerProvidesAdapter(module));
    bindings.put("ch.garsavel.timely.data.IdGenerator", new ProvideIdGeneratorProvidesAdapter(module));
    bindings.put("com.google.api.services.userendpoint.Userendpoint", new ProvideUserendpointProvidesAdapter(module));
    bindings.put("com.google.api.services.billing.Billing", new ProvideBillingProvidesAdapter(module));
    bindings.put("com.google.api.services.userendpoint.UserendpointRequestInitializer", new ProvidUserendpointRequestInitializerProvidesAdapter(module));
    bindings.put("ch.garsavel.timely.http.LimitedHttpTransport", new ProvideLimitedTransportProvidesAdapter(module));
    bindings.put("com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential", new ProvideCurrentCredentialProvidesAdapter(module));
    bindings.put("android.database.sqlite.SQLiteDatabase", new ProvideDatabaseProvidesAdapter(module));
    bindings.put("ch.garsavel.timely.wakelock.WakelockManager", new ProvideWakelockManagerProvidesAdapter(module));
    bindings.put("ch.garsavel.timely.data.ThreadEnforcer", new ProvideNotMainThreadEnforcerProvidesAdapter(module));
    bindings.put("ch.garsavel.timely.notification.CCNotificationManager", new ProvideNotificationManagerProvidesAdapter(module));
    bindings.put("ch.garsavel.timely.cache.Cache", new ProvideCacheProvidesAdapter(module));
    bindings.put("android.appwidget.AppWidgetManager", new ProvideAppWidgetManagerProvidesAdapter(module));
    bindings.put("android.content.ContentResolver", new ProvideContentResolverProvidesAdapter(module));
    bindings.put("java.security.SecureRandom", new SecureRandomProvidesAdapter(module));
    bindings.put("ch.garsavel.timely.data.UserSecretFetcher", new UserSecretProvidesAdapter(module));
  }

  /**
   * Binding for Context with no dependencies, so it overrides neither attach nor getDependencies.
   * get returns whatever Context the module was constructed with.
   */
  public static final class ProvideAppContextProvidesAdapter extends Binding<Context>
      implements Provider<Context> {
    private final TimelyModule module;

    public ProvideAppContextProvidesAdapter(TimelyModule module) {
      // The third argument is the singleton flag, true here to match @Singleton on
      // provideAppContext. The fourth names the provider method so that resolution errors can
      // point at it.
      super("android.content.Context", null, true, "ch.garsavel.timely.inject.TimelyModule.provideAppContext()");
      this.module = module;
      // setLibrary(false) matches the library = false passed for the module as a whole; every
      // adapter below does the same.
      setLibrary(false);
    }

    @Override
    public Context get() {
      return module.provideAppContext();
    }
  }

  /**
   * Depends only on Context. The context field stays null until attach runs, so get is only valid
   * after the linker has attached this binding.
   */
  public static final class ProvideSystemAlarmManagerProvidesAdapter extends Binding<AndroidAlarmManager>
      implements Provider<AndroidAlarmManager> {
    private final TimelyModule module;

    private Binding<Context> context;

    public ProvideSystemAlarmManagerProvidesAdapter(TimelyModule module) {
      super("ch.garsavel.timely.util.AndroidAlarmManager", null, true, "ch.garsavel.timely.inject.TimelyModule.provideSystemAlarmManager()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // requiredBy is TimelyModule.class, so a failure to resolve the key is reported against this
      // module.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Listing the Context binding lets the graph confirm it exists and include it in cycle
      // detection.
      getBindings.add(context);
    }

    @Override
    public AndroidAlarmManager get() {
      // With the singleton flag set, Dagger calls this once per graph and reuses the result. The
      // module picks the scheduler subclass from the SDK level at that first call.
      return module.provideSystemAlarmManager(context.get());
    }
  }

  /**
   * The singleton flag is false, matching the unscoped provideIdGenerator. Every injection of
   * IdGenerator therefore runs get again and receives a new generator.
   */
  public static final class ProvideIdGeneratorProvidesAdapter extends Binding<IdGenerator>
      implements Provider<IdGenerator> {
    private final TimelyModule module;

    public ProvideIdGeneratorProvidesAdapter(TimelyModule module) {
      super("ch.garsavel.timely.data.IdGenerator", null, false, "ch.garsavel.timely.inject.TimelyModule.provideIdGenerator()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public IdGenerator get() {
      return module.provideIdGenerator();
    }
  }

  /**
   * Needs four dependencies and is not a singleton, so each injection rebuilds the client. On each
   * get, the Context, transport and initializer come back from their cached singletons. The
   * credential binding is also unscoped, so it reruns provideCurrentCredential and picks up
   * whichever account is active at that moment.
   */
  public static final class ProvideUserendpointProvidesAdapter extends Binding<Userendpoint>
      implements Provider<Userendpoint> {
    private final TimelyModule module;

    private Binding<Context> context;
    private Binding<GoogleAccountCredential> credential;
    private Binding<LimitedHttpTransport> transport;
    private Binding<UserendpointRequestInitializer> initializer;

    public ProvideUserendpointProvidesAdapter(TimelyModule module) {
      super("com.google.api.services.userendpoint.Userendpoint", null, false, "ch.garsavel.timely.inject.TimelyModule.provideUserendpoint()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
      credential = (Binding<GoogleAccountCredential>) linker.requestBinding("com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential", TimelyModule.class);
      transport = (Binding<LimitedHttpTransport>) linker.requestBinding("ch.garsavel.timely.http.LimitedHttpTransport", TimelyModule.class);
      // All four keys are looked up before any get, so a missing one fails at link time rather
      // than on the first request.
      initializer = (Binding<UserendpointRequestInitializer>) linker.requestBinding("com.google.api.services.userendpoint.UserendpointRequestInitializer", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(credential);
      getBindings.add(transport);
      getBindings.add(initializer);
    }

    @Override
    public Userendpoint get() {
      // Trace with no active account: credential.get() returns null, provideUserendpoint returns
      // null, and the injection site receives null. Trace with an account: a new Userendpoint is
      // built on the shared transport with that account's credential.
      return module.provideUserendpoint(context.get(), credential.get(), transport.get(), initializer.get());
    }
  }

  /**
   * Same shape as the Userendpoint adapter without the request initializer. Its singleton flag is
   * false, so each injection builds a fresh client tied to the current credential. That client
   * uses the one LimitedHttpTransport that Userendpoint also uses.
   */
  public static final class ProvideBillingProvidesAdapter extends Binding<Billing>
      implements Provider<Billing> {
    private final TimelyModule module;

    private Binding<Context> context;
    private Binding<GoogleAccountCredential> credential;
    private Binding<LimitedHttpTransport> transport;

    public ProvideBillingProvidesAdapter(TimelyModule module) {
      super("com.google.api.services.billing.Billing", null, false, "ch.garsavel.timely.inject.TimelyModule.provideBilling()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
      credential = (Binding<GoogleAccountCredential>) linker.requestBinding("com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential", TimelyModule.class);
      transport = (Binding<LimitedHttpTransport>) linker.requestBinding("ch.garsavel.timely.http.LimitedHttpTransport", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(credential);
      getBindings.add(transport);
    }

    @Override
    public Billing get() {
      // Returns null to the injection site whenever credential.get() yields null.
      return module.provideBilling(context.get(), credential.get(), transport.get());
    }
  }

  /**
   * Singleton binding, so one initializer instance is reused by every Userendpoint client built
   * afterwards. It keeps the VersionProvider and SyncScheduler it received on its first get for
   * the life of the graph.
   */
  public static final class ProvidUserendpointRequestInitializerProvidesAdapter extends Binding<UserendpointRequestInitializer>
      implements Provider<UserendpointRequestInitializer> {
    private final TimelyModule module;

    private Binding<VersionProvider> versionProvider;
    private Binding<SyncScheduler> syncScheduler;

    public ProvidUserendpointRequestInitializerProvidesAdapter(TimelyModule module) {
      super("com.google.api.services.userendpoint.UserendpointRequestInitializer", null, true, "ch.garsavel.timely.inject.TimelyModule.providUserendpointRequestInitializer()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // Neither VersionProvider nor SyncScheduler has an entry in getBindings, so both keys must
      // resolve from another source in the graph.
      versionProvider = (Binding<VersionProvider>) linker.requestBinding("ch.garsavel.timely.inject.VersionProvider", TimelyModule.class);
      syncScheduler = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(versionProvider);
      getBindings.add(syncScheduler);
    }

    @Override
    public UserendpointRequestInitializer get() {
      // Both dependencies are resolved once, when this singleton is first requested; later account
      // changes are seen because the initializer queries the scheduler per request.
      return module.providUserendpointRequestInitializer(versionProvider.get(), syncScheduler.get());
    }
  }

  /**
   * No dependencies. The singleton flag makes the transport, and the rate limiter inside it, one
   * shared instance for every client that injects it.
   */
  public static final class ProvideLimitedTransportProvidesAdapter extends Binding<LimitedHttpTransport>
      implements Provider<LimitedHttpTransport> {
    private final TimelyModule module;

    public ProvideLimitedTransportProvidesAdapter(TimelyModule module) {
      super("ch.garsavel.timely.http.LimitedHttpTransport", null, true, "ch.garsavel.timely.inject.TimelyModule.provideLimitedTransport()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public LimitedHttpTransport get() {
      return module.provideLimitedTransport();
    }
  }

  /**
   * Unscoped: each get calls provideCurrentCredential again, which reads the active account name
   * from SyncScheduler at that time. A later account switch is seen by the next injection, but not
   * by objects already holding a credential.
   */
  public static final class ProvideCurrentCredentialProvidesAdapter extends Binding<GoogleAccountCredential>
      implements Provider<GoogleAccountCredential> {
    private final TimelyModule module;

    private Binding<Context> context;
    private Binding<SyncScheduler> scheduler;

    public ProvideCurrentCredentialProvidesAdapter(TimelyModule module) {
      super("com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential", null, false, "ch.garsavel.timely.inject.TimelyModule.provideCurrentCredential()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
      scheduler = (Binding<SyncScheduler>) linker.requestBinding("ch.garsavel.timely.sync.SyncScheduler", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(scheduler);
    }

    @Override
    public GoogleAccountCredential get() {
      // May return null when no account is active; the Userendpoint and Billing adapters both pass
      // that null straight to their module methods.
      return module.provideCurrentCredential(context.get(), scheduler.get());
    }
  }

  /**
   * Singleton, so every SQLiteDatabase injection shares the one writable handle obtained on the
   * first get.
   */
  public static final class ProvideDatabaseProvidesAdapter extends Binding<SQLiteDatabase>
      implements Provider<SQLiteDatabase> {
    private final TimelyModule module;

    private Binding<Context> context;

    public ProvideDatabaseProvidesAdapter(TimelyModule module) {
      super("android.database.sqlite.SQLiteDatabase", null, true, "ch.garsavel.timely.inject.TimelyModule.provideDatabase()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public SQLiteDatabase get() {
      return module.provideDatabase(context.get());
    }
  }

  /**
   * One WakelockManager per graph, built from the application Context on first request.
   */
  public static final class ProvideWakelockManagerProvidesAdapter extends Binding<WakelockManager>
      implements Provider<WakelockManager> {
    private final TimelyModule module;

    private Binding<Context> context;

    public ProvideWakelockManagerProvidesAdapter(TimelyModule module) {
      super("ch.garsavel.timely.wakelock.WakelockManager", null, true, "ch.garsavel.timely.inject.TimelyModule.provideWakelockManager()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public WakelockManager get() {
      return module.provideWakelockManager(context.get());
    }
  }

  /**
   * No dependencies. The singleton flag caches whatever the module returns, which is a single
   * fixed enforcer constant.
   */
  public static final class ProvideNotMainThreadEnforcerProvidesAdapter extends Binding<ThreadEnforcer>
      implements Provider<ThreadEnforcer> {
    private final TimelyModule module;

    public ProvideNotMainThreadEnforcerProvidesAdapter(TimelyModule module) {
      super("ch.garsavel.timely.data.ThreadEnforcer", null, true, "ch.garsavel.timely.inject.TimelyModule.provideNotMainThreadEnforcer()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ThreadEnforcer get() {
      return module.provideNotMainThreadEnforcer();
    }
  }

  /**
   * Five dependencies. DataManager, DataListenerManager, ThemeCache and AlarmManager are not
   * registered in this adapter and must come from elsewhere in the graph; the AlarmManager key is
   * the app's ch.garsavel.timely.alarm class, not the Android system service.
   */
  public static final class ProvideNotificationManagerProvidesAdapter extends Binding<CCNotificationManager>
      implements Provider<CCNotificationManager> {
    /**
     * Shared module instance; get calls the module method on it after resolving the five
     * dependency bindings attached below.
     */
    private final TimelyModule module;

    private Binding<Context> context;
    private Binding<DataManager> dataManager;
    private Binding<DataListenerManager> dataListenerManager;
    private Binding<AlarmManager> alarmManager;
    private Binding<ThemeCache> themeCache;

    public ProvideNotificationManagerProvidesAdapter(TimelyModule module) {
      super("ch.garsavel.timely.notification.CCNotificationManager", null, true, "ch.garsavel.timely.inject.TimelyModule.provideNotificationManager()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
      dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", TimelyModule.class);
      dataListenerManager = (Binding<DataListenerManager>) linker.requestBinding("ch.garsavel.timely.data.DataListenerManager", TimelyModule.class);
      alarmManager = (Binding<AlarmManager>) linker.requestBinding("ch.garsavel.timely.alarm.AlarmManager", TimelyModule.class);
      themeCache = (Binding<ThemeCache>) linker.requestBinding("ch.garsavel.timely.theme.ThemeCache", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
      getBindings.add(dataManager);
      getBindings.add(dataListenerManager);
      getBindings.add(alarmManager);
      getBindings.add(themeCache);
    }

    @Override
    public CCNotificationManager get() {
      // The first request for CCNotificationManager resolves DataManager, DataListenerManager,
      // AlarmManager and ThemeCache according to their own scopes. Because this binding is a
      // singleton, the module's create, initialize and registerListener sequence runs only once
      // per graph.
      return module.provideNotificationManager(context.get(), dataManager.get(), dataListenerManager.get(), alarmManager.get(), themeCache.get());
    }
  }

  /**
   * Singleton Cache built from the application Context once per graph.
   */
  public static final class ProvideCacheProvidesAdapter extends Binding<Cache>
      implements Provider<Cache> {
    private final TimelyModule module;

    private Binding<Context> context;

    public ProvideCacheProvidesAdapter(TimelyModule module) {
      super("ch.garsavel.timely.cache.Cache", null, true, "ch.garsavel.timely.inject.TimelyModule.provideCache()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public Cache get() {
      return module.provideCache(context.get());
    }
  }

  /**
   * Singleton wrapper around the AppWidgetManager for the application Context, so the lookup
   * happens once per graph.
   */
  public static final class ProvideAppWidgetManagerProvidesAdapter extends Binding<AppWidgetManager>
      implements Provider<AppWidgetManager> {
    private final TimelyModule module;

    private Binding<Context> context;

    public ProvideAppWidgetManagerProvidesAdapter(TimelyModule module) {
      super("android.appwidget.AppWidgetManager", null, true, "ch.garsavel.timely.inject.TimelyModule.provideAppWidgetManager()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public AppWidgetManager get() {
      return module.provideAppWidgetManager(context.get());
    }
  }

  /**
   * Singleton wrapper around the application Context's ContentResolver.
   */
  public static final class ProvideContentResolverProvidesAdapter extends Binding<ContentResolver>
      implements Provider<ContentResolver> {
    private final TimelyModule module;

    private Binding<Context> context;

    public ProvideContentResolverProvidesAdapter(TimelyModule module) {
      super("android.content.ContentResolver", null, true, "ch.garsavel.timely.inject.TimelyModule.provideContentResolver()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(context);
    }

    @Override
    public ContentResolver get() {
      return module.provideContentResolver(context.get());
    }
  }

  /**
   * No dependencies. The singleton flag makes every consumer draw from one SecureRandom instance.
   */
  public static final class SecureRandomProvidesAdapter extends Binding<SecureRandom>
      implements Provider<SecureRandom> {
    private final TimelyModule module;

    public SecureRandomProvidesAdapter(TimelyModule module) {
      super("java.security.SecureRandom", null, true, "ch.garsavel.timely.inject.TimelyModule.secureRandom()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public SecureRandom get() {
      return module.secureRandom();
    }
  }

  /**
   * Resolves DataManager, which this adapter does not register, and returns it through the module
   * typed as UserSecretFetcher. The cached UserSecretFetcher is the DataManager from the first
   * get. Later DataManager injections see that same object only if the DataManager binding is
   * itself a singleton.
   */
  public static final class UserSecretProvidesAdapter extends Binding<UserSecretFetcher>
      implements Provider<UserSecretFetcher> {
    private final TimelyModule module;

    private Binding<DataManager> dataManager;

    public UserSecretProvidesAdapter(TimelyModule module) {
      super("ch.garsavel.timely.data.UserSecretFetcher", null, true, "ch.garsavel.timely.inject.TimelyModule.userSecret()");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      dataManager = (Binding<DataManager>) linker.requestBinding("ch.garsavel.timely.data.DataManager", TimelyModule.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(dataManager);
    }

    @Override
    public UserSecretFetcher get() {
      return module.userSecret(dataManager.get());
    }
  }
}
