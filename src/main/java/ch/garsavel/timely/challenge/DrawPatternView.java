/*
 * Draws a 3x3 grid of cells, the target pattern in faint lines and the user's own trace, and turns
 * touches into a list of cell indices. A press starts a new trace, moves add whichever cell lies
 * near the finger, and release compares the trace with the target. A match calls the listener; a
 * miss fades the selection by animating activeAlpha down to zero. The sizes must be set before
 * layout, setSampler before the first layout pass, and setTarget before the first draw or release,
 * since those paths read the fields unchecked.
 */
package ch.garsavel.timely.challenge;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.pattern.Pattern;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

public class DrawPatternView extends View {

  private ColorLookup sampler;
  private Pattern target;
  private MotionEvent touchEvent;
  private FragmentCallback listener;

  /**
   * These pixel sizes are written from outside the class and read by layoutCells, initPaints and
   * the drawing code.
   */
  int largeRadius;
  int smallRadius;
  int strokeWidth;
  int lineWidth;

  // reusable buffer for the line segment coordinates passed to drawLines
  private final float[] pointCoords = new float[100];

  /**
   * Index is column plus 3 times row, so 0 to 2 is the top row and 4 is the center.
   */
  private PatternCell[] cells = new PatternCell[9];

  private Paint cellPaint = new Paint();
  private Paint activePaint = new Paint();
  private Paint ringPaint = new Paint();
  private Paint linePaint = new Paint();
  private Paint targetPaint = new Paint();
  /**
   * Drives the fade: onDraw copies it into the line, active and ring paints on each frame.
   */
  private int activeAlpha = 255;

  private ColorStyle colorHelper;

  /**
   * Indices into cells in the order the finger reached them.
   */
  private Pattern userPattern = new Pattern();

  public DrawPatternView(Context context) {
    this(context, null);
  }

  public DrawPatternView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DrawPatternView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    colorHelper = new ColorStyle();

