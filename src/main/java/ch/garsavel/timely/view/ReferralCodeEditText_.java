/*
 * Subclass of ReferralCodeEditText whose constructors each store the view's Context. Its
 * onFinishInflate calls onInjected at most once, guarded by the initialized flag, and then hands
 * on to the parent implementation.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public final class ReferralCodeEditText_ extends ReferralCodeEditText {
  private Context context;
  private boolean initialized = false;

  public ReferralCodeEditText_(Context context) {
    super(context);
    initContext();
  }

  public ReferralCodeEditText_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext();
  }

  public ReferralCodeEditText_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext();
  }

  private void initContext() {
    context = getContext();
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
    }
  }

  private void onInjected() {
  }

  @Override
  public void onFinishInflate() {
    // The flag keeps a repeated onFinishInflate from running the setup again.
    if (!initialized ) {
      initialized = true;
      onInjected();
    }
    super.onFinishInflate();
  }

}
