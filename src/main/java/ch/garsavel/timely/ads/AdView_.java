/*
 * Completes an inflated AdView. Each constructor reads the width threshold used for centring, and
 * the first onFinishInflate binds the remove button field and attaches its click listener.
 */
package ch.garsavel.timely.ads;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import ch.garsavel.timely.R;

/**
 * A subclass of the normal AdView that binds its views.
 *
 */
public final class AdView_ extends AdView {
  private Context context;
  private boolean initialized = false;

  public AdView_(Context context) {
    super(context);
    init();
  }

  public AdView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
    
  }

  public AdView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    context = getContext();
    if (context instanceof Activity) {
      Activity activity = ((Activity) context);
    }
    // This pixel size becomes minCenterWidth, which AdView compares against its own width during
    // layout.
    minCenterWidth = context.getResources().getDimensionPixelSize(R.dimen.min_width_center_ad);
  }

  private void initViews() {
    removeButton = ((ImageButton) findViewById(R.id.remove_button));
    View view0 = findViewById(R.id.remove_button);
    if (view0 != null) {
      view0.setOnClickListener(new RemoveButtonClickListener(this));
    }
  }

  @Override
  public void onFinishInflate() {
    // The flag makes the bindings run only once, even if onFinishInflate is called again, and they
    // are in place before the superclass's onFinishInflate runs.
    if (!initialized) {
      initialized = true;
      initViews();
    }
    super.onFinishInflate();
  }

}