    for (int i = 0; i < cells.length; i++) {
      cells[i] = new PatternCell();
    }
  }

  public void setSampler(ColorLookup sampler) {
    this.sampler = sampler;
  }

  public void setTarget(Pattern pattern) {
    target = pattern;
  }

  public void setListener(FragmentCallback listener) {
    this.listener = listener;
  }

  void initPaints() {
    ringPaint.setStrokeWidth(strokeWidth);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setAntiAlias(true);
    cellPaint.setAntiAlias(true);
    activePaint.setAntiAlias(true);
    linePaint.setAntiAlias(true);
    ringPaint.setColor(Color.WHITE);
    cellPaint.setColor(Color.WHITE);
    linePaint.setColor(Color.WHITE);
    linePaint.setStrokeWidth(lineWidth);
    targetPaint.setAntiAlias(true);
    targetPaint.setStrokeWidth(lineWidth);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Cell centers and colors are recomputed only when the bounds actually changed.
    if (changed) {
      layoutCells();
      applyTextStyle();
    }
  }

  private void applyTextStyle() {
    int centerTop = getTop() + (getHeight() / 2);
    int centerIndex = sampler.getIndexAtY(centerTop);
    ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), centerIndex, ContrastColors.ColorPreset.TEXT_NORMAL, colorHelper);

    // onDraw later resets the alpha of linePaint, activePaint and ringPaint from activeAlpha, so
    // only cellPaint and targetPaint keep whatever alpha they get here.
    colorHelper.applyShadedToPaint(cellPaint, 127);
    colorHelper.applyShadedToPaint(ringPaint, 127);
    colorHelper.applyShadedToPaint(activePaint, 255);
    colorHelper.applyShadedToPaint(linePaint, 127);
    colorHelper.applyShadedToPaint(targetPaint, 60);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // A press wipes the old trace and restores full opacity before the first cell is picked.
      clearActiveCells();
      activeAlpha = 255;
      userPattern.clear();
      invalidate();

      int nearest = findNearestCell(event);
      if (nearest != -1) {
        cells[nearest].selected = true;
        userPattern.add(nearest);
        return true;
      }
      // Returning true even when no cell is hit keeps move and release events coming to this view.
      return true;
    }
    else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      int nearest = findNearestCell(event);
      if (nearest != -1) {
        userPattern.add(nearest);
        cells[nearest].selected = true;
      }
      // The stored copy is recycled before it is replaced; onDraw reads it to draw the line
      // trailing to the finger.
      if (touchEvent != null) {
        touchEvent.recycle();
      }
      touchEvent = MotionEvent.obtain(event);
      invalidate();
      return true;
    }
    else if (event.getAction() == MotionEvent.ACTION_UP) {
      if (touchEvent != null) {
        touchEvent.recycle();
      }
      touchEvent = null;
      invalidate();

      // On success, null is passed as the fragment argument.
      if (target.equals(userPattern)) {
        listener.onChallengeCompleted(null);
      }
      else {
        animateAlpha();
      }
    }

    return false;
  }

  /**
   * Only fades the selection; the cells and trace are cleared by the next press.
   */
  public void reset() {
    animateAlpha();
  }

  private void animateAlpha() {
    // The animator finds setActiveAlpha through this property name, so renaming the setter would
    // stop the fade.
    ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(this, "activeAlpha", 255, 0);
    alphaAnimator.setDuration(200);
    alphaAnimator.start();
  }

  public void setActiveAlpha(int alpha) {
    activeAlpha = alpha;
    invalidate();
  }

  private void clearActiveCells() {
    for (int i = 0; i < cells.length; i++) {
      cells[i].selected = false;
    }
  }

  private int findNearestCell(MotionEvent event) {
    int nearestCell = -1;

    // Squared distances avoid a square root for each cell; because the test is strict less-than,
    // the lowest index wins a tie.
    float nearestSquareDistance = Float.MAX_VALUE;
    for (int i = 0; i < cells.length; i++) {
      float xDiff = cells[i].x - event.getX();
      float yDiff = cells[i].y - event.getY();
      float squareDistance = (xDiff * xDiff) + (yDiff * yDiff);
      if (squareDistance < nearestSquareDistance) {
        nearestSquareDistance = squareDistance;
        nearestCell = i;
      }
    }

    double actualDistance = Math.sqrt(nearestSquareDistance);
    // Accepts a touch within 1.2 large radii of the nearest center, for example within 48 px when
    // largeRadius is 40; a farther touch selects nothing.
    if (actualDistance < largeRadius * 1.2f) {
      return nearestCell;
    }
    else {
      return -1;
    }
  }

  private void layoutCells() {
    for (int i = 1; i <= 3; i++) {
      for (int j = 1; j <= 3; j++) {

        // cell index, row by row (i is the column, j the row)
        int index = (i - 1) + ((j - 1) * 3);

        if (i == 1) {
          // Outer cells sit one large radius plus half a stroke from the edge, so the ring stays
          // inside the view. With width 300, stroke 4 and radius 40, the columns land at x 42, 150
          // and 258.
          cells[index].x = (strokeWidth / 2) + largeRadius;
        }
        else if (i == 2) {
          cells[index].x = getWidth() / 2;
        }
        else if (i == 3) {
          cells[index].x = getWidth() - (strokeWidth / 2) - largeRadius;
        }

        if (j == 1) {
          cells[index].y = (strokeWidth / 2) + largeRadius;
        }
        else if (j == 2) {
          cells[index].y = getHeight() / 2;
        }
        else if (j == 3) {
          cells[index].y = getHeight() - (strokeWidth / 2) - largeRadius;
        }
      }
    }
  }

  @Override
  public boolean hasOverlappingRendering() {
    return false;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    linePaint.setAlpha(activeAlpha);
    activePaint.setAlpha(activeAlpha);
    // Rings are drawn at half of activeAlpha, which is 127 at full strength.
    ringPaint.setAlpha(activeAlpha / 2);

    for (int i = 0; i < cells.length; i++) {
      drawCell(canvas, cells[i]);
    }

    // draw the target pattern, then the lines that the user has created
    drawPath(canvas, target, targetPaint);
    drawPath(canvas, userPattern, linePaint);

    // The trailing segment runs from the last added cell to the latest move position, and appears
    // only after the finger has moved.
    if ((userPattern.size() >= 1) && (touchEvent != null)) {
      canvas.drawLine(cells[userPattern.get(userPattern.size() - 1)].x, cells[userPattern.get(userPattern.size() - 1)].y, touchEvent.getX(), touchEvent.getY(), linePaint);
    }
  }

  private void drawPath(Canvas canvas, Pattern pattern, Paint paint) {
    if (pattern.size() <= 1) {
      return;
    }

    int j = 0;
    // Each step writes one segment as four floats, so five cells give four segments and j ends at
    // 16.
    for (int i = 0; i < pattern.size() - 1; i++) {
      pointCoords[j++] = cells[pattern.get(i)].x;
      pointCoords[j++] = cells[pattern.get(i)].y;
      pointCoords[j++] = cells[pattern.get(i + 1)].x;
      pointCoords[j++] = cells[pattern.get(i + 1)].y;
    }
    canvas.drawLines(pointCoords, 0, j, paint);
  }

  private void drawCell(Canvas canvas, PatternCell cell) {
    if (cell.selected) {
      // While fading, a selected cell also gets the plain cell fill underneath, so it blends back
      // toward the unselected look.
      if (activeAlpha != 255) {
        canvas.drawCircle(cell.x, cell.y, smallRadius, cellPaint);
      }
      canvas.drawCircle(cell.x, cell.y, smallRadius, activePaint);
      canvas.drawCircle(cell.x, cell.y, largeRadius, ringPaint);
    }
    else {
      canvas.drawCircle(cell.x, cell.y, smallRadius, cellPaint);
    }
  }

  private static class PatternCell {
    int x;
    int y;
    boolean selected;
  }
}
