/*
 * Supplies the colours and child views that SkuListItem reads. Each constructor loads the
 * inactive, description and checked-title colours from resources. onFinishInflate then looks up
 * the four TextViews by id and applies the default colours before the superclass callback. The
 * view has to be inflated from a layout that contains those ids, because the superclass uses the
 * views without null checks.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class SkuListItem_
    extends SkuListItem {
  private Context context;
  private boolean initialized = (false);

  public SkuListItem_(Context context) {
    super(context);
    initResources();
  }

  public SkuListItem_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initResources();
  }

  public SkuListItem_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initResources();
  }

  private void initResources() {
    context = getContext();
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
    }
    // These colours must be set before findViews calls applyDefaultColors, and constructors always
    // run before inflation finishes.
    Resources resources_ = this.context.getResources();
    checkedTitleColor = resources_.getColor(R.color.sku_item_title_checked);
    descriptionColor = resources_.getColor(R.color.sku_item_description);
    inactivePriceColor = resources_.getColor(R.color.sku_item_inactive_price);
    inactiveTextColor = resources_.getColor(R.color.sku_item_inactive_text);

    normalBackgroundColor = resources_.getColor(R.color.sku_item_inactive_background);

    inactivePressedColor = resources_.getColor(R.color.sku_inactive_pressed_color);
  }

  private void findViews() {
    discountView = (TextView)findViewById(R.id.discount);
    priceView = (TextView)findViewById(R.id.cross_sell_item_price);
    titleView = (TextView)findViewById(R.id.cross_sell_item_title);
    descriptionView = (TextView)findViewById(R.id.cross_sell_item_description);

    applyDefaultColors();
  }

  @Override
  public void onFinishInflate() {
    // The flag makes the lookup run only once per instance, even if onFinishInflate is called
    // again.
    if (!initialized) {
      initialized = true;
      findViews();
    }
    super.onFinishInflate();
  }

}
