/*
 * Subclass that reads the side and bottom clock padding from dimension resources right after
 * construction, whichever constructor is used. When inflation finishes it runs a hook, and the
 * injected_ flag keeps that hook from running more than once even if onFinishInflate is called
 * again.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class ClockPreviewGridView_
    extends ClockPreviewGridView
{

  private Context context_;
  private boolean injected_ = false;

  public ClockPreviewGridView_(Context context) {
    super(context);
    init_();
  }

  public ClockPreviewGridView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ClockPreviewGridView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  private void init_() {
    context_ = getContext();
    if (context_ instanceof Activity) {
      Activity activity = (Activity) context_;
    }
    Resources resources_ = context_.getResources();
    // getDimensionPixelSize converts to whole pixels, so the inherited paddingSide and
    // paddingBottom fields hold pixel values.
    paddingSide = resources_.getDimensionPixelSize(R.dimen.clock_padding_side);
    paddingBottom = resources_.getDimensionPixelSize(R.dimen.clock_padding_bottom);
  }

  @Override
  public void onFinishInflate() {
    if (!injected_) {
      injected_ = true;
      afterInject();
    }
    super.onFinishInflate();
  }

  private void afterInject() {
  }

}
