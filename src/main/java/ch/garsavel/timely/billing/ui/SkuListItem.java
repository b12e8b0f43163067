/*
 * A checkable row that shows one Sku's title, description, price and optional discount, and paints
 * its own background fill and outline. updateChecked either applies the checked or inactive look
 * at once, or starts an ObjectAnimator that calls setCheckedAnimationVariable to blend colours and
 * fade the description and outline. Unchecked rows measure shorter by the description's height, so
 * a change of checked state requests layout, and onLayout then animates from the old frame to the
 * new one through setLayoutAnimationVariable. onDraw and dispatchDraw read the same bounds and
 * animator state to choose their paint and clip. Until setAccentColor runs, checkedPriceColor and
 * the tints keep the int default of 0.
 */
package ch.garsavel.timely.billing.ui;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.MathUtils;

public class SkuListItem extends RelativeLayout implements Checkable {
  /**
   * Merged into the drawable state while checked, so state-based drawables and onDraw see
   * state_checked.
   */
  private static final int[] CHECKED_STATE_SET =
      {
          android.R.attr.state_checked
      };
  private Sku skuKey;

  TextView discountView;
  TextView priceView;
  TextView titleView;
  TextView descriptionView;

  boolean checked = false;

  /**
   * layoutBounds is the latest frame from onLayout, startBounds is where a layout animation
   * begins, and animatedBounds is the interpolated frame in between.
   */
  Rect layoutBounds = new Rect();
  Rect animatedBounds = new Rect();
  Rect startBounds = new Rect();

  private ObjectAnimator checkedAnimator;
  private ObjectAnimator layoutAnimator;

  private float checkedProgress, layoutProgress;
  /**
   * False until the first layout and again after detaching, so that first layout sets the bounds
   * directly instead of animating from an empty rect.
   */
  private boolean laidOut = false;
  /**
   * Mirrors !checked; onMeasure reads it to drop the description's height.
   */
  private boolean subtractDescriptionHeight = false;

  private AccelerateDecelerateInterpolator interpolator;

  private Paint checkedFillPaint = new Paint();
  private Paint focusedCheckedPaint = new Paint();
  private Paint normalPaint = new Paint();
  private Paint animatingPaint = new Paint();
  private Paint pressedPaint = new Paint();
  private Paint focusedUncheckedPaint = new Paint();
  private Paint strokePaint = new Paint();
  int descriptionColor;
  private float[] hsvBuffer = new float[3];
  int normalBackgroundColor;
  int inactiveTextColor;
  int inactivePriceColor;
  int checkedTitleColor;
  private int checkedPriceColor;
  private int lightTint;
  int inactivePressedColor;

  public SkuListItem(Context context) {
    this(context, null);
  }

  public SkuListItem(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SkuListItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    interpolator = new AccelerateDecelerateInterpolator(context, attrs);
    // dispatchDraw clips to the current bounds by itself instead.
    setClipChildren(false);
    setClipToPadding(false);
    // A ViewGroup skips onDraw unless this is cleared, and the background and outline are painted
    // there.
    setWillNotDraw(false);
    setFocusable(true);
    setClickable(true);
    strokePaint.setStyle(Paint.Style.STROKE);
    // Width 0 draws a one-pixel hairline whatever the canvas scale.
    strokePaint.setStrokeWidth(0.0f);
  }

