/*
 * Subclass of ReferralLayout that stores its Context in each constructor. When inflation finishes,
 * it looks up the error TextView by resource id and assigns it to the inherited errorView field.
 * The initialized flag limits that lookup to the first onFinishInflate call, and the parent's
 * onFinishInflate runs after it.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class ReferralLayout_ extends ReferralLayout {
  private Context context;
  private boolean initialized = false;

  public ReferralLayout_(Context context) {
    super(context);
    initContext();
  }

  public ReferralLayout_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext();
  }

  public ReferralLayout_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext();
  }

  private void initContext() {
    context = getContext();
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
    }
  }

  private void findViews() {
    // errorView exists only once inflation is done; the tint refresh depends on it.
    errorView = ((TextView) findViewById(R.id.referral_error));
  }

  @Override
  public void onFinishInflate() {
    if (!initialized ) {
      initialized = true;
      findViews();
    }
    super.onFinishInflate();
  }

}
