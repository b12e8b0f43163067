/*
 * Lays out a target circle with three draggable forms in a column to its right, and runs the
 * drag-and-match game. A dragged form follows the finger until its center lies over the shape of
 * its own type; a short move animation then centers it there. On release the form shrinks into
 * place, and once every form has finished that snap the listener is told. Snapped forms are
 * ignored by later touches. shuffleForms fills the forms array, so it has to run before the first
 * touch, and the child fields, padding, spacing and sampler must be set before layout.
 */
package ch.garsavel.timely.challenge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewGroup;

import ch.garsavel.timely.alarm.FragmentCallback;
import ch.garsavel.timely.background.ColorLookup;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MatchChallengeView extends ViewGroup {

  private ColorLookup sampler;

  MatchTargetCircleView targetCircle;
  MatchFormView firstForm;
  MatchFormView secondForm;
  MatchFormView thirdForm;

  private MatchFormView[] forms = new MatchFormView[3];
  /**
   * Once shuffled, this order decides each form's type and the order handed to the target circle.
   */
  private ArrayList<MatchFormView.FormType> shapeOrder = Lists.newArrayList(MatchFormView.FormType.Circle, MatchFormView.FormType.Triangle, MatchFormView.FormType.Quad);

  private MatchFormView draggedForm;

  int padding;
  int spacing;
  /**
   * True once the current drag has reached its matching shape; finger movement is then ignored
   * until release.
   */
  private boolean snapped;
  /**
   * True while the 100 ms move onto the shape runs.
   */
  private boolean animating;
  /**
   * Set when the finger lifts during that move, so the snap runs when the move ends.
   */
  private boolean pendingSnap;
  /**
   * One entry per forms index, set when that form's snap animation ends.
   */
  private boolean droppedFlags[] = new boolean[3];

  private FragmentCallback listener;

  private float touchDownX;
  private float touchDownY;
  private int[] rootLocation = new int[2];
  private int[] viewLocation = new int[2];

  public MatchChallengeView(Context context) {
    super(context);
  }

  public MatchChallengeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MatchChallengeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setSampler(ColorLookup sampler) {
    this.sampler = sampler;
  }

  void reset() {
    shuffleForms();
  }

  public void shuffleForms() {
    // Each form gets the type at its own position in the shuffled order, so the three types stay
    // distinct.
    Collections.shuffle(shapeOrder);
    targetCircle.setOrder(shapeOrder);

    firstForm.setType(shapeOrder.get(0));
    secondForm.setType(shapeOrder.get(1));
    thirdForm.setType(shapeOrder.get(2));

    forms[0] = firstForm;
    forms[1] = secondForm;
    forms[2] = thirdForm;

    droppedFlags = new boolean[3];

    // Translation and scale are undone so each form returns to its laid-out slot at full size.
    firstForm.setTranslationX(0.0f);
    firstForm.setTranslationY(0.0f);

    secondForm.setTranslationX(0.0f);
    secondForm.setTranslationY(0.0f);

    thirdForm.setTranslationX(0.0f);
    thirdForm.setTranslationY(0.0f);

    firstForm.setScaleX(1.0f);
    firstForm.setScaleY(1.0f);

    secondForm.setScaleX(1.0f);
    secondForm.setScaleY(1.0f);

    thirdForm.setScaleX(1.0f);
    thirdForm.setScaleY(1.0f);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Example with height 300, width 400, padding 10 and spacing 12: largest is 280, smallest is
    // (300 - 48) / 3 = 84, and the total of 404 is too wide. Scale becomes 400 / 404, and
    // truncation gives 277, 83, padding 9 and spacing 11, a total of 396 and a left edge of 9 + 2
    // = 11.
    final int largestWidth = getHeight() - (padding * 2);
    int smallestWidth = (getHeight() - (spacing * 4)) / 3;
    int totalWidth = padding + largestWidth + (2 * padding) + smallestWidth + padding;

    float scale;
    if (totalWidth > getWidth()) {
      // crap, the square won't fit. Scale everything
      scale = getWidth() / ((float) totalWidth);
    }
    else {
      // it fits, keep the original sizes
      scale = 1.0f;
    }

    int largestScaled = (int)(largestWidth * scale);
    int smallestScaled = (int)(smallestWidth * scale);
    int paddingScaled = (int)(padding * scale);
    int spacingScaled = (int)(spacing * scale);
    totalWidth = paddingScaled + largestScaled + (2 * paddingScaled) + smallestScaled + paddingScaled;

    int left = paddingScaled + (getWidth() - totalWidth) / 2;
    int top = paddingScaled;
    targetCircle.layout(left, top, left + largestScaled, top + largestScaled);

    // The form column starts two paddings right of the circle; form k's top is k spacings plus k -
    // 1 form heights.
    left += largestScaled + 2 * paddingScaled;
    firstForm.layout(left, spacingScaled, left + smallestScaled, spacingScaled + smallestScaled);
    secondForm.layout(left, 2 * spacingScaled + smallestScaled, left + smallestScaled, 2 * spacingScaled + 2 * smallestScaled);
    thirdForm.layout(left, 3 * spacingScaled + 2 * smallestScaled, left + smallestScaled, 3 * spacingScaled + 3 * smallestScaled);

    // Read after targetCircle.layout so the forms get its new width.
    firstForm.setTargetWidth(targetCircle.getWidth());
    secondForm.setTargetWidth(targetCircle.getWidth());
    thirdForm.setTargetWidth(targetCircle.getWidth());

    if (changed) {
      updateFormPositions();
    }
  }

  private void updateFormPositions() {
    getViewCoordinates();

    // Positions are shifted by this view's offset inside the root view, so the sampler is given
    // rows in root-view coordinates.
    int circleTop = sampler.getIndexAtY(targetCircle.getTop() + viewLocation[1]);
    int circleBottom = sampler.getIndexAtY(targetCircle.getBottom() + viewLocation[1]);
    ColorLookup.Rgb topSample = sampler.getTopSample();
    targetCircle.setColors(topSample, circleTop, circleBottom);

    int firstIndex = sampler.getIndexAtY(firstForm.getTop() + viewLocation[1]);
    int secondIndex = sampler.getIndexAtY(secondForm.getTop() + viewLocation[1]);
    int thirdIndex = sampler.getIndexAtY(thirdForm.getTop() + viewLocation[1]);

    firstForm.setColors(topSample, firstIndex);
    secondForm.setColors(topSample, secondIndex);
    thirdForm.setColors(topSample, thirdIndex);
  }

  private void getViewCoordinates() {
    getRootView().getLocationOnScreen(rootLocation);
    getLocationOnScreen(viewLocation);
    viewLocation[0] -= rootLocation[0];
    viewLocation[1] -= rootLocation[1];
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      draggedForm = findFormAt(event);
      if (draggedForm != null) {
        touchDownX = event.getX();
        touchDownY = event.getY();
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        return true;
      }
      else {
        // A touch that misses every form is not consumed.
        return false;
      }
    }
    else if (event.getAction() == MotionEvent.ACTION_MOVE) {
      if (draggedForm == null) {
        return false;
      }
      else {
        if (!snapped) {
          // Translation is measured from the touch-down point, so the form keeps its offset under
          // the finger.
          draggedForm.setTranslationX(event.getX() - touchDownX);
          draggedForm.setTranslationY(event.getY() - touchDownY);
        }
        MatchFormView.FormType shape = getShapeUnderForm();
        // The form's center, not the finger, decides the match, and the move starts at most once
        // per drag.
        if (shape == draggedForm.getType() && !snapped) {
          moveToShape(shape, draggedForm);
          snapped = true;
          performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        return true;
      }
    }
    else if ((event.getAction() == MotionEvent.ACTION_CANCEL) ||
        (event.getAction() == MotionEvent.ACTION_UP)) {
      if (draggedForm != null) {
        if (snapped) {
          // A release during the move defers the snap to the move's end listener.
          if (animating) {
            pendingSnap = true;
          }
          else {
            snapToTarget(draggedForm);
          }
        }
        else {
          draggedForm.animate().translationX(0.0f).translationY(0.0f);
        }
      }
      draggedForm = null;
      snapped = false;
    }

    return false;
  }

  private void snapToTarget(final MatchFormView form) {
    boolean triangle = (form.getType() == MatchFormView.FormType.Triangle);
    // the triangle is scaled down further than the other forms
    final float arcWidth = form.getTargetWidth();
    final float shrinker = 3.5f;

    final float scale = triangle ? 0.73f : 0.8f;

    form.animate().scaleY(scale).scaleX(scale);

    // only set the duration when no move animation is running
    if (!animating) {
      form.animate().setDuration(300);
    }

    if (triangle) {
      Point target = targetCircle.getShapeCenter(form.getType());
      target.x += targetCircle.getLeft();
      target.y += targetCircle.getTop();
      // move from the center to the form's top-left corner
      target.x -= form.getWidth() / 2;
      target.y -= form.getHeight() / 2;

      // shift the triangle down a smidge
      final float triWidth = arcWidth / shrinker;
      // With a target width of 280, the triangle width is 80 and the offset about 5.77, so the
      // form ends about 2.9 px lower than centered.
      final float offset = triWidth * 0.0721688f;
      form.animate().y(target.y + offset / 2);
    }

    // On end, the form's index in forms marks it dropped, and once all three are marked the
    // listener is called with null.
    form.animate().setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        droppedFlags[Arrays.asList(forms).indexOf(form)] = true;
        if (droppedFlags[0] && droppedFlags[1] && droppedFlags[2]) {
          listener.onChallengeCompleted(null);
        }
        form.refresh();
      }
    });
  }

  private void moveToShape(MatchFormView.FormType shape, final MatchFormView form) {
    Point target = targetCircle.getShapeCenter(shape);
    target.x += targetCircle.getLeft();
    target.y += targetCircle.getTop();
    // move from the center to the form's top-left corner
    target.x -= draggedForm.getWidth() / 2;
    target.y -= draggedForm.getHeight() / 2;

    // Set before the animation starts, so a release during the 100 ms move takes the deferred
    // path.
    animating = true;
    form.animate().x(target.x).y(target.y).setDuration(100).setListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        animating = false;
        form.refresh();
        // snapToTarget runs after animating is cleared, so it sees animating as false and sets its
        // 300 ms duration.
        if (pendingSnap) {
          snapToTarget(form);
          pendingSnap = false;
        }
      }
    });

  }

  private MatchFormView.FormType getShapeUnderForm() {
    // getX and getY include translation, so this is the dragged form's current center, made
    // relative to the circle for getShapeAt.
    float touchX = draggedForm.getX() + draggedForm.getWidth() / 2;
    float touchY = draggedForm.getY() + draggedForm.getHeight() / 2;
    touchX -= targetCircle.getLeft();
    touchY -= targetCircle.getTop();

    return targetCircle.getShapeAt(touchX, touchY);
  }

  private MatchFormView findFormAt(MotionEvent touch) {
    for (int i = 0; i < forms.length; i++) {
      MatchFormView form = forms[i];
      // Hit testing uses layout bounds, which ignore translation, and skips dropped forms; the
      // first hit in forms order wins.
      if (!droppedFlags[i] &&
          (touch.getX() >= form.getLeft()) &&
          (touch.getX() <= form.getRight()) &&
          (touch.getY() >= form.getTop()) &&
          (touch.getY() <= form.getBottom())) {
        return form;
      }
    }
    return null;
  }

  public void setListener(FragmentCallback listener) {
    this.listener = listener;
  }
}
