/*
 * Supplies FontUtil objects to the Dagger graph. attach resolves the Context and Cache bindings,
 * and getDependencies lists both as constructor dependencies. get passes them to the FontUtil
 * constructor in that order, Context first and then Cache. attach must run before get, because get
 * reads both stored bindings.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import ch.garsavel.timely.cache.Cache;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ch.garsavel.timely.util.FontUtil}.
 */
public final class FontUtil$$InjectAdapter extends Binding<FontUtil> implements Provider<FontUtil> {
  private Binding<Context> contextBinding;
  private Binding<Cache> cacheBinding;

  @SuppressWarnings("unchecked")
  public FontUtil$$InjectAdapter() {
    super("ch.garsavel.timely.util.FontUtil", "members/ch.garsavel.timely.util.FontUtil", true, FontUtil.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", FontUtil.class);
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", FontUtil.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(contextBinding);
    getBindings.add(cacheBinding);
  }

  @Override public FontUtil get() {
    return new FontUtil(contextBinding.get(), cacheBinding.get());
  }

}
