package ch.garsavel.timely.challenge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ContrastColors;

/**
 * One draggable shape of the match challenge, filled and as large as the view allows.
 */
public class MatchFormView extends View {

  public enum FormType {
    Circle, Triangle, Quad
  }

  private FormType type = FormType.Circle;
  private float targetWidth;
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();

  public MatchFormView(Context context) {
    super(context);
  }

  public MatchFormView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MatchFormView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setType(FormType type) {
    this.type = type;
    invalidate();
  }

  public FormType getType() {
    return type;
  }

  /**
   * Width of the target circle this form is dropped into.
   */
  public void setTargetWidth(int targetWidth) {
    this.targetWidth = targetWidth;
  }

  public float getTargetWidth() {
    return targetWidth;
  }

  /**
   * Fills the shape in a colour that contrasts with the background sample at the given index.
   */
  public void setColors(ColorLookup.Rgb topSample, int index) {
    paint.setColor(ContrastColors.computeBackgroundArgb(topSample, index, ContrastColors.ColorPreset.TEXT_BRIGHT));
    invalidate();
  }

  public void refresh() {
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    drawShape(canvas, type, getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()), paint, path);
  }

  /**
   * Draws a shape of the given type centred on (cx, cy): a circle of diameter size, a square of
   * side size, or an equilateral triangle of side size centred on its bounding box.
   */
  static void drawShape(Canvas canvas, FormType type, float cx, float cy, float size, Paint paint, Path path) {
    float half = size / 2;
    switch (type) {
      case Circle:
        canvas.drawCircle(cx, cy, half, paint);
        break;
      case Quad:
        canvas.drawRect(cx - half, cy - half, cx + half, cy + half, paint);
        break;
      case Triangle:
        float halfHeight = size * (float) Math.sqrt(3) / 4;
        path.reset();
        path.moveTo(cx, cy - halfHeight);
        path.lineTo(cx + half, cy + halfHeight);
        path.lineTo(cx - half, cy + halfHeight);
        path.close();
        canvas.drawPath(path, paint);
        break;
    }
  }
}
