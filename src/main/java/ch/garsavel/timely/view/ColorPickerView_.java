/*
 * Subclass that reads the wheel's pixel size from resources right after construction and derives
 * the radius from it. When inflation finishes it runs a hook once, guarded by injected_.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class ColorPickerView_
    extends ColorPickerView
{

  private Context context_;
  private boolean injected_ = false;

  public ColorPickerView_(Context context) {
    super(context);
    init_();
  }

  public ColorPickerView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ColorPickerView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  private void init_() {
    context_ = getContext();
    if (context_ instanceof Activity) {
      Activity activity = (Activity) context_;
    }
    pickerSize = context_.getResources().getDimensionPixelSize(R.dimen.color_picker_real_size);
    // This must follow the size read, because updateRadius halves the current pickerSize.
    updateRadius();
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
