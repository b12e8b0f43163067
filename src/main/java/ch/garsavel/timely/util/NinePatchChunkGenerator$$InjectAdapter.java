/*
 * Dagger binding that builds the singleton NinePatchChunkGenerator through its constructor,
 * passing the Context from the binding that attach resolves, so attach must run before get.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class NinePatchChunkGenerator$$InjectAdapter extends Binding<NinePatchChunkGenerator> implements Provider<NinePatchChunkGenerator> {
  private Binding<Context> contextBinding;

  public NinePatchChunkGenerator$$InjectAdapter() {
    super("ch.garsavel.timely.util.NinePatchChunkGenerator",
        "members/ch.garsavel.timely.util.NinePatchChunkGenerator", true, NinePatchChunkGenerator.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<Context>) linker.requestBinding("android.content.Context", NinePatchChunkGenerator.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Reported as a get dependency because the Context is needed at construction, not for member
    // injection.
    getBindings.add(contextBinding);
  }

  @Override
  public NinePatchChunkGenerator get() {
    return new NinePatchChunkGenerator(contextBinding.get());
  }

}
