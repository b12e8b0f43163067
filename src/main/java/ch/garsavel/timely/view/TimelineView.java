package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.fragment.AlarmFragment;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.AmPmHelper;

import com.google.api.client.util.Lists;

import java.util.List;

import javax.inject.Inject;

/**
 * The timeline with hour ticks and labels.
 */
public class TimelineView extends View implements ItemCheckListener {

    /**
     * Filled by ViewInjector.injectView in the constructor. It is package-private so the generated
     * adapter can assign it.
     */
    @Inject
    BackgroundThemeChangeRegistry backgroundThemeChangeRegistry;

    /**
     * Must be injected before the typeface lookup in the constructor.
     */
    @Inject
    Cache cache;

    /**
     * Read by updateLabels, which the constructor calls, so injection has to come first.
     */
    @Inject
    AmPmHelper amPmHelper;

    /*
     * Set this to true if the timeline is being animated.
     */
    private boolean animating;

    /*
     * Max and min length for each line in px.
     */
    private int minLineLength, maxLineLength;

    /*
     * The thickness of each line in px.
     */
    private int lineThickness;

    /*
     * Top and bottom margin in px.
     */
    private int marginTopBottom;

    /*
     * Edge slop in px.
     */
    int edgeSlop;

    /*
     * The maximum font size for each line label.
     */
    private int maxFontSize;

    /*
     * The margin in px between the line and the label.
     */
    private int fontMargin;

    /*
     * The height in px of each label.
     */
    private int[] labelHeights;

    /*
     * The labels as strings.
     */
    private String[] labels;

    /*
     * The paint objects for lines and text.
     */
    private Paint linePaint, textPaint;

    /*
     * The offset in px of the list to be added to the top/bottom.
     */
    int listTopPadding;

    /**
     * Set from resources by the TimelineView_ subclass after this class's constructor has run, so
     * it is zero until then.
     */
    int listBottomPadding;

    /**
     * Top padding passed to the curve in SetTime and EditAlarm modes. It is assigned like the list
     * paddings.
     */
    int setTimeTopPadding;

    /*
     * Whether the user is currently swiping from the edge.
     */
    private boolean swiping;

    /*
     * X position of start motion event.
     */
    private float touchStartX;

    /*
     * Touch slop of the current device.
     */
    private int touchSlop;

    /*
     * The view that receives the touch events while swiping.
     */
    private View delegateView;

    /*
     * The edge swipe listener.
     */
    private EdgeSwipeListener edgeSwipeListener;

    /*
     * The background theme to use for colouring.
     */
    private ColorLookup backgroundTheme;
    /**
     * Rebuilt for the view height by buildLineObjects and looked up by y position. Null until the
     * first layout.
     */
    private ColorRamp textLines;
    private ColorRamp dashLines;
    private ColorRamp focusedDashLines;

    /*
     * Reused color state for drawing.
     */
    private ColorStyle drawState;

    /*
     * The right swipe event buffer.
     */
    private List<MotionEvent> bufferedEvents = Lists.newArrayList();

    /*
     * The view mode we're currently in.
     */
    private AlarmFragment.ViewState mode = AlarmFragment.ViewState.ViewAlarms;

    /*
     * The current time position (when in SetTime mode).
     */
    private float timePosition;

    /*
     * Indicates the half hour for timePosition (when in SetTime mode).
     */
    private boolean highlightHalf;

    /*
     * The current viewport start time (when in ViewAlarms mode).
     */
    private float viewStart = -1;

    /*
     * The current viewport end time (when in ViewAlarms mode).
     */
    private float viewEnd = -1;

    /*
     * The current view height.
     */
    private int viewHeight;

    /**
     * Scratch rectangle reused when measuring label heights.
     */
    private Rect textBounds = new Rect();

