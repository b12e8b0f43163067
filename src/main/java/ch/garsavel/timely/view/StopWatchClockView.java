/*
 * Draws a circular stopwatch and timer dial made of 60 ticks, digit slots and, in timer modes, a
 * time arc, quarter labels and a rotatable drag handle. A host feeds it through updateTime,
 * updateSweep, setLapTime and setRunning. updateSweep turns the sweep fraction into per-tick
 * heights, and onDraw lays out the digits, derives the finish fade and paints ticks, trail, handle
 * and digits. On a stopped timer, touches set minutes from the touch angle and hours from drag
 * rotation on the Timer. Reset and end sweeps run through ObjectAnimators that call the property
 * setters by name, while digit roll-overs run through a DigitAnimator posted on each animation
 * frame.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.WindowLocator;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.clockdigits.ClockDigits;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.time.TimeUtils;
import ch.garsavel.timely.time.Timer;
import ch.garsavel.timely.util.BackgroundProvider;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.GeometryUtils;
import ch.garsavel.timely.util.MathUtils;
import ch.garsavel.timely.util.TranslatingCanvas;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements ItemCheckListener so that the registry it joins while attached can ask for a
 * background refresh; onItemChecked reacts only to id 2.
 */
@SuppressLint("DrawAllocation")
public class StopWatchClockView extends View implements ItemCheckListener {

    /**
     * STOP_WATCH shows milliseconds and the lap box. TIMER adds labels, trail and handle.
     * TIMER_SET is entered only by the touch code while a finger sets the time, and is left on up
     * or cancel.
     */
    public static enum ClockMode {
        STOP_WATCH,
        TIMER_SET,
        TIMER,
    }

    /**
     * Null until setTimer is called; touch handling, drawTrail and the digit end action all skip
     * their timer work while it is null.
     */
    private Timer timer;

    private ClockMode state;

    /**
     * Set once a TIMER_SET touch moves past the slop. While it is true, updateTime rounds to whole
     * minutes, updateSweep zeroes the millisecond ring, and drawTicks snaps the shown fraction to
     * 1/60 steps; it is cleared on up or cancel.
     */
    private boolean dragged;
    /**
     * Position of the last processed touch; during a drag it is overwritten after each move, so
     * each angle delta covers only the latest step.
     */
    private PointF touchDownPoint;
    private int padding;
    private boolean running;
    private Rect textBounds;
    private Point center;
    /**
     * Dial radius in pixels from computeRadius; tick origins, the drag ring (0.8 to 1.2 radius),
     * the handle track and the trail rings (0.9 radius) all scale from it.
     */
    private int radius;

    private TimeUtils.Breakdown currentTime;
    private TimeUtils.Breakdown lapTime;

    /**
     * Fraction of a turn for the main hand, where 1.0 is a full turn; it drives tick heights, the
     * handle angle and the finish fade.
     */
    private float sweepFraction;

    /**
     * Each list holds 60 entries, one per tick at 6-degree steps. tickAngles holds radians; the
     * two height lists hold pixel lengths that updateSweep rewrites and resetTicks zeroes.
     */
    private List<Float> tickAngles;
    private List<Float> secondHeights;
    private List<Float> millisHeights;

    /**
     * While set in a timer mode, ticks and labels keep the stopped-state bulge around the hand
     * even though running is true.
     */
    private boolean stopping;

    private Paint secondsPaint;
    private Paint arcPaint;
    private Paint handlePaint;
    private Paint labelPaint;

    protected int labelGap;
    protected int dragHandleHeight;
    protected int dragHandleWidth;

    private int quarterLength;
    private int secondHeight;
    private int millisHeight;
    private int timeArcWidth;
    private int smallTimeArcWidth;
    private float dragHandleRadius;
    private int lineMinHeight;

    private float minuteHeight;
    private float hourHeight;
    private float secondsHeight;
    private float millisDigitHeight;

    /**
     * Slot offsets that ClockDigits reports for the hour and minute heights; layoutDigits and
     * drawDigits use them to line up baselines across the digit groups.
     */
    private float hourOffset;
    private float minuteOffset;

    private int hourPadding;
    private float defaultLineGap;

    /**
     * Deferred switch into TIMER_SET, created on ACTION_DOWN. It runs at once when the handle is
     * hit, is otherwise posted with a 120 ms delay, and is dropped if the finger moves past touch
     * slop first.
     */
    private Runnable pendingPress;

    /**
     * Current digit roll animation; its end action sets it back to null, and startTimeAnimation
     * replaces it when a new roll starts.
     */
    private DigitAnimator sweepAnimation;

    /**
     * Stays 0 until the hand passes 315 degrees, then rises linearly to 1 at a full turn; it thins
     * the arc, shrinks the trail rings and fades the passed ticks.
     */
    private float finishFraction;

    private BackgroundView backgroundView;
    private ColorSampler colors;

    /**
     * True while a DigitAnimator runs; updateTime skips writing live digits then, unless
     * transitioning is also set.
     */
    private boolean animatingTime;

    /**
     * Targets of the animateReset animators. ObjectAnimator finds them through setResetValue1,
     * setResetValue2 and setResetValueAlpha by name, so those setter names must stay as they are.
     */
    private float resetValue1;
    private float resetValue2;
    private boolean resetting;

    /**
     * Multiplied into every trail ring's alpha, so the reset fade dims all hour rings together; it
     * is restored to 1 when the reset ends.
     */
    private float resetAlpha;

    /**
     * Sweep values written each frame by endAnimator1 and endAnimator2 through setEndValue1 and
     * setEndValue2. endAnimator1 is non-null exactly while a run from animateToEnd is active.
     */
    private float endValue1;
    private float endValue2;
    private ObjectAnimator endAnimator1;
    private ObjectAnimator endAnimator2;
    /**
     * Set when animateToEnd restarts over a running pair, so that the cancelled animator's end
     * listener skips the caller's onEnd.
     */
    private boolean endCancelled;

    /**
     * Set by resetTicks; the next updateTime rolls the digits to zero instead of showing the time
     * it was passed.
     */
    private boolean resetPending;

    private ClockDigits hourDigits;
    private ClockDigits minuteDigits;
    private ClockDigits secondsDigits;
    private ClockDigits millisDigits;
    private Paint millisPaint;

    /**
     * Drag handle alpha from 0 to 255, animated by name through setDragHandleAlpha. Only the exact
     * values 0 and 255 start a new fade in onDraw, so each fade is seeded at 1 or 254 so that it
     * does not retrigger itself.
     */
    private int dragHandleAlpha;

    // Dagger injected dependencies.
    @Inject
    Cache cache;

    @Inject
    BackgroundThemeChangeRegistry registry;

    /**
     * When true, getParentLeft adds the grandparent view's left edge so that colour sampling uses
     * the dial's horizontal position further up the hierarchy.
     */
    boolean nestedInParent;

    /**
     * Subtracted on both top and bottom of the available height in computeRadius.
     */
    int verticalPadding;

    /**
     * Set by a touch that picks minutes, or through setMakeSetTimeAnimation. The next updateTime
     * animates the digits to the passed time, then clears the flag and returns.
     */
    private boolean makingSetTime;

    /**
     * Shared easing for digit roll sizes, used both by DigitAnimator frames and by updateDigits.
     */
    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();

    /**
     * Platform scaled touch slop in pixels; it is compared against squared move distance, so it is
     * squared at each use.
     */
    private float touchSlop;

    /**
     * True after a DigitAnimator was cancelled for a transition; it lets updateTime write live
     * digits while seconds finish rolling. It is cleared when any animator reaches its duration.
     */
    private boolean transitioning = false;

    private Paint fillPaint;

    /**
     * Millisecond position within the current second, as passed to updateTime; easeProgress maps
     * it to digit roll progress against a 1000 ms second.
     */
    private int phase;

    /** Flag to display the lap time box. */
    private boolean lapVisible;

    private Paint hourPaint;
    private Paint separatorPaint;
    /**
     * layoutDigits measures this text and drawDigits draws it, so it has to be non-null before the
     * first layout or draw.
     */
    protected String hourText;
    private WindowLocator background;

    /**
     * Takes the sampler and background view from the hosting activity. Any context that is not a
     * BackgroundProvider makes it throw a RuntimeException, both here and on every
     * refreshBackground.
     */
    private void resolveBackground() {
        Context context = getContext();
        if (context instanceof BackgroundProvider) {
            background = ((BackgroundActivity) context).getSampler();
            backgroundView = ((BackgroundProvider) context).getBackgroundView();
        } else {
            throw new RuntimeException("Unexpected activity.");
        }
    }

    public StopWatchClockView(Context context) {
        this(context, null);
    }

