/*
 * Dagger binding for the singleton SoloAnimationController; with no dependencies, nothing is
 * attached and get just calls the no-argument constructor.
 */
package ch.garsavel.timely.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class SoloAnimationController$$InjectAdapter extends Binding<SoloAnimationController> implements Provider<SoloAnimationController> {

  public SoloAnimationController$$InjectAdapter() {
    super("ch.garsavel.timely.util.SoloAnimationController",
        "members/ch.garsavel.timely.util.SoloAnimationController", true, SoloAnimationController.class);
  }

  @Override
  public SoloAnimationController get() {
    return new SoloAnimationController();
  }

}
