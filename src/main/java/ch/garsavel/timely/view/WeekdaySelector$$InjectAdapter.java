/*
 * Dagger members injector for WeekdaySelector. attach resolves the AlarmUtils and
 * LocalizationHelper bindings by key, getDependencies lists both, and injectMembers assigns them
 * to the view's fields. No superclass members binding is requested, so only these two fields are
 * injected.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.LocalizationHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class WeekdaySelector$$InjectAdapter extends Binding<WeekdaySelector> implements MembersInjector<WeekdaySelector> {
  private Binding<AlarmUtils> alarmUtilsBinding;
  private Binding<LocalizationHelper> localizationBinding;

  public WeekdaySelector$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.WeekdaySelector", false, WeekdaySelector.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    alarmUtilsBinding = (Binding<AlarmUtils>) linker.requestBinding("ch.garsavel.timely.util.AlarmUtils", WeekdaySelector.class);
    localizationBinding = (Binding<LocalizationHelper>) linker.requestBinding("ch.garsavel.timely.util.LocalizationHelper", WeekdaySelector.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(alarmUtilsBinding);
    injectMembersBindings.add(localizationBinding);
  }

  @Override
  public void injectMembers(WeekdaySelector object) {
    // These are the values populateDayViews, formatDayName, setCheckedDays and onCheckedChanged
    // use without null checks.
    object.alarmUtils = alarmUtilsBinding.get();
    object.localizationHelper = localizationBinding.get();
  }
}
