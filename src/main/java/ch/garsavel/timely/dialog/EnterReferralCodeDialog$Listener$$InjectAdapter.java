/*
 * Provides EnterReferralCodeDialog$Listener through its no-argument constructor; the listener has
 * no dependencies, so nothing needs to be attached or reported.
 */
package ch.garsavel.timely.dialog;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider} for {@link ch.garsavel.timely.dialog.EnterReferralCodeDialog$Listener}.
 */
public final class EnterReferralCodeDialog$Listener$$InjectAdapter extends Binding<EnterReferralCodeDialog$Listener>
    implements Provider<EnterReferralCodeDialog$Listener> {

  public EnterReferralCodeDialog$Listener$$InjectAdapter() {
    // The true argument marks the binding as singleton, which matches the @Singleton annotation on
    // the listener class.
    super("ch.garsavel.timely.dialog.EnterReferralCodeDialog$Listener", "members/ch.garsavel.timely.dialog.EnterReferralCodeDialog$Listener", true, EnterReferralCodeDialog$Listener.class);
  }

  @Override
  public EnterReferralCodeDialog$Listener get() {
    return createInstance();
  }

  public EnterReferralCodeDialog$Listener createInstance() {
    return new EnterReferralCodeDialog$Listener();
  }
}
