package ch.garsavel.timely.stockclock;

import ch.garsavel.timely.cache.Cache;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@link Binding Binding<T>} implementation which injects
 * the annotated fields in objects of type
 * {@code TimerView}.
 *
 * @see ch.garsavel.timely.stockclock.TimerView
 *     TimerView
 */
public final class TimerView$$InjectAdapter extends Binding<TimerView>
    implements MembersInjector<TimerView> {
  /**
   * This is set in attach, so injectMembers only works after the adapter has been linked.
   */
  private Binding<Cache> cacheBinding;

  public TimerView$$InjectAdapter() {
    // With no provide key and NOT_SINGLETON, this binding only fills fields of existing views. It
    // never creates a TimerView.
    super(null, "members/ch.garsavel.timely.stockclock.TimerView", NOT_SINGLETON, TimerView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cacheBinding = (Binding<Cache>)linker.requestBinding("ch.garsavel.timely.cache.Cache", TimerView.class);
  }

  /**
   * Used internally to obtain dependencies for an injected class.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The cache is a members-injection dependency, not a get dependency, because this adapter
    // never constructs the view.
    injectMembersBindings.add(cacheBinding);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override
  public void injectMembers(TimerView object) {
    object.cache = cacheBinding.get();
  }

}
