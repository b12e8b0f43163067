/*
 * Completes a plain in-house ad by attaching the click listener once, on the first
 * onFinishInflate. Its only constructor takes attributes, as inflation from XML uses.
 */
package ch.garsavel.timely.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;

/**
 * A subclass of the normal InhouseAdView that binds its views.
 *
 */
public final class InhouseAdView_ extends InhouseAdView {
  private boolean initialized = false;

  public InhouseAdView_(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void initViews() {
    // If no view with the in-house id is found, including this view itself, clicks stay unwired.
    View view0 = findViewById(R.id.ad_view_inhouse);
    if (view0 != null) {
      view0.setOnClickListener(new InhouseClickListener(this));
    }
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
