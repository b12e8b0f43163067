/*
 * Subclass that reads the border padding from resources right after construction. Once inflation
 * finishes it looks up the color picker child by id, guarded by injected_ so the lookup runs once.
 * The parent's measure and layout use the picker field, so they depend on this lookup having found
 * the child.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class ColorPickerFragmentView_
    extends ColorPickerFragmentView
{

  private Context context_;
  private boolean injected_ = false;

  public ColorPickerFragmentView_(Context context) {
    super(context);
    init_();
  }

  public ColorPickerFragmentView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ColorPickerFragmentView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  private void init_() {
    context_ = getContext();
    if (context_ instanceof Activity) {
      Activity activity = (Activity) context_;
    }
    padding = context_.getResources().getDimensionPixelSize(R.dimen.collapsed_color_picker_padding_border);
  }

  private void injectViews() {
    picker = ((ColorPickerView) findViewById(R.id.color_picker));
  }

  @Override
  public void onFinishInflate() {
    if (!injected_) {
      injected_ = true;
      injectViews();
    }
    super.onFinishInflate();
  }

}
