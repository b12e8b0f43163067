/*
 * Completes an inflated holiday in-house ad. On the first onFinishInflate it attaches a click
 * listener to the child with the in-house id, guarded by the initialized flag so this happens only
 * once.
 */
package ch.garsavel.timely.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;

/**
 * A subclass of the normal InhouseAdViewHoliday that binds its views.
 *
 */
public final class InhouseAdViewHoliday_ extends InhouseAdViewHoliday {
  private Context context;
  private boolean initialized = false;

  public InhouseAdViewHoliday_(Context context) {
    super(context);
    initContext();
  }

  public InhouseAdViewHoliday_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext();
    
  }

  public InhouseAdViewHoliday_(Context context, AttributeSet attrs, int defStyle) {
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
    // The lookup also matches this view if it carries that id itself. If no such view exists,
    // clicks are simply not wired up.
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
