/*
 * Subclass of ScalableIMAdView that stores its context in each constructor and runs initViews once
 * on the first onFinishInflate. The initialized flag is what keeps that step to a single run.
 */
package ch.garsavel.timely.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A subclass of the normal ScalableIMAdView that binds its views.
 *
 */
public final class ScalableIMAdView_ extends ScalableIMAdView {
  private Context context;
  private boolean initialized = false;

  public ScalableIMAdView_(Context context) {
    super(context);
    initContext();
  }

  public ScalableIMAdView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext();
  }

  public ScalableIMAdView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext();
  }

  private void initContext() {
    context = getContext();
    if (context instanceof Activity) {
      Activity activity = ((Activity) context);
    }
  }

  private void initViews() {
    
  }

  @Override
  public void onFinishInflate() {
    if (!initialized) {
      initialized = true;
      initViews();
    }
    super.onFinishInflate();
  }

}
