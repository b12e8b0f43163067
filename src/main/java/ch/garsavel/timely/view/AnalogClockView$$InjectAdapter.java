/*
 * Dagger members injector for AnalogClockView. attach asks the Linker for one binding per injected
 * field plus the members binding of the ClockView superclass, and getDependencies reports those
 * five bindings. injectMembers copies each provided value into the matching package-visible field,
 * then hands the same object to the superclass injector. attach must run before injectMembers,
 * because the binding fields stay null until then.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.util.FontUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects the members of {@link AnalogClockView}.
 */
public final class AnalogClockView$$InjectAdapter extends Binding<AnalogClockView> implements MembersInjector<AnalogClockView> {
  private Binding<BackgroundThemeChangeRegistry> themeRegistryBinding;
  private Binding<Analytics> analyticsBinding;
  private Binding<TimezoneLocaleChangedRegistry> timezoneRegistryBinding;
  private Binding<FontUtil> fontUtilBinding;
  private Binding<ClockView> clockViewBinding;

  public AnalogClockView$$InjectAdapter() {
    // A null provide key with a members key means this binding only fills fields of an existing
    // AnalogClockView; it is not a singleton and names the view class as the requester.
    super(null, "members/ch.garsavel.timely.view.AnalogClockView", false, AnalogClockView.class);
  }

  @Override public void attach(Linker linker) {
    themeRegistryBinding = (Binding<BackgroundThemeChangeRegistry>)linker.requestBinding("ch.garsavel.timely.view.BackgroundThemeChangeRegistry", AnalogClockView.class);
	analyticsBinding = (Binding<Analytics>)linker.requestBinding("ch.garsavel.timely.analytics.Analytics", AnalogClockView.class);
    timezoneRegistryBinding = (Binding<TimezoneLocaleChangedRegistry>)linker.requestBinding("ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry", AnalogClockView.class);
    fontUtilBinding = (Binding<FontUtil>)linker.requestBinding("ch.garsavel.timely.util.FontUtil", AnalogClockView.class);
	// The superclass is requested by its members key with two extra flags, so ClockView's own
	// fields are filled by its injector rather than repeated here.
	clockViewBinding = (Binding<ClockView>) linker.requestBinding("members/ch.garsavel.timely.view.ClockView", AnalogClockView.class, false, true);
  }

  @Override public void getDependencies(Set getBindings, Set injectMembersBindings) {
    // All five go into the members-injection set because each is used only while injecting fields,
    // none to construct the view.
    injectMembersBindings.add(themeRegistryBinding);
	injectMembersBindings.add(analyticsBinding);
    injectMembersBindings.add(timezoneRegistryBinding);
    injectMembersBindings.add(fontUtilBinding);
	injectMembersBindings.add(clockViewBinding);
  }

  @Override public void injectMembers(AnalogClockView object) {
    object.themeChangeRegistry = themeRegistryBinding.get();
	object.analytics = analyticsBinding.get();
    object.timezoneLocaleChangedRegistry = timezoneRegistryBinding.get();
    object.fontUtil = fontUtilBinding.get();
	// Superclass fields are injected after this class's four fields.
	clockViewBinding.injectMembers(object);
  }
}
