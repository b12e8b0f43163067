/*
 * Moves a clock view between this grid-aligned container and a separate detached container, and
 * draws a faint shadow frame around it. ObjectAnimators drive setCollapsedAnimationVariable:
 * fraction 0 marks the collapsed state, and fraction 1 moves the clock into the detached
 * container, with onDraw scaling the shadow between these two ends. containerAlpha fades the
 * shadow paints apart from the clock's own alpha fade. Touches start the transitions and report
 * the active clock to the adapter. The clock, grid, detach container and adapter must be set
 * before layout or touches.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import ch.garsavel.timely.activity.MainActivity;

public class ClockContainer extends ViewGroup implements View.OnTouchListener {

    Paint strokePaint = new Paint();
    Paint fillPaint = new Paint();
    RectF gradientBounds = new RectF();
    private int gradientColor;

    private float collapsedFraction;
    private ObjectAnimator collapseAnimator;

    private boolean collapsed = false;

    private ClockPreviewGridView gridView;
    private ClockView clockView;

    /**
     * The grid's offset in its parent, which onLayout subtracts to turn detached-container
     * coordinates into this view's.
     */
    private int gridTop, gridLeft;

    private Rect clockBounds = new Rect();
    Rect containerBounds = new Rect();

    private int minContainerSize;
    private int contentSize;
    private float fitScale;

    private boolean takesTouches = true;
    private boolean pressedOnClock;
    /**
     * While this is true, reaching fraction 1 does not move the clock out; attachClock sets it,
     * and fraction 0 or showExpanded clears it.
     */
    private boolean clockDetached = false;
    private int paddingTop;
    private float containerAlpha;
    private float paddingScale;

    private boolean detachAfterLayout = false;

    private Animator alphaInAnimator;
    private Animator alphaOutAnimator;

    private ClockContainerDetatched detachContainer;

    private ClockPreviewAdapter adapter;

    private final AccelerateDecelerateInterpolator interpolator;

    public ClockContainer(Context context) {
        this(context, null);
    }

    public ClockContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A ViewGroup skips onDraw unless this flag is cleared, and the shadow is drawn there;
        // unclipped children may draw past their bounds.
        setWillNotDraw(false);
        setClipChildren(false);
        interpolator = new AccelerateDecelerateInterpolator(context, attrs);

        setOnTouchListener(this);
        setContainerAlpha(0f);
    }

    public void setCollapsedAnimationVariable(float alpha) {
        // The value goes through the accelerate-decelerate curve first, and the end states are
        // then found by exact comparison with 0 and 1, so only frames that land exactly on an end
        // change collapsed or move the clock.
        alpha = interpolate(alpha);
        collapsedFraction = alpha;
        invalidate();
        if (collapsedFraction == 0f) {
            collapsed = true;
            clockDetached = false;
        } else if (collapsedFraction == 1.0f) {
            collapsed = false;

            // The flag stops a frame at 1 that follows attachClock, as when finishTransition
            // reattaches and then animates from 1 to 0, from moving the clock straight back out.
            if (!clockDetached) {
                moveClockToDetached();
            }
        }

        // on API 17 and below the activity's view is redrawn as well
        if(Build.VERSION.SDK_INT <= 17) {
            ((MainActivity)getContext()).getBackgroundView().invalidate();
        }
    }

    private void moveClockToDetached() {
        if(clockView != null) {
            // move the attached clock view into the detached container
            if (getChildCount() == 1) {
                removeView(clockView);
                detachContainer.addView(clockView, 0);
            }
        }
    }

    public void attachClock() {
        if(clockView != null) {
            if (getChildCount() == 0) {
                detachContainer.removeView(clockView);
                addView(clockView);
                clockDetached = true;

                if (gridView != null) {
                    gridView.setAdapter(gridView.getAdapter()); // re-set the adapter to refresh the grid
                }
            }
        }
    }

    private float interpolate(float value) {
        return interpolator.getInterpolation(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The first child, if any, is measured exactly to the detached container's current bounds.
        ClockView clock = (ClockView) getChildAt(0);
        if (clock != null) {
            updateBounds();

            int containerWidth = containerBounds.width();
            int containerHeight = containerBounds.height();
            measureChild(clock, MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // There is nothing to place while the clock is absent or detached.
        if(clockView == null || getChildCount() == 0 || getChildAt(0) != clockView) {
            return;
        }

        updateBounds();

        gridTop = gridView.getTop();
        gridLeft = gridView.getLeft();

        int clockWidth = clockView.getMeasuredWidth();
        int clockHeight = clockView.getMeasuredHeight();

        // the clock's height position factor determines its vertical position
        clockBounds.left = containerBounds.left + (containerBounds.width() - clockWidth) / 2 - left - gridLeft;
        float heightFactor = clockView.getHeightPositionFactor();
        // For example, a detached container at top 100 and 1000 tall with factor 0.5 and a
        // 400-pixel clock gives 100 + 500 - 200 = 400, minus this view's top and the grid's top.
        clockBounds.top = containerBounds.top + (int) (heightFactor * containerBounds.height()) - clockHeight / 2 - top - gridTop;
        clockBounds.right = clockBounds.left + clockWidth;
        clockBounds.bottom = clockBounds.top + clockHeight;

        // top padding and height scale used when drawing the shadow
        float paddingFactor = clockView.getContainerPaddingPartialTop();
        paddingTop = (int) (paddingFactor * clockHeight);
        // A top factor of 0.1 and a bottom factor of 0.2 on a 400-pixel clock give paddingTop 40
        // and paddingScale 1.3, so the shadow starts 40 above the clock and is 520 tall.
        paddingScale = 1f + paddingFactor + clockView.getContainerPaddingPartialBottom();

        clockView.layout(clockBounds.left, clockBounds.top, clockBounds.right, clockBounds.bottom);

        minContainerSize = Math.min(getWidth(), getHeight());
        contentSize = Math.max(clockBounds.width(), clockBounds.height());

        // This is the largest scale at which the clock still fits this view: a 1080 by 1920 view
        // with a 400-pixel clock gives min(2.7, 4.8) = 2.7.
        fitScale = (float) getWidth() / clockBounds.width();
        fitScale = Math.min(fitScale, (float) getHeight() / clockBounds.height());

        updateGradient();

        if(detachAfterLayout) {
            // Posting puts off moving the clock to another parent until this layout pass has
            // finished.
            clockView.post(new Runnable() {
                @Override
                public void run() {
                    moveClockToDetached();
                }
            });
            detachAfterLayout = false;
        }
    }

    private void updateGradient() {
        // Each corner glow is a radial gradient from opaque white near the corner to fully
        // transparent white at a third of the clock's larger side, and it is clamped beyond that.
        float radius = contentSize / 3f;
        gradientBounds.left = 0f;
        gradientBounds.top = 0f;
        gradientBounds.right = radius;
        gradientBounds.bottom = radius;

        gradientColor = Color.WHITE;

        RadialGradient gradient = new RadialGradient(1f, 1f, radius, gradientColor, gradientColor & 0xffffff, Shader.TileMode.CLAMP);
        strokePaint.setStyle(Paint.Style.STROKE);
        // A stroke width of 0 draws a one-pixel hairline whatever the canvas scale.
        strokePaint.setStrokeWidth(0f);
        strokePaint.setShader(gradient);

        fillPaint.setColor(gradientColor);
        fillPaint.setAlpha((int) (containerAlpha * 8f));
    }

    public void setIsPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            fillPaint.setAlpha(40);
        } else {
            fillPaint.setAlpha(8);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float collapsed = collapsedFraction;
        float expanded = 1f - collapsed;

        // At fraction 0 the scale is fitScale and the shadow is a minContainerSize square; at 1
        // the scale is 1 and the shadow follows the clock bounds. With fitScale 2.7, fraction 0.5
        // gives a scale of 1.85.
        float scale = 1f * collapsed + fitScale * expanded;
        float size = (expanded * minContainerSize + collapsed * contentSize) / scale;

        float containerSquareSize = (size - clockBounds.width()) * expanded / 2f;
        float containerSquareHeight = (size - clockBounds.height()) * expanded / 2f;

        float clockX = clockBounds.left * collapsed;
        float clockY = clockBounds.top * collapsed;

        drawShadow(canvas, scale, collapsed, expanded);

        // These transforms are applied only after drawShadow has drawn, so they do not change the
        // shadow.
        canvas.scale(scale, scale);
        canvas.translate(clockX - clockBounds.left + containerSquareSize, clockY - clockBounds.top + containerSquareHeight);
    }

    private void drawShadow(Canvas canvas, float scale, float collapsed, float expanded) {

        float clockX = clockBounds.left * collapsed;
        float clockY = (clockBounds.top - paddingTop) * collapsed;
        float width = clockBounds.width() * collapsed + expanded * minContainerSize;
        float height = clockBounds.height() * paddingScale * collapsed + expanded * minContainerSize;

        canvas.save();

        canvas.translate(clockX, clockY);
        canvas.drawRect(0, 0, width, height, fillPaint);

        for(int corner = 0; corner < 4; corner++) {
            canvas.save();

            // 0 1
            // 3 2
            float cornerX, cornerY;

            if(corner == 3 || corner == 0) {
                cornerX = 0;
            } else {
                cornerX = width;
            }

            if(corner < 2) {
                cornerY = 0;
            } else {
                cornerY = height;
            }

            canvas.translate(cornerX, cornerY);
            // Rotating by 90 degrees per corner turns the gradient square, which extends right and
            // down from the origin, so it lies inside the rectangle at every corner; the scale
            // then grows it with the content.
            canvas.rotate(90 * corner, 0, 0);
            canvas.scale(scale, scale);

            canvas.drawRect(gradientBounds, strokePaint);

            canvas.restore();
        }

        canvas.restore();
    }

    public void toggleCollapse() {
        // Cancelling first keeps two animators from writing the fraction at once. Cancelling also
        // fires the old end listener's onAttach, so the onDetach below comes after it, and the new
        // run starts from the current fraction.
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }

        clockView.onDetach();

        // collapsed flips right away, not when the animation ends, so a second toggle during the
        // animation reverses it.
        if (collapsed) {
            collapseAnimator = ObjectAnimator.ofFloat(this, "collapsedAnimationVariable", collapsedFraction, 1f);
            collapseAnimator.setDuration(400);
            collapsed = false;

            // Touches on the detached clock are routed to onTouch so that a tap can bring it back.
            clockView.setOnTouchListener(this);
        } else {
            collapseAnimator = ObjectAnimator.ofFloat(this, "collapsedAnimationVariable", collapsedFraction, 0f);
            collapseAnimator.setDuration(400);
            collapsed = true;
        }

        collapseAnimator.addListener(collapseListener);
        collapseAnimator.start();

    }

    public void setGrid(ClockPreviewGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && takesTouches) {
            // A press counts on the clock only when it is fully detached at fraction 1, or on this
            // container only when it is fully collapsed at 0; presses during an animation are
            // ignored.
            boolean touchedClock = v == clockView && collapsedFraction == 1f;
            if (touchedClock || (v == this && collapsedFraction == 0f)) {
                setIsPressed(true);
                pressedOnClock = touchedClock;
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A release on the detached clock returns it to the grid, and a release on the
            // collapsed container detaches it.
            if (pressedOnClock && collapsedFraction == 1f) {
                finishTransition(null, false);
                setIsPressed(false);
            } else if (collapsedFraction == 0f) {
                hideClockAndAdapter();
                setIsPressed(false);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            setIsPressed(false);
        }

        return false;
    }

    private void hideClockAndAdapter() {
        // This runs at fraction 0, so the toggle animates to 1 and detaches the clock; the adapter
        // then marks this clock as the expanded one.
        toggleCollapse();
        adapter.setExpanded(true);
        adapter.setActiveClock(clockView);
    }

    private void resetState() {
        // Reattaching before the toggle lets the animation from fraction 1 play with the clock
        // back inside this container.
        attachClock();
        toggleCollapse();
    }

    public void setClockView(ClockView clockView) {
        this.clockView = clockView;
    }

    public ClockView getClockView() {
        return clockView;
    }

    private AnimatorListenerAdapter collapseListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            clockView.onAttach();
        }
    };

    public void setDetachContainer(ClockContainerDetatched container) {
        detachContainer = container;

        updateBounds();
    }

    private void updateBounds() {
        containerBounds.set(detachContainer.getLeft(), detachContainer.getTop(), detachContainer.getRight(), detachContainer.getBottom());
    }

    public void show() {
        fadeInWithListener(null);
        animateAlphaIn(null);
    }

    private void fadeInWithListener(final Animator.AnimatorListener listener) {
        clockView.refresh();
        clockView.invalidate();

        AnimatorListenerAdapter clockListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clockView.onAttach();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        };

        setVisibility(VISIBLE);
        // The clock starts at alpha 0 for the 400 ms fade to 1, and onAttach runs only when the
        // fade ends, before the caller's listener.
        clockView.setAlpha(0f);

        fadeInClock(clockListener);
    }

    void fadeInClock(Animator.AnimatorListener listener) {
        clockView.animate().setDuration(400).alpha(1f).setListener(listener);
    }

    public void hide() {
        hideClock(null);
        animateAlphaOutWithListener(null);
    }

    private void hideClock(AnimatorListenerAdapter listener) {
        clockView.onDetach();
        setVisibility(View.VISIBLE);
        fadeOutClock(listener);
    }

    void fadeOutClock(final AnimatorListenerAdapter clockListener) {
        clockView.animate().setDuration(400).alpha(0f).setListener(clockListener);
    }

    public void restoreClock(Animator.AnimatorListener listener) {
        finishTransition(listener, true);
    }

    private void finishTransition(Animator.AnimatorListener listener, boolean withAlphaIn) {
        // Both restore paths reattach the clock, animate the fraction to 0, re-enable touches and
        // mark the adapter collapsed again.
        resetState();

        if(withAlphaIn) {
            animateAlphaInWithListener(listener);
        }

        takesTouches = true;
        adapter.setExpanded(false);
        adapter.expandOthers();
    }

    private void animateAlphaInWithListener(Animator.AnimatorListener listener) {
        setVisibility(View.VISIBLE);
        animateAlphaIn(listener);
    }

    void animateAlphaIn(Animator.AnimatorListener listener) {
        // Cancelling a running fade-out also runs its end listener, which hides this view, so
        // visibility is restored right after.
        if (alphaOutAnimator != null && alphaOutAnimator.isStarted()) {
            alphaOutAnimator.cancel();
            setVisibility(View.VISIBLE);
        }
        alphaInAnimator = ObjectAnimator.ofFloat(this, "containerAlpha", 0f, 1f);
        alphaInAnimator.setDuration(400);
        if(listener != null) {
            alphaInAnimator.addListener(listener);
        }
        alphaInAnimator.start();
    }

    private void animateAlphaOutWithListener(final Animator.AnimatorListener listener) {
        setVisibility(View.VISIBLE);
        animateAlphaOut(listener);
    }

    public void animateAlphaOut(final Animator.AnimatorListener listener) {
        alphaOutAnimator = ObjectAnimator.ofFloat(this, "containerAlpha", 1f, 0f);
        alphaOutAnimator.setDuration(400);

        alphaOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the fade-out the whole container is hidden, and then the caller's listener
                // runs.
                setVisibility(View.INVISIBLE);
                if(listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        alphaOutAnimator.start();
    }

    public void setContainerAlpha(float alpha) {
        containerAlpha = alpha;
        // For example, alpha 0.5 gives a stroke alpha of 127 and a fill alpha of 4.
        strokePaint.setAlpha((int) (255f * alpha));
        fillPaint.setAlpha((int) (alpha * 8f));
        invalidate();
    }

    public void detachAndRestore() {
        clockView.onDetach();
        finishTransition(collapseListener, false);
    }

    public void expandClock(Animator.AnimatorListener listener) {
        toggleCollapse();
        animateAlphaOutWithListener(listener);
    }

    public void setClockPreviewAdapter(ClockPreviewAdapter adapter) {
        this.adapter = adapter;
    }

    public void setTakesTouches(boolean takesTouches) {
        this.takesTouches = takesTouches;
    }

    public void collapseToGrid(boolean animateAlphaOut) {
        setVisibility(VISIBLE);
        AnimatorListenerAdapter gridListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the clock has faded out, the fraction jumps straight to the collapsed end
                // and the clock goes back into this container.
                setCollapsedAnimationVariable(0f);
                attachClock();
            }
        };
        if(animateAlphaOut) {
            animateAlphaOutWithListener(null);
        }
        hideClock(gridListener);
    }

    public void showExpanded(Animator.AnimatorListener listener) {
        // Clearing the flag lets setCollapsedAnimationVariable(1) move the clock into the detached
        // container at once, and it then fades in there.
        clockDetached = false;
        setCollapsedAnimationVariable(1f);
        setVisibility(VISIBLE);
        fadeInWithListener(listener);
    }

    public void setDetachAfterLayout(boolean detachAfterLayout) {
        this.detachAfterLayout = detachAfterLayout;
    }

    public void releaseClock() {
        if(clockView != null) {
            clockView.onDetach();
            removeView(clockView);
            clockView = null;
        }
    }
}
