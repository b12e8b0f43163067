package ch.garsavel.timely.challenge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ContrastColors;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The target of the match challenge: a ring with three shape outlines inside, one slot per form
 * type. Slot i sits at -90 + i * 120 degrees, half a radius from the centre, and shows the i-th
 * type of the order. Shapes are a 3.5th of the view's width. Positions are in view coordinates.
 */
public class MatchTargetCircleView extends View {

  private static final float SHAPE_FRACTION = 1 / 3.5f;

  private ArrayList<MatchFormView.FormType> order = new ArrayList<MatchFormView.FormType>(Arrays.asList(MatchFormView.FormType.values()));
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();
  private int topColor = 0xFFFFFFFF;
  private int bottomColor = 0xFFFFFFFF;

  public MatchTargetCircleView(Context context) {
    super(context);
    paint.setStyle(Paint.Style.STROKE);
  }

  public MatchTargetCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
  }

  public MatchTargetCircleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paint.setStyle(Paint.Style.STROKE);
  }

  public void setOrder(ArrayList<MatchFormView.FormType> order) {
    this.order = order;
    invalidate();
  }

  /**
   * The outlines run from a colour contrasting with the background at topIndex to one for
   * bottomIndex.
   */
  public void setColors(ColorLookup.Rgb topSample, int topIndex, int bottomIndex) {
    topColor = ContrastColors.computeBackgroundArgb(topSample, topIndex, ContrastColors.ColorPreset.TEXT_BRIGHT);
    bottomColor = ContrastColors.computeBackgroundArgb(topSample, bottomIndex, ContrastColors.ColorPreset.TEXT_BRIGHT);
    invalidate();
  }

  /**
   * A new Point on every call, so callers may move it.
   */
  public Point getShapeCenter(MatchFormView.FormType type) {
    double angle = Math.toRadians(-90 + 120 * order.indexOf(type));
    float distance = getRadius() / 2;
    return new Point((int) (getWidth() / 2f + distance * Math.cos(angle)),
        (int) (getHeight() / 2f + distance * Math.sin(angle)));
  }

  /**
   * The type whose slot contains (x, y), or null when the point is in no slot.
   */
  public MatchFormView.FormType getShapeAt(float x, float y) {
    float slotRadius = getShapeSize() / 2;
    for (MatchFormView.FormType type : order) {
      Point center = getShapeCenter(type);
      float dx = x - center.x;
      float dy = y - center.y;
      if (dx * dx + dy * dy <= slotRadius * slotRadius) {
        return type;
      }
    }
    return null;
  }

  private float getRadius() {
    return Math.min(getWidth(), getHeight()) / 2f;
  }

  private float getShapeSize() {
    return getWidth() * SHAPE_FRACTION;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float stroke = Math.max(1, getRadius() * 0.03f);
    paint.setStrokeWidth(stroke);
    paint.setShader(new LinearGradient(0, 0, 0, getHeight(), topColor, bottomColor, Shader.TileMode.CLAMP));
    canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getRadius() - stroke / 2, paint);
    for (MatchFormView.FormType type : order) {
      Point center = getShapeCenter(type);
      MatchFormView.drawShape(canvas, type, center.x, center.y, getShapeSize(), paint, path);
    }
  }
}
