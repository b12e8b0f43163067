/*
 * Supplies field injection for CardBackgroundCache through the dependency-injection linker: attach
 * resolves the NinePatchChunkGenerator binding, getDependencies reports it as a members-injection
 * dependency, and injectMembers copies its value into the cache's field. attach must run before
 * injectMembers, because the binding field stays null until then.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.NinePatchChunkGenerator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members-only binding that injects the fields of {@link CardBackgroundCache}.
 */
public final class CardBackgroundCache$$InjectAdapter extends Binding<CardBackgroundCache>
  implements MembersInjector<CardBackgroundCache> {
  private Binding<NinePatchChunkGenerator> ninePatchGeneratorBinding;

  public CardBackgroundCache$$InjectAdapter() {
    // The null provide key and the members/ prefix make this a members-only binding, and false
    // marks it as not a singleton.
    super(null, "members/ch.garsavel.timely.view.CardBackgroundCache", false, CardBackgroundCache.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    ninePatchGeneratorBinding = (Binding<NinePatchChunkGenerator>) linker.requestBinding(
        "ch.garsavel.timely.util.NinePatchChunkGenerator", CardBackgroundCache.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // It goes into the members set, not the get set, because it is only used to fill a field.
    injectMembersBindings.add(ninePatchGeneratorBinding);
  }

  @Override
  public void injectMembers(CardBackgroundCache object) {
    object.ninePatchChunkGenerator = ninePatchGeneratorBinding.get();
  }
}
