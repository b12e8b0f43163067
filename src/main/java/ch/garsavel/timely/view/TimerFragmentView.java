/*
 * Lays out a stopwatch screen around a circular StopWatchClockView. onLayout places the clock and
 * the title either side by side or stacked, puts the start/stop button on the clock centre, and
 * puts the plus and reset buttons on a row below it derived from the clock radius. Touches inside
 * the clock circle fire the time-up alarm listener and drive the start/stop press, release and
 * click handler. Colours are sampled from a ColorLookup at each child's position when the bounds
 * change or item 2 is checked; TimerFragmentView_ supplies the child views and resource values.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.FontUtil;

import javax.inject.Inject;

public class TimerFragmentView extends InjectableViewGroup implements ItemCheckListener {
    protected TextView title;

    Button plusButton;

    ImageButton resetButton;

    StartStopImageButton startStop;

    StopWatchClockView timerClock;

    private ColorLookup colorSampler;

    protected int paddingTop;
    protected int paddingBottom;
    protected int titleSize;
    protected String secondShorthand;

    boolean twoPaneStopwatch;

    @Inject
    BackgroundThemeChangeRegistry backgroundThemeChangeRegistry;

    @Inject protected FontUtil fontUtil;

    private Runnable clickHandler;

    boolean isTwoPane;

    private float titleFraction;
    private Runnable stopTimeUpAlarmListener;

    private final float buttonsFactor;

    public TimerFragmentView(Context context) {
        this(context, null);
    }

    public TimerFragmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection fills backgroundThemeChangeRegistry and fontUtil, which onAttachedToWindow and
        // updateTypeface later use without null checks.
        ViewInjector.injectView(this);
        titleFraction = getResources().getFraction(R.dimen.timer_stopwatch_title_fraction, 1, 1);
        buttonsFactor = getResources().getFraction(R.dimen.timer_stopwatch_buttons_factor, 1, 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached; the matching unregister in onDetachedFromWindow
        // stops the registry holding a view that is no longer in a window.
        backgroundThemeChangeRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        backgroundThemeChangeRegistry.unregister(this);
    }

    public void setStopTimeUpAlarmListener(Runnable stopTimeUpAlarmListener) {
        this.stopTimeUpAlarmListener = stopTimeUpAlarmListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured at their natural size with no constraint, while this group takes
        // exactly the sizes its parent offers, whatever the spec mode.
        int x = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                y = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildren(x, y);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public int getCircleCenterY() {
        // The clock reports its centre in its own coordinates, so its top is added to get this
        // view's y. x needs no offset because both layouts put the clock at left 0.
        return timerClock.getCenter().y + timerClock.getTop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int _t = paddingTop;
        int _b = getHeight() - paddingBottom;

        int height = _b - _t;

        if (twoPaneStopwatch) {
            layoutHorizontal(height, _t, _b);
        } else {
            layoutVertical(height, _t, _b);
        }

        int radius = timerClock.getRadius();
        int xc = timerClock.getCenter().x;
        int yc = timerClock.getCenter().y + timerClock.getTop();

        float outerPlane = buttonsFactor * radius;
        // The row offset is radius * sqrt(buttonsFactor^2 - 1). With radius 100 and factor 1.25,
        // sqrt(15625 - 10000) = 75, so the plus and reset row sits 75 px below the clock centre. A
        // factor below 1 makes sqrt return NaN, and the cast turns that into 0.
        int plane = (int) Math.sqrt(outerPlane * radius * buttonsFactor - radius * radius);

        int yc2 = yc + plane;

        // start/stop button centred on the clock
        int w = startStop.getMeasuredWidth();
        int h = startStop.getMeasuredHeight();
        startStop.layout(xc - w/2, yc - h/2, xc + w/2, yc + h/2);

        // reset button
        w = resetButton.getMeasuredWidth();
        h = resetButton.getMeasuredHeight();
        // Reset is right-aligned with the clock's right edge and plus is left-aligned with its
        // left edge, both centred vertically on the row yc2.
        resetButton.layout(xc + radius - w, yc2 - h/2, xc + radius, yc2 + h/2);

        // plus button
        w = plusButton.getMeasuredWidth();
        h = plusButton.getMeasuredHeight();
        plusButton.layout(xc - radius, yc2 - h / 2, xc - radius + w, yc2 + h / 2);

        // Radius and colours are refreshed only when the bounds changed, since the sampled colours
        // depend on where each child ends up.
        if (changed) {
            startStop.setRadius(timerClock.getRadius());
            updateColors();
        }
    }

    private void layoutVertical(int height, int _t, int _b) {
        // The clock is pushed down by titleFraction of the band to leave room for the title. For
        // example, a 1000 px band at 0.2 puts the clock top 200 px below paddingTop.
        int yCorrection = (int)(height * titleFraction);
        timerClock.layout(0, _t +yCorrection, getWidth(), _b);

        int yTitle = timerClock.getCenter().y + timerClock.getTop() - timerClock.getOuterRadius();
        yTitle -= paddingTop;

        int xTitle = getWidth()/2 - title.getMeasuredWidth() / 2;
        // yTitle is the gap from paddingTop to the top of the clock's outer ring, and the title is
        // centred in that gap. With paddingTop 20, the ring top at 220 and a title 40 px high, the
        // gap is 200 and the title top is 20 + 100 - 20 = 100.
        int yTitleOffset = paddingTop + yTitle/2 -(title.getMeasuredHeight()/2);
        title.layout(xTitle, yTitleOffset,
                xTitle + title.getMeasuredWidth(), yTitleOffset + title.getMeasuredHeight());
    }

    private void layoutHorizontal(int height, int _t, int _b) {
        // The integer division happens first, so a 1000 px width gives 333 * 2 = 666 px to the
        // clock.
        int clockWidth = getWidth() / 3 * 2;

        timerClock.layout(0, _t/2, clockWidth, _b);

        int width = timerClock.getCenter().x + timerClock.getRadius();

        int rightPaneWidth = getWidth() - width;

        // The title is centred horizontally in the space right of the circle's right edge and
        // vertically on the circle's centre.
        int titleCenterX = width + rightPaneWidth / 2;
        int xTitle = titleCenterX - title.getMeasuredWidth() / 2;

        int titleCenterY = timerClock.getTop() +timerClock.getCenter().y;
        int yTitleOffset = titleCenterY - (title.getMeasuredHeight()/2);

        title.layout(xTitle, yTitleOffset,
                xTitle + title.getMeasuredWidth(), yTitleOffset +title.getMeasuredHeight());
    }

    protected void updateTypeface() {
        Typeface typeface = fontUtil.getTypeface(secondShorthand);
        plusButton.setTypeface(typeface);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Point center = timerClock.getCenter();
        int decorator = timerClock.getLeft();

        int x = center.x + decorator;
        int y = center.y + timerClock.getTop();

        float xDiff = x - ev.getX();
        float yDiff = y - ev.getY();
        float radius = timerClock.getRadius();

        // Squared distances are compared, so no square root is needed. Any action inside the
        // circle, moves included, runs the listener, so setStopTimeUpAlarmListener must be called
        // before the first touch.
        if (xDiff*xDiff + yDiff*yDiff < radius*radius) {
            stopTimeUpAlarmListener.run();
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point center = timerClock.getCenter();
        int decorator = timerClock.getLeft();

        int x = center.x + decorator;
        int y = center.y + timerClock.getTop();

        float xDiff = x - event.getX();
        float yDiff = y - event.getY();
        float radius = timerClock.getRadius();

        int action = event.getAction();
        // Press and release count only when the touch falls inside the clock circle, which is
        // computed the same way as in onInterceptTouchEvent.
        if (xDiff*xDiff + yDiff*yDiff < radius*radius) {
            if (action == MotionEvent.ACTION_UP) {
                setStartStopPressed(false);
                if (clickHandler != null) {
                    clickHandler.run();
                }
            } else if (action == MotionEvent.ACTION_DOWN) {
                pressStartStop();
            }
        }

        // A cancelled gesture releases the button with wasHeld true, wherever the pointer is.
        if (action == MotionEvent.ACTION_CANCEL) {
            setStartStopPressed(true);
        }

        // Returning true for every event keeps this view receiving the rest of the gesture, so the
        // UP that follows a DOWN arrives here.
        return true;
    }

    public void setClickHandler(Runnable action) {
        this.clickHandler = action;
    }

    public boolean isRunning() {
        return startStop.isPendingPress();
    }

    private void pressStartStop() {
        startStop.press();
    }
    private void setStartStopPressed(boolean wasHeld) {
        startStop.release(wasHeld);
    }

    private int sampleColor(Point point, ContrastColors.ColorPreset preset) {
        int y = point.y;
        int x = point.x;
        // The sampler gives an index at the point, with 2 passed as given. That index is combined
        // with the sampler's top sample and the preset into an ARGB colour. colorSampler must be
        // set before the first layout that changes bounds.
        int index = colorSampler.getIndexAt(x, y, 2);
        return ContrastColors.computeBackgroundArgb(colorSampler.getTopSample(), index, preset);
    }

    public void setColorSampler(ColorLookup colorSampler) {
        this.colorSampler = colorSampler;
    }

    private void updateColors() {
        Point screenPixel = new Point(timerClock.getCenter());
        screenPixel.x += getParentLeft();
        screenPixel.y += timerClock.getTop();

        startStop.setColorFilter(sampleColor(
                screenPixel,
                ContrastColors.ColorPreset.SATURATED_TEXT));
        startStop.applySampler(colorSampler);

        Point plusButtonPoint = new Point((int)plusButton.getX() + getLeft() + getParentLeft(), (int)plusButton.getY());
        plusButton.setTextColor(sampleColor(plusButtonPoint, ContrastColors.ColorPreset.ACTION_BUTTON));

        Point resetButtonPoint = new Point((int)resetButton.getX() + getLeft() + getParentLeft(),
                (int)resetButton.getY());
        resetButton.setColorFilter(sampleColor(resetButtonPoint, ContrastColors.ColorPreset.ACTION_BUTTON));

        Point titlePoint = new Point((int)title.getX() + getParentLeft(), (int)title.getY());
        title.setTextColor(sampleColor(titlePoint, ContrastColors.ColorPreset.TEXT_LOW));

        invalidate();
    }

    private int getParentLeft() {
        if (isTwoPane) {
            // Only in two-pane mode are sample x positions shifted by the parent's left edge, with
            // the parent cast to View; otherwise 0 is added.
            return ((View)getParent()).getLeft();
        }

        return 0;
    }

    @Override
    public void onItemChecked(int position, boolean itemChecked) {
        if (position == 2) {
            updateColors();
        }
    }

    public void setEndOfGlowListener(Runnable onReleaseListener) {
        startStop.setOnReleaseListener(onReleaseListener);
    }
}