    /**
     * The curve onDraw reads. During an animation it is rewritten every frame.
     */
    private ToneCurve currentState = new ToneCurve();
    /**
     * Snapshot of currentState taken when an animation starts, used as the origin of the blend.
     */
    private ToneCurve animatingState = new ToneCurve();
    /**
     * Mode and range updates go here while animating, so the running animation ends on them.
     */
    private ToneCurve targetState = new ToneCurve();

    /**
     * The running transition animation, if any.
     */
    private ValueAnimator transitionAnimator;

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection must come before updateLabels and the typeface lookup below, which read
        // amPmHelper and cache.
        ViewInjector.injectView(this);

        // 25 entries cover hours 0 through 24, so both ends of the day get a tick and a label.
        labels = new String[25];
        labelHeights = new int[25];
        drawState = new ColorStyle();
        // The context has to be a MainActivity; any other context fails this cast.
        backgroundTheme = ((MainActivity) context).getSampler();
        lineThickness = getResources().getDimensionPixelSize(R.dimen.timeline_line_thickness);
        maxLineLength = getResources().getDimensionPixelSize(R.dimen.timeline_max_line_length);
        minLineLength = getResources().getDimensionPixelSize(R.dimen.timeline_min_line_length);
        marginTopBottom = getResources().getDimensionPixelOffset(R.dimen.timeline_margin_top_bottom);
        maxFontSize = getResources().getDimensionPixelSize(R.dimen.timeline_max_font_size);
        fontMargin = getResources().getDimensionPixelSize(R.dimen.timeline_font_margin);

        linePaint = new Paint();
        linePaint.setStrokeWidth(lineThickness);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        // updateLabels measures labels at this size and typeface, so both must be set before that
        // call.
        textPaint.setTextSize(maxFontSize);
        textPaint.setTypeface(cache.getFonts().getTypeface("GeosansLight.ttf"));
        textPaint.setAntiAlias(true);

        updateLabels();

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TimelineView(Context context) {
        this(context, null);
    }

    /**
     * Sets the curve directly, without animating or invalidating.
     */
    void applyViewRange() {
        currentState.setFromRange(viewStart, viewEnd, listTopPadding, listBottomPadding);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        backgroundThemeChangeRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        backgroundThemeChangeRegistry.unregister(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // The ramps span 0 to viewHeight, so they are rebuilt only when the bounds change.
            viewHeight = bottom - top;
            buildLineObjects();
        }
    }

    public void setOnEdgeSwipeListener(EdgeSwipeListener edgeSwipeListener) {
        this.edgeSwipeListener = edgeSwipeListener;
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Builds the color ramps for the current view height.
     */
    void buildLineObjects() {
        // All three ramps use the theme sampled at index 0, so only a change to that entry needs a
        // rebuild (see onItemChecked).
        final ColorLookup.Rgb rgb = backgroundTheme.getSampleAt(0);

        // The three ramps share range and source and differ only in the contrast preset.
        textLines = ColorRamp.build(0, viewHeight, 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int listIndex) {
                return ContrastColors.computeBackgroundColor(rgb, backgroundTheme.getIndexAt(0, listIndex, 0), ContrastColors.ColorPreset.TIMELINE_TEXT);
            }
        });

