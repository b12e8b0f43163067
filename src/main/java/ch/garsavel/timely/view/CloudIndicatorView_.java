/*
 * Subclass that loads the two overlap indents and the four cloud drawables (big or small, on or
 * off) from resources right after construction, so they are present before the first measure. When
 * inflation finishes it mutates those drawables once, guarded by injected_, so later tinting stays
 * local to this view.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class CloudIndicatorView_
    extends CloudIndicatorView
{

  private Context context_;
  private boolean injected_ = false;

  public CloudIndicatorView_(Context context) {
    super(context);
    initContext();
  }

  public CloudIndicatorView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initContext();
  }

  public CloudIndicatorView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initContext();
  }

  private void initContext() {
    context_ = getContext();
    if (context_ instanceof Activity) {
      Activity activity = (Activity) context_;
    }
    Resources resources_ = context_.getResources();
    bigIndent = resources_.getDimensionPixelSize(R.dimen.cloud_indicator_big_indent);
    smallIndent = resources_.getDimensionPixelSize(R.dimen.cloud_indicator_small_indent);
    // These load during construction, before onFinishInflate calls mutateDrawables, which needs
    // all four to be non-null.
    smallOnDrawable = resources_.getDrawable(R.drawable.cloud_notifier_small_on);
    bigOnDrawable = resources_.getDrawable(R.drawable.cloud_notifier_big_on);
    smallOffDrawable = resources_.getDrawable(R.drawable.cloud_notifier_small_off);
    bigOffDrawable = resources_.getDrawable(R.drawable.cloud_notifier_big_off);
  }

  @Override
  public void onFinishInflate() {
    if (!injected_) {
      injected_ = true;
      applyDrawables();
    }
    super.onFinishInflate();
  }

  private void applyDrawables() {
      mutateDrawables();
  }

}
