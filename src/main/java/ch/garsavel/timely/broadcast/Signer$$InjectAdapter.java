package ch.garsavel.timely.broadcast;

import ch.garsavel.timely.data.UserSecretFetcher;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.security.SecureRandom;
import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object's dependencies.
 */
public final class Signer$$InjectAdapter extends Binding<Object>
    implements Provider<Object> {
  /**
   * Both bindings stay null until attach runs, so get() before attach fails.
   */
  private Binding<UserSecretFetcher> userSecretFetcherBinding;
  private Binding<SecureRandom> secureRandomBinding;

  /**
   * false marks the binding as not a singleton, so every get() builds a new Signer.
   */
  public Signer$$InjectAdapter() {
    super("ch.garsavel.timely.broadcast.Signer", "members/ch.garsavel.timely.broadcast.Signer", false,
        Signer.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // These keys must be the fully qualified names of the Signer constructor's parameter types.
    userSecretFetcherBinding = (Binding<UserSecretFetcher>) linker.requestBinding(
        "ch.garsavel.timely.data.UserSecretFetcher", Signer.class);
    secureRandomBinding = (Binding<SecureRandom>) linker.requestBinding("java.security.SecureRandom",
        Signer.class);
  }

  /**
   * Used internally retrieve a fully "injected" instance.
   */
  @Override
  public Object get() {
    return createSigner();
  }

  /**
   * Used internally to retrieve a fully "injected" instance from the
   * Binding base.
   */
  public Signer createSigner() {
    // The argument order must match the Signer constructor.
    return new Signer(userSecretFetcherBinding.get(), secureRandomBinding.get());
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only constructor dependencies are reported. Signer has no members-injection dependencies.
    getBindings.add(userSecretFetcherBinding);
    getBindings.add(secureRandomBinding);
  }
}