        dashLines = ColorRamp.build(0, viewHeight, 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int listIndex) {
                return ContrastColors.computeBackgroundColor(rgb, backgroundTheme.getIndexAt(0, listIndex, 0), ContrastColors.ColorPreset.DASH);
            }
        });

        focusedDashLines = ColorRamp.build(0, viewHeight, 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int listIndex) {
                return ContrastColors.computeBackgroundColor(rgb, backgroundTheme.getIndexAt(0, listIndex, 0), ContrastColors.ColorPreset.DASH_FOCUSED);
            }
        });
    }

    private void updateLabels() {
        AmPmHelper.HourFormat hourFormat = amPmHelper.getHourFormat();

        // Both 24-hour formats get the same labels, 0 to 24.
        if (hourFormat == AmPmHelper.HourFormat.ZERO_TO_23 || hourFormat == AmPmHelper.HourFormat.ONE_TO_24) {
            fillLabels24h();
        } else {
            fillLabels12h();
        }

        for(int i = 0; i <= 24; i ++) {
            // Heights are measured at maxFontSize; drawLabel scales them by the line offset.
            textPaint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            labelHeights[i] = textBounds.height();
        }
    }

    private void fillLabels24h() {
        for(int i = 0; i <= 24; i ++) {
            labels[i] = Integer.toString(i);
        }
    }

    private void fillLabels12h() {
        // i % 12 maps 13 to "1" and 23 to "11". Hours 0 and 12 would come out as "0", so they are
        // overwritten below.
        for(int i = 0; i < 24; i ++) {
            labels[i] = Integer.toString(i % 12);
        }
        labels[0] = Integer.toString(12);
        labels[12] = Integer.toString(12);
        // The loop stops at 23, so the last label is set here.
        labels[24] = Integer.toString(12);
    }


    /**
     * Calling with the current mode does nothing. A mode other than the three below is stored
     * without changing the curve.
     */
    public void setMode(AlarmFragment.ViewState newMode, boolean animate) {
        if(this.mode != newMode) {
            if(newMode == AlarmFragment.ViewState.SetTime) {
                applySetTime(animate);
            } else if(newMode == AlarmFragment.ViewState.ViewAlarms) {
                applyViewAlarms(animate);
            } else if(newMode == AlarmFragment.ViewState.EditAlarm) {
                applyEditAlarm(animate);
            } 

            this.mode = newMode;
        }
    }

    private void applyEditAlarm(boolean animate) {
        // EditAlarm uses a fixed linear curve at 0.5, independent of timePosition.
        pickState(animate).setLinear(0.5f, setTimeTopPadding);
        animateTransition(animate);
    }

    private void applySetTime(boolean animate) {
        pickState(animate).setExponential(timePosition, setTimeTopPadding);
        animateTransition(animate);
    }

    private void applyViewAlarms(boolean animate) {
        pickState(animate).setFromRange(viewStart, viewEnd, listTopPadding, listBottomPadding);
        animateTransition(animate);
    }

    /**
     * Without animation the change goes straight into the drawn curve. With animation it goes into
     * the target the animation blends towards.
     */
    private ToneCurve pickState(boolean animate) {
        if (transitionAnimator != null) {
            transitionAnimator.cancel();
        }
        if (animate) {
            return targetState;
        } else {
            return currentState;
        }
    }

    /**
     * Starts the animation from currentState to targetState.
     */
    void startAnimation() {
        animateTransition(true);
    }

    /**
     * With animate false, pickState has already written the change to currentState, so nothing is
     * left to do.
     */
    void animateTransition(boolean animate) {
        if (!animate) {
            return;
        }

        if (transitionAnimator != null) {
            transitionAnimator.cancel();
        }

        // Snapshot first: every frame overwrites currentState with the blend, so currentState
        // can't serve as the origin.
        animatingState.copyFrom(currentState);
        ValueAnimator va = ValueAnimator.ofFloat(0, 1.0f);
        transitionAnimator = va;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (Float) valueAnimator.getAnimatedValue();
                // fraction runs from 0 to 1 over 400 ms. The result is written into currentState,
                // which onDraw reads.
                animatingState.blendInto(targetState, fraction, currentState);
                invalidate();
            }
        });

        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so the flag is cleared
                // either way.
                animating = false;
            }
        });

        // Set before start so that calls made during the animation retarget targetState instead of
        // currentState.
        animating = true;
        va.setDuration(400);
        va.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float listScale = currentState.scale;

        // Draw ticks with proportional sizes and weights.
        for (int i = 0; i <= 24; i++) {
            // Tick indices count half hours. Hour i sits at index 2*i, so the curve needs samples
            // 0 to 48.
            int ty = yForLine(i * 2);
            int lineLength = lineLengthAt(i);
            drawLine(canvas, ty, lineLength, listScale, linePaint, false);
        }

        // Draw labels.
        for (int i = 0; i <= 24; i++) {
            float weight = lineAlphaAt(i);

            // Labels with a weight of exactly zero are skipped.
            if (weight != 0f) {
                int ty = yForLine(i * 2);
                int lineLength = lineLengthAt(i);
                drawLabel(canvas, ty, lineLength + fontMargin, lineOffsetAt(i), labels[i], weight * listScale, labelHeights[i]);
            }
        }

        // Draw ticks to edges (rounded timePosition).
        if (currentState.offset > 0) {
            // A positive offset both enables the edge ticks and fades them (see alphaForHour).
            // timePosition is clamped to [0.1, 23.99], so lower is 0..23 and upper is 1..24.
            int lower = (int) Math.floor(timePosition);
            int upper = (int) Math.ceil(timePosition);
            drawEdgeTicks(canvas, lower, upper, lower - 1, upper + 1);

            // Draw selection tick if dragging over half position.
            if (highlightHalf) {
                drawSelectionTick(canvas, lower, upper);
            }
        }
    }

    /**
     * Draws the edge tick markers at proper location with proper weight.
     *
     * @param canvas      Canvas to draw on.
     * @param lower       Lower half time, floored value of timePosition.
     * @param upper       Upper half time, ceiled value of timePosition.
     * @param beforeLower The hour before the lower half time.
     * @param afterUpper  The hour after the upper half time.
     */
    private void drawEdgeTicks(Canvas canvas, int lower, int upper, int beforeLower, int afterUpper) {
        // The alpha of this tick depends on how far away it is.
        float aw = alphaForHour((lower + upper) / 2.0f);
        // Example: timePosition 7.3 gives lower 7 and upper 8. Ticks go at 6.5, 7.5 and 8.5 with
        // weights of about 0.47, 0.87 and 0.2, each times the offset.
        drawLine(canvas, yForLine(lower * 2 + 1), (int) (minLineLength * 1.5f), aw, linePaint, false);
        // The half hour before lower is drawn only from hour 1 on, and the one after upper only up
        // to hour 23. This keeps the indices within 1..47.
        if (beforeLower >= 0) {
            aw = alphaForHour((beforeLower + lower) / 2.0f);
            drawLine(canvas, yForLine(lower * 2 - 1), (int) (minLineLength * 1.5f), aw, linePaint, false);
        }
        if (afterUpper <= 24) {
            aw = alphaForHour((afterUpper + upper) / 2.0f);
            drawLine(canvas, yForLine(upper * 2 + 1), (int) (minLineLength * 1.5f), aw, linePaint, false);
        }
    }


    /**
     * Draws a tick on selected half position.
     *
     * @param canvas Canvas to draw on.
     * @param lower  Lower half time, floored value of timePosition.
     * @param upper  Upper half time, ceiled value of timePosition.
     */
    private void drawSelectionTick(Canvas canvas, int lower, int upper) {
        // The rounded position might be on the lower edge, the upper edge or in the middle.
        float pos = (float) Math.round(timePosition * 2) / 2;

        // Selected position on edge tick.
        if (pos == lower || pos == upper) {
            // Rounding goes to the nearest half hour. 7.2 rounds to 7.0, which equals lower, so
            // the full-hour tick is highlighted. 7.3 rounds to 7.5 and is drawn in the middle
            // below.
            drawLine(canvas, yForLine((int) (pos * 2)), lineLengthAt((int)pos), currentState.offset, linePaint, true);
        }
        // Selected position in the middle.
        else {
            drawLine(canvas, yForLine(lower * 2 + 1), (int) (minLineLength * 1.5f), currentState.offset, linePaint, true);
        }
    }

    private int lineLengthAt(int i) {
        // A yValues entry of 0 gives minLineLength and 1 gives maxLineLength. For example, min 10,
        // max 30 and a value of 0.5 give 20.
        return (int)(currentState.yValues[i] * (maxLineLength - minLineLength)) + minLineLength;
    }

    private float lineOffsetAt(int i) {
        return currentState.yOffsets[i];
    }

    private float lineAlphaAt(int i) {
        return currentState.tickWeights[i];
    }

    /*
     * Returns the weight of the tick at the given point, depending on the current time position.
     */
    private float alphaForHour(float hour) {
        // The weight falls linearly to 0 at 1.5 hours away. At 0.5 hours away it is 1 - 0.5/1.5 =
        // 0.67, then scaled by the offset.
        float weight = 1.0f - (Math.abs(timePosition - hour) / 1.5f);
        if (weight < 0) {
            weight = 0;
        } else if (weight > 1) {
            weight = 1;
        }
        return weight * currentState.offset;
    }

    /*
     * Returns the y position in px of the given tick.
     */
    private int yForLine(int tick) {
        // The usable span is the height minus both margins and the curve's min and max. Height
        // 1000, margin 20, min 30 and max 50 leave 900, so sample 0.5 lands at 450 + 20 + 30 =
        // 500. This uses getHeight(), not viewHeight.
        return (int)((getHeight() - marginTopBottom * 2 - currentState.min - currentState.max) * currentState.xSamples[tick] + marginTopBottom + currentState.min);
    }


    /**
     * Updates the visible time range.
     *
     * @param start   Start time of view port.
     * @param end     End time of view port.
     * @param animate Whether to animate or not.
     */
    public void setViewRange(float start, float end, boolean animate) {
        // Stored in every mode, so a later switch to ViewAlarms uses the latest range.
        viewStart = start;
        viewEnd = end;

        // If shown in the ViewAlarms mode, just update the overview.
        if(mode == AlarmFragment.ViewState.ViewAlarms && !animating && !animate) {
            currentState.setFromRange(viewStart, viewEnd, listTopPadding, listBottomPadding);
            invalidate();
        } else if(mode == AlarmFragment.ViewState.ViewAlarms && animating) {
            // Update the target of the running animation.
            targetState.setFromRange(viewStart, viewEnd, listTopPadding, listBottomPadding);
        } else if(mode == AlarmFragment.ViewState.ViewAlarms && !animating && animate) {
            // Goes through startAnimation, which a subclass can override.
            targetState.setFromRange(viewStart, viewEnd, listTopPadding, listBottomPadding);
            startAnimation();
        }
    }

    @Override
    public void onItemChecked(int listIndex, boolean isChecked) {
        // Only entry 0 feeds the color ramps (see buildLineObjects).
        if (listIndex == 0) {
            buildLineObjects();
            invalidate();
        }
    }

    public void setTimePosition(float time, boolean halfSelected) {
        // Clamp the time to the drawable range.
        if (time <= 0.1f) {
            // 0 becomes 0.1, giving lower 0 and upper 1. 24 becomes 23.99, so ceil never exceeds
            // 24 and floor never exceeds 23.
            time = 0.1f;
        } else if (time >= 24.0f) {
            time = 23.99f;
        }

        timePosition = time;
        highlightHalf = halfSelected;

        // While animating, only the target is updated, so the animation ends at the new position.
        // Outside SetTime the value is only stored.
        if(mode == AlarmFragment.ViewState.SetTime && !animating) {
            currentState.setExponential(timePosition, setTimeTopPadding);
            invalidate();
        } else if(mode == AlarmFragment.ViewState.SetTime) {
            targetState.setExponential(timePosition, setTimeTopPadding);
        }
    }

    /**
     * Draws a line on the horizontal plane with given weight.
     *
     * @param canvas  The canvas to draw it on.
     * @param yOffset y offset of the line.
     * @param length  Length of the line.
     * @param weight  Weight (1 means same as text).
     * @param paint   The paint to use.
     * @param focused Whether to use the focused dash color.
     */
    private void drawLine(Canvas canvas, int yOffset, int length, float weight, Paint paint, boolean focused) {
        if (focused) {
            // The color comes from the ramp at this y, so lines change color with their position.
            focusedDashLines.setColorAt(yOffset, drawState);
        } else {
            dashLines.setColorAt(yOffset, drawState);
        }

        drawState.applyToPaint(paint);

        // 1.0f means same as text.
        paint.setAlpha((int) (weight * 255));
        // Alpha is set after the style, so the weight decides the final alpha: weight 1 gives 255
        // and 0.5 gives 127.
        canvas.drawLine(0, yOffset, length, yOffset, paint);
    }


    /**
     * Draws a single label on the horizontal line with given weight.
     *
     * @param canvas  The canvas to draw it on.
     * @param yOffset y offset of the line.
     * @param weight  Weight (1 means same as line).
     */
    private void drawLabel(Canvas canvas, int yOffset, int lineLength, float offset, String labelIndex, float weight, int height) {
        // Glyphs are scaled by offset while positions are divided by it, so the label keeps its
        // unscaled place. With offset 0.5 and lineLength 40 the text is drawn at x 80 in scaled
        // space, which is 40 on screen.
        float sx = 1.0f / offset;
        canvas.scale(offset, offset);
        textLines.setColorAt(yOffset, drawState);
        drawState.applyToPaint(textPaint);
        textPaint.setAlpha((int) (weight * 255));
        // The baseline sits half the scaled label height below the tick, which centres the label
        // on it. Height 20 with offset 0.5 moves it 5 px down.
        canvas.drawText(labelIndex, lineLength * sx, (int) ((float) yOffset + (float) height * offset / 2f) * sx, textPaint);
        // Undoes the scale above.
        canvas.scale(sx, sx);
    }

    public void setDelegateView(View delegateView) {
        this.delegateView = delegateView;

        // Events buffered since touch-down are replayed so the delegate sees the gesture from its
        // start. The buffer keeps the copies and recycles them on the next touch-down.
        if(delegateView != null) {
            // Replay the buffered touch events.
            for (MotionEvent buffered : bufferedEvents) {
                delegateView.onTouchEvent(buffered);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch-down: reset the delegate and the recorded motions
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Copies from MotionEvent.obtain belong to this view and are recycled before the list
            // is cleared.
            delegateView = null;
            // Recycle the buffered events before dropping them
            for (MotionEvent mev : bufferedEvents) {
                mev.recycle();
            }
            bufferedEvents.clear();
        }

        // Touch-down starts new drag resolution
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only touches within edgeSlop of the left edge are claimed. Returning false means no
            // further events of this gesture reach this view.
            if (ev.getX() < edgeSlop) {
                touchStartX = ev.getX();
                // Ask parent to disallow touch interception.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            } else {
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A copy is buffered because the framework may reuse ev after this call.
            bufferedEvents.add(MotionEvent.obtain(ev));
            // Only rightward travel beyond touchSlop starts a swipe, and the listener fires once
            // per gesture.
            if ((ev.getX() - touchStartX) > touchSlop && !swiping) {
                swiping = true;
                if(edgeSwipeListener != null) {
                    edgeSwipeListener.onEdgeSwipe(ev.getY());
                }
            }

            // Delegate to the delegate view
            if (swiping && delegateView != null) {
                delegateView.onTouchEvent(ev);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Up and cancel are buffered too, so a delegate attached late still receives the end
            // of the gesture.
            bufferedEvents.add(MotionEvent.obtain(ev));
            if (swiping && delegateView != null) {
                delegateView.onTouchEvent(ev);
            }

            // End swiping mode after up or cancel
            delegateView = null;
            // swiping is reset only here, not on touch-down.
            swiping = false;
        }

        return true;
    }

    /*
     * Callback interface for an edge swipe.
     */
    public static interface EdgeSwipeListener {
        /**
         * y is the event's y coordinate in this view when the swipe starts.
         */
        void onEdgeSwipe(float y);
    }
}
