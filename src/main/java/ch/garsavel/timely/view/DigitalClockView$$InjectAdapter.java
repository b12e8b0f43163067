package ch.garsavel.timely.view;

import ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.util.FontUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding<DigitalClockView>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields marked with {@literal @}{@code Inject}.
 * </ul>
 */
public final class DigitalClockView$$InjectAdapter extends Binding<DigitalClockView>
    implements MembersInjector<DigitalClockView> {
  private Binding<Cache> cache;
  private Binding<Analytics> analytics;
  private Binding<BackgroundThemeChangeRegistry> themeChangeRegistry;
  private Binding<TimezoneLocaleChangedRegistry> timezoneLocaleChangedRegistry;
  private Binding<FontUtil> fontUtil;
  private Binding<ClockView> supertype;

  /**
   * There is no provide key, so this binding only injects the fields of an existing instance and
   * is not a singleton.
   */
  public DigitalClockView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.DigitalClockView", false, DigitalClockView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    cache = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", DigitalClockView.class);
    analytics = (Binding<Analytics>) linker.requestBinding("ch.garsavel.timely.analytics.Analytics", DigitalClockView.class);
    themeChangeRegistry = (Binding<BackgroundThemeChangeRegistry>) linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", DigitalClockView.class);
    timezoneLocaleChangedRegistry = (Binding<TimezoneLocaleChangedRegistry>) linker.requestBinding("ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry", DigitalClockView.class);
    fontUtil = (Binding<FontUtil>) linker.requestBinding("ch.garsavel.timely.util.FontUtil", DigitalClockView.class);
    // The superclass members binding lets ClockView's own injected fields be filled in as well.
    supertype = (Binding<ClockView>) linker.requestBinding("members/ch.garsavel.timely.view.ClockView", DigitalClockView.class, false, true);
  }

  /**
   * Used internally to collect dependencies of Objects requested directly
   * from the injector.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a member injection because the view is built by the platform, not by the
    // injector.
    injectMembersBindings.add(cache);
    injectMembersBindings.add(analytics);
    injectMembersBindings.add(themeChangeRegistry);
    injectMembersBindings.add(timezoneLocaleChangedRegistry);
    injectMembersBindings.add(fontUtil);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@literal @}{@code Inject} annotated fields in the given
   * instance, satisfying their dependencies.
   */
  @Override public void injectMembers(DigitalClockView object) {
    object.cache = cache.get();
    object.analytics = analytics.get();
    object.themeChangeRegistry = themeChangeRegistry.get();
    object.timezoneLocaleChangedRegistry = timezoneLocaleChangedRegistry.get();
    object.fontUtil = fontUtil.get();
    // Superclass fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }
}
