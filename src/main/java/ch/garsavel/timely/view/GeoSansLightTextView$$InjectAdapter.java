/*
 * Dagger members binding for GeoSansLightTextView. attach looks up the Cache and FontUtil bindings
 * by key, getDependencies reports both, and injectFields assigns each field from its binding's
 * get. A null provide key means it only injects existing views and never creates one.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.util.FontUtil;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class GeoSansLightTextView$$InjectAdapter extends Binding<GeoSansLightTextView>
    implements MembersInjector<GeoSansLightTextView> {
  private Binding<Cache> cacheBinding;
  private Binding<FontUtil> fontUtilBinding;

  @Override public void injectMembers(GeoSansLightTextView object) {
    injectFields(object);
  }

  public GeoSansLightTextView$$InjectAdapter() {
    super(null, "members/ch.garsavel.timely.view.GeoSansLightTextView", false, GeoSansLightTextView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", GeoSansLightTextView.class);
    fontUtilBinding = (Binding<FontUtil>) linker.requestBinding("ch.garsavel.timely.util.FontUtil", GeoSansLightTextView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> injectable, Set<Binding<?>> injectableMembers) {
    injectableMembers.add(cacheBinding);
    injectableMembers.add(fontUtilBinding);
  }

  public void injectFields(GeoSansLightTextView object) {
    // Each call asks the binding for a value, so how instances are shared depends on how Cache and
    // FontUtil are bound.
    object.cache = cacheBinding.get();
    object.fontUtil = fontUtilBinding.get();
  }
}