    public StopWatchClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StopWatchClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection has to come first, because cache is read below for the typeface and registry
        // is used on attach.
        ViewInjector.injectView(this);

        state = ClockMode.STOP_WATCH;

        touchDownPoint = new PointF();
        textBounds = new Rect();
        center = new Point();
        currentTime = new TimeUtils.Breakdown();
        lapTime = new TimeUtils.Breakdown();
        lapVisible = false;
        animatingTime = false;
        resetAlpha = 1.0f;
        dragHandleAlpha = 0;

        // The background must be resolved before ColorSampler is built from it.
        resolveBackground();
        colors = new ColorSampler(background, backgroundView);

        secondsPaint = new Paint();
        secondsPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stopwatch_seconds_width));
        secondsPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        Typeface geosansLight = cache.getFonts().getTypeface("GeosansLight.ttf");

        separatorPaint = new Paint();
        separatorPaint.setTypeface(geosansLight);
        separatorPaint.setAntiAlias(true);

        tickAngles = new ArrayList<>();
        secondHeights = new ArrayList<>();
        millisHeights = new ArrayList<>();

        // Tick i sits at i times 2π/60 radians, so ticks 15, 30 and 45 fall at π/2, π and 3π/2;
        // all heights start at 0.
        for (int i = 0; i < 60; i++) {
            tickAngles.add((float) (2 * Math.PI / 60) * i);
            secondHeights.add(0f);
            millisHeights.add(0f);
        }

        padding = (int) getResources().getDimensionPixelSize(R.dimen.stopwatch_padding);
        lineMinHeight = (int) getResources().getDimensionPixelSize(R.dimen.stopwatch_line_min_height);
        quarterLength = getResources().getDimensionPixelSize(R.dimen.stopwatch_line_quarter_length);
        millisHeight = (int) getResources().getDimensionPixelSize(R.dimen.stopwatch_line_max_millisecond_height);
        secondHeight = getResources().getDimensionPixelSize(R.dimen.stopwatch_line_max_second_height);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        hourHeight = getResources().getDimensionPixelSize(R.dimen.clock_view_hour_height);
        hourDigits = new ClockDigits((int) hourHeight);
        hourOffset = hourDigits.getSlotOffset(hourHeight);
        // The hour tens slot is hidden. On API 16 and below the hour slots are switched on here,
        // and setDigitsVisible then leaves them alone.
        hourDigits.setShowLeadingDigit(false);
        if (isLegacyApi()) {
            hourDigits.setSlotsEnabled(true);
        }

        minuteHeight = getResources().getDimensionPixelSize(R.dimen.clock_view_minute_height);
        minuteDigits = new ClockDigits((int) minuteHeight);
        minuteDigits.showColon();
        minuteOffset = minuteDigits.getSlotOffset(minuteHeight);

        secondsHeight = getResources().getDimensionPixelSize(R.dimen.clock_view_seconds_height);
        secondsDigits = new ClockDigits((int) secondsHeight);
        secondsDigits.showColon();

        millisDigitHeight = getResources().getDimensionPixelSize(R.dimen.clock_view_ms_height);
        millisDigits = new ClockDigits((int) millisDigitHeight);
        // Millisecond digits are linked to the seconds group.
        millisDigits.linkTo(secondsDigits);

        // On API 15 and lower, with a density of 160 dpi or less, the millisecond slots start
        // enabled.
        if ((Build.VERSION.SDK_INT <= 15) && getResources().getDisplayMetrics().densityDpi <= 160) {
            millisDigits.setSlotsEnabled(true);
        }

        separatorPaint.setTextSize(minuteHeight);

        timeArcWidth = getResources().getDimensionPixelSize(R.dimen.stopwatch_time_arc_width);
        smallTimeArcWidth = getResources().getDimensionPixelSize(R.dimen.stopwatch_smal_time_arc_width);
        dragHandleRadius = getResources().getDimensionPixelSize(R.dimen.stopwatch_drag_handle_radius);
        defaultLineGap = getResources().getDimensionPixelSize(R.dimen.stopwatch_line_default_gap_size);
        hourPadding = getResources().getDimensionPixelSize(R.dimen.stopwatch_hour_padding);

        timeTextSize = getResources().getDimensionPixelSize(R.dimen.stopwatch_time_text_size);

        labelPaint = new Paint();
        labelPaint.setTextSize(timeTextSize);
        labelPaint.setAntiAlias(true);
        labelPaint.setTypeface(geosansLight);

        millisPaint = new Paint();
        millisPaint.setTypeface(geosansLight);
        millisPaint.setTextSize(millisDigitHeight);
        millisPaint.setAntiAlias(true);

        arcPaint = new Paint();
        arcPaint.setStrokeWidth(timeArcWidth);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint();
        handlePaint.setStrokeWidth(smallTimeArcWidth);
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.STROKE);

        hourPaint = new Paint();
        hourPaint.setAntiAlias(true);
        hourPaint.setTypeface(geosansLight);
        // The hour label text is drawn at 1.29 times the hour digit height.
        hourPaint.setTextSize((int) (hourHeight * 1.29));
    }

    private float timeTextSize;

    /**
     * Only timer-setting gestures are consumed. Returning false for everything else leaves those
     * events to the parent, and entering TIMER_SET calls requestDisallowInterceptTouchEvent so
     * that ancestors stop taking the following moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        boolean inDragRing = isInDragRing(x, y);

        // Gestures apply only while a timer is set and not running, and only when already in
        // TIMER_SET or when the touch lands on the ring between 0.8 and 1.2 radius.
        if (state == ClockMode.TIMER_SET || (inDragRing && state == ClockMode.TIMER)) {
            if (timer != null && !timer.isRunning()) {
                if (action == MotionEvent.ACTION_DOWN) {
                    dragged = false;
                    // A down always starts in TIMER; TIMER_SET is entered only when pendingPress
                    // runs.
                    state = ClockMode.TIMER;
                    touchDownPoint.x = x;
                    touchDownPoint.y = y;

                    pendingPress = new Runnable() {
                        @Override
                        public void run()
                        {
                            // The runnable may run later than the down event, so it rechecks
                            // state. Adding π/2 and wrapping by 2π shifts the angle by the same
                            // quarter turn that getDragHandlePosition removes, so that 0 lines up
                            // with the handle's zero position. Angles from 345 degrees up to 360
                            // degrees snap to 0 minutes.
                            if (state != ClockMode.TIMER_SET) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                                state = ClockMode.TIMER_SET;
                                float touchAngle = GeometryUtils.polarAngle(x - center.x, y - center.y);
                                touchAngle = (touchAngle + (float) Math.PI / 2) % (float) (2 * Math.PI);
                                if (touchAngle >= (float) (2 * Math.PI) - Math.toRadians(15)) {
                                    touchAngle = 0; // Snap to zero.
                                }
                                makingSetTime = true;
                                timer.setMinutesFromAngle(touchAngle);
                            }
                            pendingPress = null;
                        }
                    };

                    // Trigger minute selection immediately if handle is tapped.
                    if (distanceToHandle((int) x, (int) y) < (4 * dragHandleRadius)) {
                        pendingPress.run();
                        pendingPress = null;
                    } else {
                        // Away from the handle the press waits 120 ms, so that a quick swipe can
                        // cancel it before any minutes change.
                        postDelayed(pendingPress, 120);
                    }

                    // Consuming the down event is what makes the following MOVE and UP events
                    // arrive here.
                    return true;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // The squared distance is compared with the squared slop; for example, a slop
                    // of 8 px means a move counts once dx²+dy² exceeds 64.
                    float movedDX = x - touchDownPoint.x;
                    float movedDY = y - touchDownPoint.y;
                    boolean moved = ((movedDX * movedDX + movedDY * movedDY)
                            > ( touchSlop *  touchSlop));

                    // A move past slop before the delay ends cancels the press, drops back to
                    // TIMER and returns false, so the gesture goes to the ancestors.
                    if (pendingPress != null && moved) {
                        removeCallbacks(pendingPress);
                        pendingPress = null;
                        state = ClockMode.TIMER;
                        return false;
                    }

                    // Outside TIMER_SET, a move past slop is not consumed. Once dragging has
                    // started, later moves keep updating even below slop.
                    if (moved && state != ClockMode.TIMER_SET) {
                        state = ClockMode.TIMER;
                        return false;
                    } else if (state == ClockMode.TIMER_SET && (moved || dragged)) {
                        // Cancel any time-set animation.
                        cancelAnimation();
                        dragged = true;
                        // Rotation between the previous and the current touch point, both measured
                        // around the dial center.
                        float lastAngle = GeometryUtils.polarAngle (touchDownPoint.x - center.x, touchDownPoint.y - center.y);
                        float touchAngle = GeometryUtils.polarAngle (x - center.x, y - center.y);
                        float dx = GeometryUtils.angularDistance(lastAngle, touchAngle);

                        // dx is negated whenever exceedsHalfTurn reports false for the pair. The
                        // signed step is handed to setHoursFromAngle as an incremental rotation.
                        if (!GeometryUtils.exceedsHalfTurn (lastAngle,  touchAngle)) {
                            dx = -dx;
                        }

                        timer.setHoursFromAngle(dx);

                        // The reference moves to the current point, so the next move measures only
                        // its own step.
                        touchDownPoint.x = x;
                        touchDownPoint.y = y;
                    }
                    return true;
                }
            }
        }

        // Up or cancel ends every gesture. A pending press fires only for an UP within slop, which
        // is a tap, and leaving TIMER_SET snaps the timer to a whole minute.
        if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP)) {

            if (pendingPress != null) {
                removeCallbacks(pendingPress);
                float movedDX = x - touchDownPoint.x;
                float movedDY = y - touchDownPoint.y;
                boolean moved = ((movedDX * movedDX + movedDY * movedDY)
                        > (touchSlop *  touchSlop));
                if (action == MotionEvent.ACTION_UP && !moved) {
                    pendingPress.run();
                }
                pendingPress = null;
            }

            if (state == ClockMode.TIMER_SET) {
                if (timer != null) {
                    timer.snapToMinute();
                }
                state = ClockMode.TIMER;
                dragged = false;
            }

            invalidate();
        }

        // Returns false even after handling up or cancel.
        return false;
    }

    public ClockMode getState() {
        return state;
    }

    public void setState(ClockMode newState) {
        state = newState;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * Zeroes every tick and marks a reset, so the next updateTime rolls the digits to 00:00
     * instead of showing its arguments.
     */
    public void resetTicks() {
        for (int i = 0; i < 60; ++i) {
            secondHeights.set(i, 0.0f);
            millisHeights.set(i, 0.0f);
        }
        resetPending = true;
    }

    /**
     * At most one of three paths runs per call, in priority order: a pending set-time animation,
     * then a pending reset animation, then a live digit update. While dragging, the time is
     * rounded to whole minutes: 12 min 37 s becomes 13 min, and 0 h 59 min 30 s becomes 1 h 0 min.
     */
    public void updateTime(long hours, long minutes, long seconds, long milliseconds, int phase) {

        if (dragged) {
            if (seconds >= 30) {
                minutes += 1;
                if (minutes > 59) {
                    hours += 1;
                    minutes = 0;
                }
            }
            seconds = 0;
            milliseconds = 0;
            phase = 0;
        }

        this.phase = phase;

        if (makingSetTime) {
            // During animateReset the set-time animation is skipped, but the flag is still
            // consumed.
            if (!resetting) {
                startTimeAnimation((int) hours, (int) minutes, (int) seconds, (int) milliseconds);
            }
            makingSetTime = false;
            return;
        }

        if (resetPending) {
            this.phase = phase;
            startTimeAnimation((int) 0, (int) 0, (int) 0, (int) 0);
            resetPending = false;
            return;
        }

        // Live values are written only when no digit animation is running, or when a running one
        // was cancelled for a transition.
        if ((!animatingTime || transitioning)) {
            this.phase = phase;
            currentTime.hours = hours;
            currentTime.minutes = minutes;
            currentTime.seconds = seconds;
            currentTime.millis = milliseconds;
            refreshTime();
        }
    }

    public void setLapTime(long hours, long minutes, long seconds, long milliseconds) {
        lapTime.hours = hours;
        lapTime.minutes = minutes;
        lapTime.seconds = seconds;
        lapTime.millis = milliseconds;
    }

    /**
     * Both fractions are turned into radians and every tick is recomputed: second heights bulge
     * around the main hand, millisecond heights around the millisecond angle. For example,
     * fraction 0.25 gives v1 = π/2, so tick 15 is the tallest second tick.
     */
    public void updateSweep(float fraction, float millisFraction) {
        if (dragged) {
            millisFraction = 0;
        }

        sweepFraction = fraction;

        float v1 = fraction * (float) Math.PI * 2;
        float v2 = millisFraction * (float) Math.PI * 2;

        for (int i = 0; i < secondHeights.size(); i++) {
            float angle = (float) i / secondHeights.size() * (float) (Math.PI * 2);
            secondHeights.set(i, tickHeight(v1, angle, secondHeight));
        }

        for (int i = 0; i < millisHeights.size(); i++) {
            float angle = (float) i / millisHeights.size() * (float) (Math.PI * 2);
            int max = millisHeight;

            // Outside stopwatch mode the millisecond bulge is taller. The compound int assignment
            // truncates, so a max of 15 becomes 22 and 20 becomes 30.
            if (state != ClockMode.STOP_WATCH) {
                max *= 1.5f;
            }

            millisHeights.set(i, tickHeight(v2, angle, max));
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getRadius() {
        return radius;
    }

    public int getOuterRadius() {
        // Adds the same 0.75 factor that drawTick applies to a tick's outer part, using the
        // largest second height.
        return radius + (int) (secondHeight * 0.75f);
    }

    public Point getCenter() {
        return center;
    }

    /**
     * These setters only store the value. The redraw comes from anim1's update listener in
     * animateReset.
     */
    public void setResetValue1(float v) {
        resetValue1 = v;
    }

    public void setResetValue2(float v) {
        resetValue2 = v;
    }

    public void setResetValueAlpha(float v) { resetAlpha = v; }

    public void setMakeSetTimeAnimation(boolean makingSetTime) {
        this.makingSetTime = makingSetTime;
    }

    /**
     * Called by endAnimator1 and endAnimator2 on each frame; updateAction in animateToEnd wraps
     * and applies these values.
     */
    public void setEndValue1(float v) {
        endValue1 = v;
    }

    public void setEndValue2(float v) {
        endValue2 = v;
    }

    public boolean isResetting() {
        return resetting;
    }

    /**
     * Runs three 500 ms animators together: both sweep values fall to 0 and the trail alpha fades
     * from 1 to 0. Only anim1 has listeners, so its frames drive updateSweep and invalidate, and
     * its end restores the alpha, runs onEnd and clears resetting. The other two advance in step
     * with it on the same duration.
     */
    public void animateReset(float start1, float start2, final Runnable onEnd) {
        resetValue1 = start1;
        resetValue2 = start2;

        long duration = 500;

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, "resetValue1", start1, 0);
        anim1.setDuration(duration);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "resetValue2", start2, 0);
        anim2.setDuration(duration);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(this, "resetValueAlpha", 1.0f, 0.0f);
        animAlpha.setDuration(duration);

        anim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetAlpha = 1.0f;

                if (onEnd != null) {
                    onEnd.run();
                }
                resetting = false;
            }
        });

        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateSweep(resetValue1, resetValue2);
                invalidate();
            }
        });

        // resetting is set before updateTime, so a pending set-time flag is consumed without
        // starting an animation. resetTicks then makes updateTime roll the digits to zero.
        resetting = true;
        resetTicks();
        updateTime(0, 0, 0, 0, 0);
        anim1.start();
        anim2.start();
        animAlpha.start();
    }

    /**
     * Animates both sweep fractions forward over 500 ms. A target below its start is raised by one
     * turn: start 0.8 and end 0.1 animate from 0.8 to 1.1, and updateAction's modulo shows 0.8 up
     * to 1.0, then 0.0 up to 0.1. A call during a run continues from the current wrapped values.
     */
    public void animateToEnd(float start1, float end1, float start2, float end2, final Runnable onEnd) {
        final Runnable updateAction = new Runnable() {
            @Override
            public void run() {
                // Wrap the values back below 1.
                endValue1 = endValue1 % 1.0f;
                endValue2 = endValue2 % 1.0f;
                updateSweep(endValue1, endValue2);
                invalidate();
            }
        };

        // endCancelled is set before cancel, so the old end listener skips onEnd. updateAction
        // runs first, so that the wrapped current values become the new starting points.
        if (endAnimator1 != null) {
            endCancelled = true;
            updateAction.run();
            endAnimator1.cancel();
            endAnimator2.cancel();
            start1 = endValue1;
            start2 = endValue2;
        }

        if (end1 < start1) {
            end1 += 1;
        }

        if (end2 < start2) {
            end2 += 1;
        }

        endValue1 = start1;
        endAnimator1 = ObjectAnimator.ofFloat(StopWatchClockView.this, "endValue1", start1, end1);
        endAnimator1.setDuration(500);

        endValue2 = start2;
        endAnimator2 = ObjectAnimator.ofFloat(StopWatchClockView.this, "endValue2", start2, end2);
        endAnimator2.setDuration(500);

        // Only endAnimator1 drives redraws; endAnimator2 shares its duration, so both values
        // advance together within each frame.
        endAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateAction.run();
            }
        });

        endAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the animator reference marks the run as finished for the check at the
                // top of animateToEnd.
                endAnimator1 = null;
                if (!endCancelled && onEnd != null) {
                    onEnd.run();
                }
                endCancelled = false;
            }
        });

        endAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) { endAnimator2 = null; }
        });

        endAnimator1.start();
        endAnimator2.start();
    }

    public boolean isStopping() {
        return stopping;
    }

    public void setStopping(boolean stopping) {
        this.stopping = stopping;
    }

    @Deprecated
    public void setDragHandleAlpha(int alpha) {
        dragHandleAlpha = alpha;
    }

    private void setCenter(int x, int y) {
        center.x = x;
        center.y = y;
    }

    public void setLapTimeVisible(boolean visible) {
        lapVisible = visible;
    }

    /**
     * On API 16 and below the hour slots stay as the constructor set them; only the other groups
     * follow visible.
     */
    public void setDigitsVisible(boolean visible) {
        if (!isLegacyApi()) {
            hourDigits.setSlotsEnabled(visible);
        }
        minuteDigits.setSlotsEnabled(visible);
        secondsDigits.setSlotsEnabled(visible);
        millisDigits.setSlotsEnabled(visible);
    }

    private boolean isLegacyApi() {
        return Build.VERSION.SDK_INT <= 16;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size the parent offers, whatever the measure mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Radius, center and sampled colours are recomputed only when the bounds change; center is
        // in view coordinates, half the width and height.
        if (changed) {
            computeRadius(left, top, right, bottom);
            setCenter(getWidth() / 2, getHeight() / 2);
            refreshBackground();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Digits are laid out every frame because their positions depend on center and hourText.
        // updateProgress has to run before the ticks and trail, because both read finishFraction.
        layoutDigits();
        updateProgress();
        drawTicks(canvas);

        if ((state == ClockMode.TIMER) || (state == ClockMode.TIMER_SET)) {
            drawLabels(canvas);

            drawTrail(canvas);

            // 0 and 255 are the resting alphas. A stop fades the handle in from 1 to 255 and a
            // start fades it out from 254 to 0, and writing the seed value at once keeps the next
            // frame from starting a second animator.
            if (!running && dragHandleAlpha == 0) {
                ObjectAnimator fadeInHandle = ObjectAnimator.ofInt(this, "dragHandleAlpha", 1, 255);
                fadeInHandle.setDuration(250);
                fadeInHandle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                });
                dragHandleAlpha = 1;
                fadeInHandle.start();
            } else if (running && dragHandleAlpha == 255) {
                ObjectAnimator fadeOutHandle = ObjectAnimator.ofInt(this, "dragHandleAlpha", 254, 0);
                fadeOutHandle.setDuration(250);
                fadeOutHandle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                });
                dragHandleAlpha = 254;
                fadeOutHandle.start();
            }

            drawDragHandle(canvas);
        }

        // The hour group and its label are drawn only once the time reaches one hour.
        boolean hasHours = currentTime.hours > 0;

        // Only the stopwatch shows milliseconds and the lap box.
        if (state == ClockMode.STOP_WATCH) {
            drawDigits(canvas, hasHours, true);
        } else {
            drawDigits(canvas, hasHours, false);
        }

        if (state == ClockMode.STOP_WATCH && lapVisible) {
            drawLapTime(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registry holds this view only while it is attached; onDetachedFromWindow undoes the
        // registration.
        registry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registry.unregister(this);
    }

    @Override
    public void onItemChecked(int id, boolean checked) {
        // Only id 2 changes the dial; it re-samples the background and redraws.
        if (id == 2) {
            refreshBackground();
            invalidate();
        }
    }

    /**
     * Fades in over the last 45 degrees of the turn. For example, sweepFraction 0.9375 is 337.5
     * degrees, giving (337.5 − 315) / 45 = 0.5; anything below 315 degrees gives 0.
     */
    private void updateProgress() {
        float fadeStart = (float) (Math.PI * 2) - (float) Math.toRadians(45);
        if (sweepFraction * (2 * (float) Math.PI) >= fadeStart) {
            finishFraction = (sweepFraction * (2 * (float) Math.PI) - fadeStart) / (2 * (float) Math.PI - fadeStart);
        } else {
            finishFraction = 0;
        }
    }

    /**
     * Re-reads the activity background each time. The gradient for the arc and handle rings is
     * centered on the dial offset by getParentLeft and getTop, the digit colours are re-sampled,
     * and the sampler's regions are rebuilt for the new position.
     */
    private void refreshBackground() {
        resolveBackground();
        if (backgroundView == null) {
            throw new RuntimeException("Could not initialize backgroundView.");
        }

        Point arcCenter = new Point(center);
        arcCenter.x += getParentLeft();
        arcCenter.y += getTop();

        Shader arcShader = colors.createCircleGradient(arcCenter, radius);
        arcPaint.setShader(arcShader);
        handlePaint.setShader(arcShader);


        millisPaint.setColor(colors.getLapTimeColor(new Point(center.x, center.y)));

        updateColors();

        // Update the sampled areas for the current position.
        colors.rebuild(center, radius, getParentLeft() + getLeft(), getTop());
    }

    private int getParentLeft() {
        // Returns 0 unless nestedInParent is set, in which case it returns the grandparent view's
        // left edge.
        return nestedInParent ? ((View) getParent().getParent()).getLeft() : 0;
    }

    /**
     * Forces one colour on every digit frame, the hour label and the colon; the next updateColors
     * replaces it with sampled colours.
     */
    public void setDigitColor(int color) {
        hourDigits.setSlotsFrame(color);
        hourPaint.setColor(color);

        minuteDigits.setSlotsFrame(color);
        secondsDigits.setSlotsFrame(color);
        millisDigits.setSlotsFrame(color);

        separatorPaint.setColor(color);
    }

    /**
     * Each digit group takes the colour sampled at its own center, found through getDigitCenter.
     * layoutDigits runs first so that those bounds match the current center.
     */
    public void updateColors() {
        layoutDigits();

        hourDigits.setSlotsFrame(colors.getHourColor(getDigitCenter(hourDigits)));
        hourPaint.setColor(colors.getHourLabelColor(getDigitCenter(hourDigits)));

        minuteDigits.setSlotsFrame(colors.getMinuteColor(getDigitCenter(minuteDigits)));

        secondsDigits.setSlotsFrame(colors.getSecondsColor(getDigitCenter(secondsDigits)));

        millisDigits.setSlotsFrame(colors.getMillisColor(getDigitCenter(millisDigits)));

        separatorPaint.setColor(colors.getSeparatorColor(new Point(
                getLeft() + center.x, getTop() + center.y
        )));
    }

    /**
     * Half the smaller padded side, minus room for the tick tips. For example, width 1080, height
     * 1200, padding 40, verticalPadding 0 and secondHeight 60 give min(1000, 1200) × 0.5 = 500,
     * minus (int)(60 × 0.75 / 1.5) = 30, which makes 470.
     */
    private void computeRadius(int left, int top, int right, int bottom) {
        radius = (int) ((float) Math.min(
                right - left - padding * 2,
                bottom - top - verticalPadding * 2) * 0.5f) - (int) (secondHeight * 0.75f / 1.5);
    }

    /**
     * True for points between 0.8 and 1.2 radius from the center; with a radius of 400 that is 320
     * to 480 px.
     */
    private boolean isInDragRing(float x, float y) {
        float dx = Math.abs(center.x - x);
        float dy = Math.abs(center.y - y);
        float maxRadius = radius * 1.2f;
        float minRadius = radius * 0.8f;
        return (dx * dx + dy * dy <= maxRadius * maxRadius)
                && (dx * dx + dy * dy >= minRadius * minRadius);
    }

    private int nextIndex(int index, int mod) {
        // Next value with wrap-around: 59 with mod 60 gives 0, and 99 with mod 100 gives 0.
        return (index + 1) % mod;
    }

    /**
     * A tick's alpha is 0 when exceedsHalfTurn holds against the shown hand angle, and otherwise
     * falls as 1 − min(1, 2·dx), so a tick 0.5 rad from the hand vanishes. In timer modes, ticks
     * before the shown hand use 1 − finishFraction instead. Ticks 0, 15, 30 and 45 get the extra
     * quarter length.
     */
    private void drawTicks(Canvas canvas) {
        float displayFraction = sweepFraction;

        if (dragged) {
            // While dragging, the shown hand snaps to whole ticks: 0.258 × 60 = 15.48 rounds to
            // 15, giving 0.25.
            displayFraction = (float) Math.round(sweepFraction * 60) / 60;
        }

        float v1 = sweepFraction * (float) Math.PI * 2;
        float v2 = displayFraction * (float) Math.PI * 2;

        for (int i = 0; i < secondHeights.size(); i++) {
            float angle = (float) i / secondHeights.size() * (float) (Math.PI * 2);
            float dx = GeometryUtils.angularDistance(v1, angle);
            float alpha = GeometryUtils.exceedsHalfTurn(v2, angle) ? 0 : 1 - Math.min(1.0f, 2 * dx);

            if ((state == ClockMode.TIMER || state == ClockMode.TIMER_SET)
                    && (angle < v2)) {
                alpha = 1 - finishFraction;
            }

            boolean isQuarter = i == 0 || i == 15 || i == 30 || i == 45;
            drawTick(canvas, tickAngles.get(i), millisHeights.get(i).intValue(), secondHeights.get(i).intValue(), secondsPaint, alpha, isQuarter, angle < v1, dx);
        }
    }

    /**
     * Starts at 0.9 radius along direction, then each case pushes the text toward the center by
     * the millisecond tick height at that quarter plus labelGap. For a stopped timer, the push is
     * at least the handle bulge, gaussian(σ = 0.1) × dragHandleRadius, so labels move aside as the
     * handle passes.
     */
    private void drawLabel(Canvas canvas, String label, PointF direction, int index) {
        labelPaint.getTextBounds(label, 0, label.length(), textBounds);
        Point pos = GeometryUtils.offsetPoint(center, (int) (radius * 0.9f), direction);

        float angle = index * 0.25f * 2 * (float) Math.PI;
        // index × 15 picks tick 0, 15, 30 or 45, matching the quarter this label sits at.
        int height = millisHeights.get((int) (60 * index / 4.0f)).intValue() - lineMinHeight;

        if (state != ClockMode.STOP_WATCH && (!running || isStopping())) {
            float mdx = GeometryUtils.angularDistance(sweepFraction * (float) Math.PI * 2, angle);
            float delta = Math.max(height, (float) gaussian(0, 0.1f, mdx) * dragHandleRadius);
            height = (int) delta;
        }

        if (index == 0) {
            pos.x += -textBounds.width() / 2;
            pos.y += textBounds.height() + height + labelGap;
        } else if (index == 1) {
            pos.x += -(textBounds.width() + height) - labelGap;
            pos.y += textBounds.height() / 2;
        } else if (index == 2) {
            pos.x += -textBounds.width() / 2;
            pos.y += -height - labelGap;
        } else if (index == 3) {
            pos.x += height + labelGap;
            pos.y += textBounds.height() / 2;
        }

        Point labelPos = new Point(pos);
        labelPos.x += getParentLeft();
        // Label colour is sampled per quarter index at the label's position in parent coordinates.
        labelPaint.setColor(colors.getCachedTextColor(labelPos, index));

        canvas.drawText(label, pos.x, pos.y, labelPaint);
    }

    private void drawLabels(Canvas canvas) {
        // Index 0 is the top, 1 the right, 2 the bottom and 3 the left; y grows downward on
        // screen, so (0, 1) points to the bottom.
        drawLabel(canvas, "15", new PointF(1, 0), 1);
        drawLabel(canvas, "30", new PointF(0, 1), 2);
        drawLabel(canvas, "45", new PointF(-1, 0), 3);
        drawLabel(canvas, "60", new PointF(0, -1), 0);
    }

    /**
     * Pass 0 draws the minute arc from 12 o'clock (−90 degrees) clockwise to the handle. Each
     * further pass up to the hour count draws a full circle, each 10% smaller and multiplied by
     * 0.7 × resetAlpha, with at most nine circles drawn. For 2 hours at full resetAlpha: the arc
     * at 0.9R, then circles at 0.81R with alpha 0.49 and 0.729R with alpha 0.343.
     */
    private void drawTrail(Canvas canvas) {
        if (timer != null) {
            int count = (int) timer.getHours();
            float r = radius;
            float alpha = 1;

            for (int i = 0; i < count + 1; i++) {
                r *= 0.9f;
                alpha *= resetAlpha * 0.7f;

                handlePaint.setAlpha((int) (255 * alpha));
                float r2 = MathUtils.lerp(r, r * 0.9f, finishFraction);

                if (i == 0) {
                    RectF arcBounds = new RectF(
                            center.x - r2, center.y - r2, center.x + r2, center.y + r2);
                    // Half the handle width divided by r2 is the angle the handle's half subtends.
                    // When stopped, the arc ends at the handle's near edge, clamped to at least 0;
                    // while running it reaches the handle's center angle.
                    float dragHandleSweep = dragHandleWidth / 2.0f * 2.0f / (r2 * 2.0f);
                    float sweep = Math.max((float) Math.toDegrees(getDragHandleRadian() - dragHandleSweep), 0);
                    // Near the end of the turn the arc thins toward the small width and its alpha
                    // falls from 200 to 107.
                    arcPaint.setStrokeWidth(MathUtils.lerp(timeArcWidth, smallTimeArcWidth, finishFraction));
                    arcPaint.setAlpha (MathUtils.lerp(200, 107, finishFraction));
                    if (!timer.isRunning()) {
                        canvas.drawArc (arcBounds, -90, sweep, false, arcPaint);
                    } else {
                        canvas.drawArc (arcBounds, -90, (float) Math.toDegrees(getDragHandleRadian()), false, arcPaint);
                    }
                } else if (i < 10) {
                    canvas.drawCircle (center.x, center.y, r2, handlePaint);
                }
            }
        }
    }

    /**
     * A tick straddles the radius: its inner part is 0.25 × maxHeight + progressHeight and its
     * outer part 0.75 × maxHeight, with quarter ticks at least quarterLength / 2 on each side. For
     * a stopped timer, ticks near the hand shift outward by gaussian(σ = 0.1) × dragHandleRadius:
     * the full radius at mdx 0, and about 0.135 of it at mdx 0.2.
     */
    private void drawTick(Canvas canvas, float angle, int progressHeight, int maxHeight, Paint secondsPaint, float alpha, boolean quarterLine, boolean clockwiseOfTime, float mdx) {
        // Uses the same quarter-turn shift as getDragHandlePosition, so tick angle 0 points where
        // the handle sits at sweep 0.
        PointF direction = GeometryUtils.unitVector(angle - (float) (Math.PI * 0.5));
        Point origin = GeometryUtils.offsetPoint (center, radius, direction);
        secondsPaint.setColor(colors.blendLineColor(angle, alpha));
        float offset = quarterLine ? quarterLength : 0;

        // Length of tick before radius
        float dragHandleOffset = Math.max(0.25f * maxHeight + progressHeight, offset / 2);
        // Length of tick after radius
        float tipOffset = Math.max(maxHeight * 0.75f, offset / 2);

        // Padding to clear intersection
        float lineGap = defaultLineGap;

        if (state != ClockMode.STOP_WATCH
                && (!running || isStopping())) {
            float delta = (float) gaussian(0, 0.1f, mdx);
            float lineSize = (float) gaussian(0, 0.2f, mdx);
            delta *= dragHandleRadius;
            // Ticks already passed get a gap growing up to twice the default near the hand. The
            // others get a gap of dragHandleRadius × gaussian(σ = 0.2), opening room around the
            // handle.
            if (clockwiseOfTime) {
                lineGap = defaultLineGap + lineSize * defaultLineGap;
            } else {
                lineGap = dragHandleRadius * lineSize;
            }

            origin.x = (int) (origin.x + direction.x * delta);
            origin.y = (int) (origin.y + direction.y * delta);
            // Any tick within 1 radian of the hand is drawn with the gap logic, whichever side it
            // is on.
            clockwiseOfTime = mdx < 1 ? true : clockwiseOfTime;
        }

        drawSegment(canvas,
                origin.x - direction.x * dragHandleOffset,
                origin.y - direction.y * dragHandleOffset,
                origin.x + direction.x * tipOffset,
                origin.y + direction.y * tipOffset,
                secondsPaint,
                clockwiseOfTime,
                lineGap);
    }

    /**
     * Non-clockwise segments are drawn whole. Clockwise ones in timer modes leave a gap where they
     * cross the trail ring at r2, which shrinks with finishFraction exactly like drawTrail's first
     * ring. An inner end more than gap inside the ring gives two pieces; an inner end within gap
     * of it keeps only the outer piece; otherwise the line is drawn whole.
     */
    private void drawSegment(Canvas canvas, float x0, float y0, float x1, float y1, Paint paint, boolean clockwise, float gap) {
        if (!clockwise) {
            canvas.drawLine(x0, y0, x1, y1, paint);
        } else {
            float factor = 0.9f;
            float r = radius * factor;
            float r2 = MathUtils.lerp(r, r * 0.9f, finishFraction);
            float dx = x0 - center.x;
            float dy = y0 - center.y;
            // Distance of the inner end from the center; dx and dy become the unit direction used
            // to locate the crossing point.
            float normalization = (float) Math.sqrt(dx * dx + dy * dy);
            dx /= normalization;
            dy /= normalization;
            float cx0 = center.x + dx * r2;
            float cy0 = center.y + dy * r2;
            if ((normalization < r2 - gap) && (state != ClockMode.STOP_WATCH)) {
                canvas.drawLine(x0, y0, cx0 - gap * dx, cy0 - gap * dy, paint);
                canvas.drawLine(cx0 + gap * dx, cy0 + gap * dy, x1, y1, paint);
            } else if ((normalization < r2 + gap) && (state != ClockMode.STOP_WATCH)){
                canvas.drawLine(cx0 + gap * dx, cy0 + gap * dy, x1, y1, paint);
            } else {
                canvas.drawLine(x0, y0, x1, y1, paint);
            }
        }
    }

    /**
     * The drawable is centered at the handle position and rotated by the handle angle, taken in
     * degrees from toDegrees. Its colour is multiplied by the sampled handle colour at the current
     * fade alpha; save and restore keep the translation and rotation off later drawing.
     */
    private void drawDragHandle(Canvas canvas) {
        Point position = getDragHandlePosition();
        Drawable drawable = getResources().getDrawable(R.drawable.drag_handle);
        float radians = (float) Math.toDegrees(getDragHandleRadian());
        drawable.setBounds(-dragHandleWidth / 2, -dragHandleHeight / 2, dragHandleWidth / 2, dragHandleHeight / 2);
        drawable.setColorFilter(ColorUtils.withAlpha(colors.getDragHandleColor(getDragHandleRadian()), dragHandleAlpha), PorterDuff.Mode.MULTIPLY);
        canvas.save();
        canvas.translate(position.x, position.y);
        canvas.rotate(radians);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * The colon is centered on center.x. Minutes are right-aligned to its left and seconds
     * left-aligned to its right. Hours are right-aligned left of the minutes, leaving hourPadding
     * plus the hourText width. Milliseconds follow the seconds, dropped so their bottom lines up
     * with the seconds row, and the offset terms correct for differing slot offsets.
     */
    private void layoutDigits() {
        float top = center.y - minuteHeight / 2;

        float separatorShift = separatorPaint.measureText(":") / 2;
        PointF colonRight = new PointF(center.x - separatorShift, top);
        minuteDigits.setPositionAndAlignment(colonRight, ClockDigits.Alignment.RIGHT);
        Rect hourBounds = new Rect();

        hourPaint.getTextBounds(hourText, 0, hourText.length(), hourBounds);

        PointF hourPosition = new PointF(
                minuteDigits.getBounds(true).left - hourPadding - hourBounds.width(),
                top - hourOffset + minuteOffset);

        hourDigits.setPositionAndAlignment(hourPosition, ClockDigits.Alignment.RIGHT);

        PointF colonLeft = new PointF(center.x + separatorShift, top);
        secondsDigits.setPositionAndAlignment(colonLeft, ClockDigits.Alignment.LEFT);

        PointF msLeft = new PointF(
                secondsDigits.getBounds(true).right,
                center.y + secondsHeight / 2 - millisDigitHeight - minuteOffset + hourOffset);

        millisDigits.setPositionAndAlignment(msLeft, ClockDigits.Alignment.LEFT);
    }

    // Draws the clock digits, as well as the hour label.
    private void drawDigits(Canvas canvas, boolean showHours, boolean showMs) {
        canvas.save();
        TranslatingCanvas digitCanvas = new TranslatingCanvas(canvas);

        float top = center.y - minuteHeight / 2;

        // Draw the colon separator.
        Rect separatorBounds = new Rect();
        // The colon is stroked rather than filled, and stays so because nothing resets the style.
        separatorPaint.setStyle(Paint.Style.STROKE);
        separatorPaint.getTextBounds(":", 0, 1, separatorBounds);

        // Placed one colon width left of center on the minute baseline, adjusted by the minute
        // slot offset.
        canvas.drawText(":", center.x - separatorBounds.width(),
                top + minuteHeight - minuteOffset,
                separatorPaint);

        minuteDigits.draw(digitCanvas);

        if (showHours) {
            hourDigits.draw(digitCanvas);
        }

        secondsDigits.draw(digitCanvas);

        if (showMs) {
            millisDigits.draw(digitCanvas);
        }

        // The hour label is drawn after restore, directly on the canvas at the hour group's bottom
        // edge.
        canvas.restore();

        if (showHours) {
            PointF hourPosition = hourDigits.getPosition();
            RectF hourBounds = hourDigits.getBounds(true);
            canvas.drawText(hourText, hourPosition.x, hourBounds.bottom, hourPaint);
        }
    }

    /**
     * Lap text sits just right of the colon, one millisecond-digit height below the minute digits.
     */
    private void drawLapTime(Canvas canvas) {
        String lapText = formatTime(lapTime).toString();
        Rect textBounds = new Rect();
        millisPaint.getTextBounds(lapText, 0, lapText.length(),textBounds);

        int separatorWidth = (int) separatorPaint.measureText(":") / 2;
        int x = center.x + separatorWidth;

        int y = (int) (minuteDigits.getBounds(true).bottom + millisDigitHeight);

        canvas.drawText(lapText, x, y, millisPaint);
    }

    /**
     * Drops leading zero units: 0 h 0 min 7 s 42 ms gives 07.042, 3 min gives 03:07.042, and 1 h 3
     * min gives 01:03:07.042.
     */
    private String formatTime(TimeUtils.Breakdown time) {
        if (time.minutes <= 0 && time.hours <= 0) {
            return String.format("%02d.%03d", time.seconds, time.millis);
        }
        else if (time.hours > 0) {
            return String.format("%02d:%02d:%02d.%03d", time.hours, time.minutes, time.seconds, time.millis);
        }
        else {
            return String.format("%02d:%02d.%03d", time.minutes, time.seconds, time.millis);
        }
    }

    /**
     * In the stopwatch, the roll happens in the last duration ms of the second: with 400, phase
     * 800 gives (800 − 600) / 400 = 0.5, and phase 500 gives 0. In timer modes it happens in the
     * first duration ms: phase 200 gives 0.5, and phase 400 or more gives 1.
     */
    private float easeProgress(int duration, int phase) {
        if (state == ClockMode.STOP_WATCH) {
            int t = 1000 - duration;
            if (phase < t) {
                return 0.0f;
            }
            return  (float) (phase - t) / duration;

        } else if (phase < duration) {
            return (float)phase / duration;
        }
        return 1;
    }

    /**
     * The seconds tens digit rolls only when the units digit is 9; the units digit rolls every
     * second.
     */
    private float getTimeSecond1() {
        if (currentTime.seconds % 10 == 9) {
            return easeProgress(400, phase);
        }
        return 0;
    }

    private float getTimeSecond2() {
        return easeProgress(400, phase);
    }

    /**
     * The minute units roll at second 59; the minute tens roll only when the minute units digit is
     * also 9.
     */
    private float getTimeMinute1() {
        if (currentTime.minutes % 10 == 9 && currentTime.seconds == 59) {
            return easeProgress(800, phase);
        }
        return 0;
    }

    private float getTimeMinute2() {
        if (currentTime.seconds == 59) {
            return easeProgress(800, phase);
        }
        return 0;
    }

    /**
     * The hour digits roll only at minute 59 and second 59; the hour tens also need the hour units
     * digit to be 9.
     */
    private float getTimeHour1() {
        if (currentTime.hours % 10 == 9 && currentTime.minutes == 59 && currentTime.seconds == 59) {
            return easeProgress(800, phase);
        }
        return 0;
    }

    private float getTimeHour2() {
        if (currentTime.minutes == 59 && currentTime.seconds == 59) {
            return easeProgress(800, phase);
        }
        return 0;
    }

    /**
     * The first roll animates from the current digits. A roll that starts while another runs stops
     * the old one and builds the new one in reset mode, which commits the old roll and jumps the
     * digits straight to the target. The end action writes the target into currentTime only when
     * the timer is stopped and the roll was not cancelled.
     */
    private void startTimeAnimation(int hours, int minutes, int seconds, int milliseconds) {
        if (sweepAnimation == null) {
            sweepAnimation = new DigitAnimator(hours, minutes, seconds, 500);
        } else {
            sweepAnimation.cancel(false);
            sweepAnimation = new DigitAnimator(hours, minutes, seconds, 500, true);
        }

        animatingTime = true;
        sweepAnimation.setEndAction(new Runnable() {
            @Override
            public void run() {
                animatingTime = false;
                if (timer != null && !timer.isRunning() && !sweepAnimation.isCancelled())
                {
                    currentTime.hours = hours;
                    currentTime.minutes = minutes;
                    currentTime.seconds = seconds;
                    currentTime.millis = milliseconds;
                    refreshTime();
                }
                sweepAnimation = null;
            }
        });

        // Starts on the next animation frame; DigitAnimator reposts itself until its duration has
        // elapsed.
        ViewCompat.postOnAnimation(this, sweepAnimation);
    }

    /**
     * A transition cancel: the seconds keep rolling, minutes and hours stop, and updateTime may
     * write live digits again.
     */
    private void cancelAnimation() {
        if (sweepAnimation != null) {
            sweepAnimation.cancel(true);
        }
    }

    private float getDragHandleRadian() {
        // Handle angle in radians; sweepFraction 0.25 gives π/2.
        return (float) (Math.PI * 2) * sweepFraction;
    }

    /**
     * Pixel distance from the handle's center, truncated to int; onTouchEvent compares it against
     * 4 × dragHandleRadius.
     */
    private int distanceToHandle(int x, int y) {
        Point point = getDragHandlePosition();
        int dx = x - point.x;
        int dy = y - point.y;
        return (int)  Math.sqrt(dx * dx + dy * dy);
    }

    private Point getDragHandlePosition() {
        // The handle runs on the same 0.9-radius circle as the first trail ring.
        float r = radius * 0.9f;
        float angle = getDragHandleRadian();
        PointF direction = GeometryUtils.unitVector(angle - (float) (Math.PI * 0.5));
        return new Point(
                (int) (center.x + direction.x * r),
                (int) (center.y + direction.y * r));
    }

    /**
     * Beyond the half-turn test the bulge is narrow (σ = 0.1); otherwise it is wider (σ = 0.2).
     * With 0 hours, ticks at angles above v1 stay flat. The result is never below lineMinHeight;
     * for example, dx = 0.2 with σ = 0.2 gives exp(−0.5) ≈ 0.61 of the height.
     */
    private float tickHeight(float v1, float angle, int height) {
        float dx = GeometryUtils.angularDistance(v1, angle);

        if (GeometryUtils.exceedsHalfTurn(v1, angle)) {
            return Math.max((float) gaussian(0, 0.1f, dx) * height, lineMinHeight);
        } else {
            float result = (float) gaussian(0, 0.2f, dx) * height;

            if (currentTime.hours == 0 && angle > v1) {
                result = lineMinHeight;
            }

            return Math.max(result, lineMinHeight);
        }
    }

    /**
     * Unnormalised bell curve peaking at 1 when x equals m; s = 0.1 and x = 0.1 give exp(−0.5) ≈
     * 0.607.
     */
    private static double gaussian(float m, float s, float x) {
        return Math.exp(-(x - m) * (x - m) / (2 * s * s));
    }

    /**
     * Frame runnable that raises the ClockDigits target sizes from 0 to 1 through the interpolator
     * over durationMillis. The constructor loads each group's source and target digits, or in
     * reset mode jumps straight to the target, and run reposts itself each frame until it is done.
     */
    private final class DigitAnimator implements Runnable {
        private long durationMillis;
        private long startMillis;
        private boolean running = true;
        private long elapsedMillis;
        private boolean cancelled = false;

        public DigitAnimator(int hours, int minutes, int seconds, int duration, boolean reset) {
            durationMillis = duration;
            startMillis = AnimationUtils.currentAnimationTimeMillis();
            elapsedMillis = 0;

            TimeUtils.Breakdown time = new TimeUtils.Breakdown();
            time.hours = hours;
            time.minutes = minutes;
            time.seconds = seconds;
            // The target's millis field carries the current phase, so the target roll progress is
            // computed from it. For a running timer the target moves back by the animation
            // duration, clamped at zero.
            time.millis = phase;

            if (timer != null && timer.isRunning()) {
                subtractElapsed(time, duration);
            }

            if (!reset) {
                animateSeconds(secondsDigits, (int) currentTime.seconds, 60, time);
                animateMinutes(minuteDigits, (int) currentTime.minutes, 60, time);
                animateHours(hourDigits, (int) currentTime.hours, 100, time);
            } else {
                secondsDigits.commitAnimation();
                minuteDigits.commitAnimation();
                hourDigits.commitAnimation();
                resetSeconds(secondsDigits, 60, time);
                resetMinutes(minuteDigits, 60, time);
                resetHours(hourDigits, 100, time);
            }

            // Target sizes start at 0, and run raises them each frame.
            secondsDigits.setTargetSizes(0, 0);
            minuteDigits.setTargetSizes(0, 0);
            hourDigits.setTargetSizes(0, 0);
        }

        public DigitAnimator(int hours, int minutes, int seconds, int duration) {
            this(hours, minutes, seconds, duration, false);
        }

        /**
         * Each group shows four digits: the tens and units of a value and of its successor, with
         * two roll progresses. Seconds 59 load 5, 9, 0, 0. Source progress comes from the current
         * phase and the target's from the target's millis.
         */
        private void animateSeconds(ClockDigits digits, int seconds, int maxValue, TimeUtils.Breakdown target) {
            int value0 = nextIndex(seconds, maxValue);
            float progress0 = getTimeSecond1();
            float progress1 = getTimeSecond2();

            int targetSeconds = (int) target.seconds;
            int targetValue0 = nextIndex(targetSeconds, maxValue);
            float targetProgress0 = secondTickProgress((int) target.millis);
            float targetProgress1 = secondProgressAt((int) target.millis);

            digits.setAnimating(true);

            digits.setFirstSize(progress0);
            digits.setSecondSize(progress1);
            digits.setFirstDigit(seconds / 10);
            digits.setSecondDigit(seconds % 10);
            digits.setThirdDigit(value0 / 10);
            digits.setFourthDigit(value0 % 10);

            digits.animateTo(targetSeconds / 10,
                    targetSeconds % 10,
                    targetValue0 / 10,
                    targetValue0 % 10,
                    targetProgress0,
                    targetProgress1);
        }

        /**
         * Same digit split as animateSeconds, but it sets the target at once with no source state.
         */
        private void resetSeconds(ClockDigits digits, int maxValue, TimeUtils.Breakdown target) {
            int targetSeconds = (int) target.seconds;
            int targetValue0 = nextIndex(targetSeconds, maxValue);
            float progress0 = secondTickProgress((int) target.millis);
            float progress1 = secondProgressAt((int) target.millis);

            digits.setAnimating(true);

            digits.setDigitsImmediate(targetSeconds / 10,
                    targetSeconds % 10,
                    targetValue0 / 10,
                    targetValue0 % 10,
                    progress0,
                    progress1);
        }

        private void animateMinutes(ClockDigits digits, int minutes, int maxValue, TimeUtils.Breakdown target) {
            int value0 = nextIndex(minutes, maxValue);
            float progress0 = getTimeMinute1();
            float progress1 = getTimeMinute2();

            int targetMinutes = (int) target.minutes;
            int targetValue0 = nextIndex(targetMinutes, maxValue);
            float targetProgress0 = minuteTickProgress((int) target.millis);
            float targetProgress1 = minuteProgressAt((int) target.millis);

            digits.setAnimating(true);

            digits.setFirstSize(progress0);
            digits.setSecondSize(progress1);
            digits.setFirstDigit(minutes / 10);
            digits.setSecondDigit(minutes % 10);
            digits.setThirdDigit(value0 / 10);
            digits.setFourthDigit(value0 % 10);

            digits.animateTo(targetMinutes / 10,
                    targetMinutes % 10,
                    targetValue0 / 10,
                    targetValue0 % 10,
                    targetProgress0,
                    targetProgress1);
        }

        /**
         * Uses the same conditions as getTimeMinute1 and getTimeMinute2, all read from
         * currentTime, but with a given phase.
         */
        private float minuteTickProgress(int phase) {
            if (currentTime.minutes % 10 == 9 && currentTime.seconds == 59) {
                return easeProgress(800, phase);
            }

            return 0.0f;
        }

        private float minuteProgressAt(int phase) {
            if (currentTime.seconds == 59) {
                return easeProgress(800, phase);
            }

            return 0.0f;
        }

        /**
         * Uses the same conditions as getTimeSecond1 and getTimeSecond2, with a given phase.
         */
        private float secondTickProgress(int phase) {
            if (currentTime.seconds % 10 == 9) {
                return easeProgress(400, phase);
            }

            return 0.0f;
        }

        private float secondProgressAt(int phase)
        {
            return easeProgress(400, phase);
        }

        private void resetMinutes(ClockDigits digits, int maxValue, TimeUtils.Breakdown target) {
            int targetMinutes = (int) target.minutes;
            int targetValue0 = nextIndex(targetMinutes, maxValue);
            float progress0 = minuteTickProgress((int) target.millis);
            float progress1 = minuteProgressAt((int) target.millis);

            digits.setAnimating(true);

            digits.setDigitsImmediate(
                    targetMinutes / 10,
                    targetMinutes % 10,
                    targetValue0 / 10,
                    targetValue0 % 10,
                    progress0,
                    progress1);
        }

        private void animateHours(ClockDigits digits, int hours, int maxValue, TimeUtils.Breakdown target) {
            int value0 = nextIndex(hours, maxValue);
            float progress0 = getTimeHour1();
            float progress1 = getTimeHour2();

            int targetHours = (int) target.hours;
            int targetValue0 = nextIndex(targetHours, maxValue);
            float targetProgress0 = hourTickProgress((int) target.millis);
            float targetProgress1 = hourProgressAt((int) target.millis);

            digits.setAnimating(true);

            digits.setFirstSize(progress0);
            digits.setSecondSize(progress1);
            digits.setFirstDigit(hours / 10);
            digits.setSecondDigit(hours % 10);
            digits.setThirdDigit(value0 / 10);
            digits.setFourthDigit(value0 % 10);

            digits.animateTo(targetHours / 10,
                    targetHours % 10,
                    targetValue0 / 10,
                    targetValue0 % 10,
                    targetProgress0,
                    targetProgress1);
        }

        /**
         * Uses the same conditions as getTimeHour1 and getTimeHour2, with a given phase.
         */
        private float hourTickProgress(int phase) {
            if (currentTime.hours % 10 == 9 && currentTime.minutes == 59 && currentTime.seconds == 59) {
                return easeProgress(800, phase);
            }

            return 0.0f;
        }

        private float hourProgressAt(int phase) {
            if (currentTime.minutes == 59 && currentTime.seconds == 59) {
                return easeProgress(800, phase);
            }

            return 0.0f;
        }

        private void resetHours(ClockDigits digits, int maxValue, TimeUtils.Breakdown target) {
            int targetHours = (int) target.hours;
            int targetValue0 = nextIndex(targetHours, maxValue);
            float progress0 = hourTickProgress((int) target.millis);
            float progress1 = hourProgressAt((int) target.millis);

            digits.setAnimating(true);

            digits.setDigitsImmediate(targetHours / 10,
                    targetHours % 10,
                    targetValue0 / 10,
                    targetValue0 % 10,
                    progress0,
                    progress1);
        }

        /**
         * startMillis is reset after every frame, so elapsedMillis accumulates the frame gaps.
         * Once cancelled, only the seconds group keeps growing. When the duration is reached, the
         * groups stop animating, transitioning clears and the end action runs; otherwise the
         * runnable reposts. With running false it does nothing and is never reposted.
         */
        @Override
        public void run() {
            if (running) {
                long elapsed =  AnimationUtils.currentAnimationTimeMillis() - startMillis;
                elapsedMillis += elapsed;
                float fraction = (float) elapsedMillis / durationMillis;
                float interpolation = interpolator.getInterpolation(fraction);
                secondsDigits.setTargetSizes(interpolation, interpolation);
                if (!cancelled) {
                    minuteDigits.setTargetSizes(interpolation, interpolation);
                    hourDigits.setTargetSizes(interpolation, interpolation);
                }

                if (elapsedMillis >= durationMillis) {
                    transitioning = false;
                    secondsDigits.setAnimating(false);
                    minuteDigits.setAnimating(false);
                    hourDigits.setAnimating(false);
                    if (endAction != null) {
                        endAction.run();
                    }
                } else {
                    ViewCompat.postOnAnimation(StopWatchClockView.this, this);
                }

                startMillis = AnimationUtils.currentAnimationTimeMillis();
                invalidate();
            }
        }

        private Runnable endAction;

        public void setEndAction(Runnable action) {
            endAction = action;
        }

        /**
         * Relies on TimeUtils.Breakdown to convert to and from milliseconds; a result below zero
         * is clamped to 0.
         */
        private void subtractElapsed(TimeUtils.Breakdown time, int duration) {
            long ms = time.toMillis();
            ms -= duration;
            if (ms < 0) {
                ms = 0;
            }
            time.setFromMillis(ms);
        }

        /**
         * With transition true the runnable keeps going but freezes the minute and hour sizes.
         * With false it stops at its next frame without running the end action.
         */
        public void cancel(boolean transition) {

            if (transition) {
                transitioning = true;
                cancelled = true;
                minuteDigits.setAnimating(false);
                hourDigits.setAnimating(false);
            } else {
                running = false;
            }
        }

        public boolean isCancelled(){
            return cancelled;
        }
    };

    /**
     * Pushes currentTime into the digit groups along with each group's successor, mod 100 for
     * hours and 60 for minutes and seconds, and the roll progress for the current phase.
     */
    private void refreshTime() {
        updateDigits(currentTime,
                nextIndex((int) currentTime.hours, 100), // target digits
                getTimeHour1(),
                getTimeHour2(),
                nextIndex((int) currentTime.minutes, 60), // target digits
                getTimeMinute1(),
                getTimeMinute2(),
                nextIndex((int) currentTime.seconds, 60), // target digits
                getTimeSecond1(),
                getTimeSecond2());
    }

    /**
     * Each successor value is split into tens and units: the hour one from the second argument,
     * the minute one from the fifth and the second one from the eighth. For example, a minute
     * successor of 43 puts 4 and 3 in the minute group's third and fourth slots. All progresses
     * pass through the interpolator, and milliseconds show only hundreds and tens, so 487 gives 4
     * and 8.
     */
    private void updateDigits(TimeUtils.Breakdown digit, int maxSecond0, float progress0Hour,
                              float progress1Hour, int maxMinute0, float progress0Minute,
                              float progress1Minute, int maxSecond0Time, float progress0Second,
                              float progress1Second) {

        int maxSecond1 = maxSecond0 % 10;
        int maxHour1 = maxSecond0 / 10;

        int maxMinute0Hour = maxMinute0 % 10;
        int maxMinute0Time = maxMinute0 / 10;

        int maxMinute1 = maxSecond0Time % 10;
        int maxHour0 = maxSecond0Time / 10;

        progress0Hour = interpolator.getInterpolation(progress0Hour);
        progress1Hour = interpolator.getInterpolation(progress1Hour);
        progress0Minute = interpolator.getInterpolation(progress0Minute);
        progress1Minute = interpolator.getInterpolation(progress1Minute);
        progress0Second = interpolator.getInterpolation(progress0Second);
        progress1Second = interpolator.getInterpolation(progress1Second);

        hourDigits.setFirstDigit((int) digit.hours / 10);
        hourDigits.setSecondDigit((int) digit.hours % 10);
        hourDigits.setThirdDigit(maxHour1);
        hourDigits.setFourthDigit(maxSecond1);
        hourDigits.setFirstSize(progress0Hour);
        hourDigits.setSecondSize(progress1Hour);

        minuteDigits.setFirstDigit((int) digit.minutes / 10);
        minuteDigits.setSecondDigit((int) digit.minutes % 10);
        minuteDigits.setThirdDigit(maxMinute0Time);
        minuteDigits.setFourthDigit(maxMinute0Hour);
        minuteDigits.setFirstSize(progress0Minute);
        minuteDigits.setSecondSize(progress1Minute);

        secondsDigits.setFirstDigit((int) digit.seconds / 10);
        secondsDigits.setSecondDigit((int) digit.seconds % 10);
        secondsDigits.setThirdDigit(maxHour0);
        secondsDigits.setFourthDigit(maxMinute1);
        secondsDigits.setFirstSize(progress0Second);
        secondsDigits.setSecondSize(progress1Second);

        millisDigits.setFirstDigit((int) digit.millis / 100);
        millisDigits.setSecondDigit((int) (digit.millis % 100) / 10);
    }

    /**
     * Center of the group's bounds shifted by this view's left and top, which puts it in the
     * parent's coordinates for colour sampling.
     */
    public Point getDigitCenter(ClockDigits clockDigits)
    {
        RectF bounds = clockDigits.getBounds(true);

        return new Point((int) (bounds.centerX() + getLeft()),
                (int) (bounds.centerY() + getTop()));
    }
}
