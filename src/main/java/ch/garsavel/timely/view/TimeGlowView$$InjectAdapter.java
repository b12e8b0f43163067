package ch.garsavel.timely.view;

import ch.garsavel.timely.cache.Cache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing members that may be directly injected. This binding does not support
 * constructor injection.
 */
public final class TimeGlowView$$InjectAdapter extends Binding<Object> implements MembersInjector<Object> {
  private Binding<Cache> cacheBinding;

  /** Creates a binding for members injection. */
  public TimeGlowView$$InjectAdapter() {
    // Keyed as a members-only binding: it has no provide key and is not a singleton, so it only
    // fills fields.
    super(null, "members/ch.garsavel.timely.view.TimeGlowView", false, TimeGlowView.class);
  }

  /** Links the dependencies. */
  @Override public void attach(Linker linker) {
    // Resolves Cache by its fully qualified name; TimeGlowView.class is recorded as the class that
    // needs it.
    cacheBinding = (Binding<Cache>) linker.requestBinding("ch.garsavel.timely.cache.Cache", TimeGlowView.class);
  }

  /** Adds the transitive dependencies. */
  @Override
  public void getDependencies(Set<Binding<?>> injectable, Set<Binding<?>> dependencies) {
    dependencies.add(cacheBinding);
  }

  @Override public void injectMembers(Object object) {
    inject((TimeGlowView) object);
  }

  /** Sets fields of given instance. Satisfies dependencies. */
  public void inject(TimeGlowView view) {
    // Valid only after attach has linked cacheBinding.
    view.cache = cacheBinding.get();
  }
}
