/*
 * Sets cardHeight from a dimension resource right after the superclass constructor, and runs the
 * inflation hook once. cardHeight is still 0 while the superclass constructor runs, but it has its
 * value before the first layout reads it.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class CardBackgroundView_
    extends CardBackgroundView {
  private Context context;
  private boolean initialized = false;

  public CardBackgroundView_(Context context) {
    super(context);
    initContext();
  }

  public CardBackgroundView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext();
  }

  public CardBackgroundView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext();
  }

  private void initContext() {
    this.context = getContext();
    if (context instanceof Activity) {
      Activity activity = (Activity) this.context;
    }
    Resources resources_ = this.context.getResources();
    cardHeight = (int) resources_.getDimensionPixelSize(R.dimen.card_height);
  }

  @Override
  public void onFinishInflate() {
    // The flag lets the hook run only once, even if onFinishInflate is called again, and the hook
    // runs before the superclass handling.
    if (!initialized ) {
      initialized = true;
      onViewInflated();
    }
    super.onFinishInflate();
  }

  private void onViewInflated() {
  }
}