  private float interpolate(float input) {
    return interpolator.getInterpolation(input);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void animateLayout(int left, int top, int right, int bottom) {
    // When interrupted, the new animation starts from the frame currently on screen, so the row
    // does not jump back to its old layout position.
    if (layoutAnimator != null && layoutAnimator.isRunning()) {
      layoutAnimator.cancel();
      startBounds.set(animatedBounds.left, animatedBounds.top, animatedBounds.right, animatedBounds.bottom);
    } else {
      startBounds.set(layoutBounds.left, layoutBounds.top, layoutBounds.right, layoutBounds.bottom);
    }
    layoutBounds.set(left, top, right, bottom);
    // The property name is resolved by reflection to setLayoutAnimationVariable, so renaming that
    // setter breaks the animation.
    layoutAnimator = ObjectAnimator.ofFloat(this, "layoutAnimationVariable", 0, 1);
    layoutAnimator.start();
  }

  private void drawStrokeRect(Canvas canvas, Rect bounds) {
    // Inset so the hairline stays inside the view: bounds of 100x50 give a rect from (1,1) to
    // (98,48).
    canvas.drawRect(1, 1, bounds.width() - 2, bounds.height() - 2, strokePaint);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void animateChecked(boolean checked) {
    float startValue;
    // Reversing mid-animation resumes from the current progress rather than snapping to the far
    // end.
    if (checkedAnimator != null && checkedAnimator.isRunning()) {
      checkedAnimator.cancel();
      startValue = checkedProgress;
    } else {
      if (checked) {
        startValue = 0.0f;
      } else {
        startValue = 1.0f;
      }
    }
    // Made visible in both directions so its text alpha can fade in or out.
    descriptionView.setVisibility(VISIBLE);
    if (checked) {
      checkedAnimator = ObjectAnimator.ofFloat(this, "checkedAnimationVariable", startValue, 1);
    } else {
      checkedAnimator = ObjectAnimator.ofFloat(this, "checkedAnimationVariable", startValue, 0);
      checkedAnimator.addListener(new CheckedHideListener(this));
    }
    checkedAnimator.start();
  }

  private void applyBaseColor(int baseColor) {
    lightTint = toPaleTint(baseColor);
    int focusTint = toFocusTint(baseColor);
    focusedCheckedPaint.setColor(focusTint);
    focusedUncheckedPaint.setColor(focusTint);
    checkedFillPaint.setColor(lightTint);
  }

  private int toFocusTint(int baseColor) {
    Color.colorToHSV(baseColor, hsvBuffer);
    // Only the hue of the base colour survives. Pure red gives roughly RGB (245,208,208), while
    // the pale tint below gives a far fainter (245,235,235).
    hsvBuffer[1] = 0.15f;
    hsvBuffer[2] = 0.96f;
    return Color.HSVToColor(hsvBuffer);
  }

  private int toPaleTint(int baseColor) {
    Color.colorToHSV(baseColor, hsvBuffer);
    hsvBuffer[1] = 0.04f;
    hsvBuffer[2] = 0.96f;
    return Color.HSVToColor(hsvBuffer);
  }

  /**
   * Runs once the child views are looked up, since it writes to descriptionView.
   */
  void applyDefaultColors() {
    descriptionView.setTextColor(descriptionColor);
    normalPaint.setColor(normalBackgroundColor);
    pressedPaint.setColor(inactivePressedColor);
  }

  public void setAccentColor(int accentColor) {
    this.checkedPriceColor = accentColor;
    strokePaint.setColor(accentColor);
    applyBaseColor(accentColor);
    // Re-applies the current state without animation so the new accent shows at once.
    updateChecked(checked, false);
  }

  public void bind(Sku priceConfiguration, String price) {
    this.skuKey = priceConfiguration;
    titleView.setText(priceConfiguration.getTitle());
    descriptionView.setText(priceConfiguration.getDescription());
    priceView.setText(price);
    if (priceConfiguration.hasDiscount()) {
      discountView.setVisibility(VISIBLE);
      discountView.setText(priceConfiguration.getDiscountText(getContext()));
    } else {
      discountView.setVisibility(GONE);
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void updateChecked(boolean checked, boolean animate) {
    // Taken before the field is overwritten; it decides whether an animation or relayout is
    // needed.
    boolean currentChanged = checked != this.checked;
    this.checked = checked;
    // Immediate path. In the unchecked branch, the description text colour and the outline colour
    // are left alone because the description is hidden and onDraw skips the outline.
    if (!animate) {
      if (this.checked) {
        priceView.setTextColor(checkedPriceColor);
        titleView.setTextColor(checkedTitleColor);
        descriptionView.setTextColor(descriptionColor);
        strokePaint.setColor(checkedPriceColor);
        descriptionView.setVisibility(VISIBLE);
        discountView.setAlpha(1.0f);
      } else {
        priceView.setTextColor(inactivePriceColor);
        titleView.setTextColor(inactiveTextColor);
        descriptionView.setVisibility(INVISIBLE);
        discountView.setAlpha(0.5f);
        requestLayout();
      }
    } else if (currentChanged) {
      if (this.checked) {
        animateChecked(true);
      } else {
        animateChecked(false);
      }
    }
    subtractDescriptionHeight = !this.checked;
    // A relayout is only requested after the first layout, and onLayout turns the resulting size
    // change into an animation.
    if (laidOut && currentChanged) {
      requestLayout();
    }
    refreshDrawableState();
    invalidate();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    canvas.save();
    // While the checked animation runs, children are clipped to the animated frame's size; when
    // settled and checked, to the layout frame; when unchecked, they are not clipped.
    if (checkedAnimator != null && checkedAnimator.isRunning()) {
      canvas.clipRect(0, 0, animatedBounds.width(), animatedBounds.height());
    } else {
      if (checked) {
        canvas.clipRect(0, 0, layoutBounds.width(), layoutBounds.height());
      }
    }
    super.dispatchDraw(canvas);
    canvas.restore();
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    invalidate();
  }

  public Rect getBounds() {
    return layoutBounds;
  }

  public Sku getSkuKey() {
    return skuKey;
  }

  @Override
  public boolean hasOverlappingRendering() {
    // Returning false lets alpha changes skip an offscreen layer.
    return false;
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  protected int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is reserved for state_checked.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

    if (isChecked()) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The next attach then sets the bounds directly instead of animating.
    laidOut = false;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onDraw(Canvas canvas) {
    // Paint precedence is pressed, then focused, then a running checked animation, then checked,
    // then normal. The focused branch reads the field, not the drawable-state flag.
    Paint paintUsed = normalPaint;
    final int[] drawableState = getDrawableState();
    boolean checked = false;
    boolean pressed = false;
    boolean focused = false;
    for (int state : drawableState) {
      if (state == android.R.attr.state_checked) {
        checked = true;
      } else if (state == android.R.attr.state_pressed) {
        pressed = true;
      } else if (state == android.R.attr.state_focused) {
        focused = true;
      }
    }
    if (pressed) {
      paintUsed = pressedPaint;
    } else if (focused) {
      if (this.checked) {
        paintUsed = focusedCheckedPaint;
      } else {
        paintUsed = focusedUncheckedPaint;
      }
    } else if (checkedAnimator != null && checkedAnimator.isRunning()) {
      paintUsed = animatingPaint;
    } else if (checked) {
      paintUsed = checkedFillPaint;
    }
    // The fill follows the animated frame during a layout animation so a size change grows
    // smoothly.
    if (layoutAnimator != null && layoutAnimator.isRunning()) {
      canvas.drawRect(0, 0, animatedBounds.width(), animatedBounds.height(), paintUsed);
    } else {
      canvas.drawRect(0, 0, layoutBounds.width(), layoutBounds.height(), paintUsed);
    }
    // The outline is drawn for the whole checked animation, and its alpha is faded by
    // setCheckedAnimationVariable.
    if (checkedAnimator != null && checkedAnimator.isRunning()) {
      drawStrokeRect(canvas, animatedBounds);
    } else {
      if (this.checked) {
        drawStrokeRect(canvas, layoutBounds);
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Runs on real changes and on the first layout after creation or reattach.
    if (changed || !laidOut) {
      if (laidOut) {
        animateLayout(left, top, right, bottom);
      } else {
        layoutBounds.set(left, top, right, bottom);
      }
      laidOut = true;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // For example, a measured height of 120 with a 40-pixel description becomes 80, and the
    // description overflows below.
    if (subtractDescriptionHeight) {
      setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - descriptionView.getMeasuredHeight());
    }
  }

  @Override
  public void setChecked(boolean checked) {
    updateChecked(checked, true);
  }

  /**
   * Driven by checkedAnimator through reflection. Progress runs towards 1 when checking and
   * towards 0 when unchecking; the description text and outline are fully opaque at 1 and
   * transparent at 0.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void setCheckedAnimationVariable(float variable) {
    checkedProgress = variable;
    float interpolated = interpolate(variable);
    int priceColor = ColorUtils.blend(checkedPriceColor, inactivePriceColor, interpolated);
    int titleColor = ColorUtils.blend(checkedTitleColor, inactiveTextColor, interpolated);
    int fillColor = ColorUtils.blend(lightTint, normalBackgroundColor, interpolated);
    priceView.setTextColor(priceColor);
    titleView.setTextColor(titleColor);
    // For example, an interpolated value of 0.5 gives (int) 127.5 = 127.
    int alpha = (int) (255 * interpolated);
    int red = Color.red(descriptionColor);
    int green = Color.green(descriptionColor);
    int blue = Color.blue(descriptionColor);
    descriptionView.setTextColor(Color.argb(alpha, red, green, blue));
    animatingPaint.setColor(fillColor);
    strokePaint.setAlpha(alpha);
    discountView.setAlpha(MathUtils.lerp(0.5f, 1.0f, interpolated));
    invalidate();
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void setLayoutAnimationVariable(float variable) {
    layoutProgress = variable;
    animatedBounds.set(MathUtils.lerp(startBounds.left, layoutBounds.left, variable),
                       MathUtils.lerp(startBounds.top, layoutBounds.top, variable),
                       MathUtils.lerp(startBounds.right, layoutBounds.right, variable),
                       MathUtils.lerp(startBounds.bottom, layoutBounds.bottom, variable));
    setTranslationX(animatedBounds.left - layoutBounds.left);
    setTranslationY(animatedBounds.top - layoutBounds.top);
    // A pure move is handled by translation alone. Only a size change alters what onDraw paints.
    if (startBounds.width() != layoutBounds.width()
        || startBounds.height() != layoutBounds.height()) {
      invalidate();
    }
  }

  @Override
  public void toggle() {
    // Routes through setChecked, so a toggle always animates.
    setChecked(!checked);
  }
}
