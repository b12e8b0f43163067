package ch.garsavel.timely.activity;

import ch.garsavel.timely.theme.ThemeCache;
import ch.garsavel.timely.theme.ThemeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of type {@code BackgroundActivity}.
 */
public final class BackgroundActivity$$InjectAdapter
    extends Binding<BackgroundActivity>
    implements MembersInjector<BackgroundActivity> {

  private Binding<ThemeCache> themeCacheBinding;
  private Binding<ThemeManager> themeManagerBinding;
  private Binding<BaseActivity> baseActivityBinding;

  /** Constructor */
  public BackgroundActivity$$InjectAdapter () {
    // The provide key is null because the class is abstract, so this binding only injects members
    // and never creates instances. False means not a singleton.
    super(null, "members/ch.garsavel.timely.activity.BackgroundActivity", false, BackgroundActivity.class);
  }

  /**
   * Requests the bindings for the {@code ch.garsavel.timely.theme.ThemeCache} and
   * {@code ch.garsavel.timely.theme.ThemeManager} fields and for the members of
   * {@code BaseActivity}.
   */
  @Override @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    themeCacheBinding = (Binding<ThemeCache>) linker.requestBinding(
        "ch.garsavel.timely.theme.ThemeCache", BackgroundActivity.class);
    themeManagerBinding = (Binding<ThemeManager>) linker.requestBinding(
        "ch.garsavel.timely.theme.ThemeManager", BackgroundActivity.class);
    // The "members/" key requests BaseActivity's member injector, so injection continues up the
    // class hierarchy.
    baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding(
        "members/ch.garsavel.timely.activity.BaseActivity", BackgroundActivity.class, false, true);
  }

  /**
   * Adds {@code themeCacheBinding}, {@code themeManagerBinding} and
   * {@code baseActivityBinding} to the members injection set.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Everything here is a members dependency; getBindings stays empty because no constructor is
    // injected.
    injectMembersBindings.add(themeCacheBinding);
    injectMembersBindings.add(themeManagerBinding);
    injectMembersBindings.add(baseActivityBinding);
  }

  /**
   * Copy the current values of the {@code @Inject} fields into {@code object.themeCache},
   * {@code object.themeManager}, then injects the members of {@code BaseActivity}.
   */
  @Override
  public void injectMembers(BackgroundActivity object) {
    // Own fields are assigned first, then BaseActivity's members are injected.
    object.themeCache = themeCacheBinding.get();
    object.themeManager = themeManagerBinding.get();
    baseActivityBinding.injectMembers(object);
  }

}
