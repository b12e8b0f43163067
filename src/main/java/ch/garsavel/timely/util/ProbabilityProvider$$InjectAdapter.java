/*
 * Dagger binding for the singleton ProbabilityProvider; it has no dependencies, so nothing is
 * attached and get simply calls the constructor.
 */
package ch.garsavel.timely.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class ProbabilityProvider$$InjectAdapter extends Binding<ProbabilityProvider> implements Provider<ProbabilityProvider> {

  public ProbabilityProvider$$InjectAdapter() {
    super("ch.garsavel.timely.util.ProbabilityProvider", "members/ch.garsavel.timely.util.ProbabilityProvider", true,
        ProbabilityProvider.class);
  }

  @Override
  public ProbabilityProvider get() {
    return new ProbabilityProvider();
  }

}
