/*
 * Hosts a clock and a next-alarm label outside the preview grid, placing them around a vertical
 * point the clock chooses. The constructor decides once whether a next-alarm view exists: it is
 * inflated in portrait, on tablets, or when the Daydream attribute is true, and otherwise a plain
 * View takes its slot so the child count is the same either way. onLayout treats child 0 as a
 * ClockView and the last child as the alarm slot, with a second clock at index 1 when there are
 * three children. The public methods find the NextAlarmView by type and do nothing when there is
 * none.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;

public class ClockContainerDetatched extends ViewGroup {

    /**
     * Vertical gap in pixels between the clock's bottom edge and the next-alarm view, read from
     * dimension resources once at construction.
     */
    private final int nextAlarmPadding;
    /**
     * Pixels subtracted from the centred left edge of the next-alarm view, so a positive value
     * shifts it left.
     */
    private final int nextAlarmHorizontalCorrection;

    public ClockContainerDetatched(Context context) {
        this(context, null);
    }

    public ClockContainerDetatched(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockContainerDetatched(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        nextAlarmPadding = context.getResources().getDimensionPixelSize(R.dimen.next_alarm_padding);
        nextAlarmHorizontalCorrection = context.getResources().getDimensionPixelSize(R.dimen.next_alarm_horizontal_correction);

        /*
         * Inflate dynamic children
         */
        final Resources.Theme theme = context.getTheme();
        TypedArray a = theme.obtainStyledAttributes(
                attrs,
                R.styleable.Daydream,
                defStyle, 0);
        boolean dayDream;
        try {
            // Index 0 is the first attribute of the Daydream styleable array; it defaults to false
            // when neither XML nor style sets it.
            dayDream = a.getBoolean(0, false);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            a.recycle();
        }

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);

        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait || isTablet || dayDream) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.next_alarm_view, this, true);
        } else {
            // The placeholder keeps the child count equal to the inflated case, so onLayout's
            // checks for 2 and 3 still hold; as a plain View it fails the NextAlarmView test and
            // is never laid out.
            addView(new View(context));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this container's own size from the specs; measureChildren then
        // measures every child against the same specs so onLayout can read their measured sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        // Three children means a second ClockView sits at index 1; with any count other than 2 or
        // 3 nothing is laid out.
        boolean showSecondsClock = childCount == 3;
        if (childCount == 2 || showSecondsClock) {
            ClockView clock = (ClockView) getChildAt(0);
            if (clock != null) {
                float clockMiddlePosition = clock.getHeightPositionFactor();

                int clockHeight = clock.getMeasuredHeight();
                // The clock's centre lands at its height factor times the container height, e.g.
                // factor 0.4, container 1000 and clock 200 give top 400 - 100 = 300.
                int clockTop = (int) (clockMiddlePosition * getHeight()) - clockHeight / 2;

                int clockWidth = clock.getMeasuredWidth();
                int clockLeft = getWidth() / 2 - clockWidth / 2;

                clock.layout(clockLeft, clockTop, clockLeft + clockWidth, clockTop + clockHeight);

                View views = getChildAt(childCount - 1);
                if (views != null && views instanceof NextAlarmView) {
                    NextAlarmView nextAlarm = (NextAlarmView) views;
                    int height = nextAlarm.getMeasuredHeight();
                    // The alarm view starts below the clock's bottom edge, after the fixed padding
                    // plus a correction supplied by the clock.
                    int top2 = clockTop + clockHeight + nextAlarmPadding + clock.getNextAlarmPaddingCorrection();

                    int width = nextAlarm.getMeasuredWidth();
                    int left2 = getWidth() / 2 - width / 2 - nextAlarmHorizontalCorrection;
                    nextAlarm.layout(left2, top2, left2 + width, top2 + height);
                }
            }

            if (showSecondsClock) {
                // Child 1 is centred the same way as child 0, independently of the alarm view.
                ClockView life = (ClockView) getChildAt(1);
                float clockMiddlePosition = life.getHeightPositionFactor();
                int clockHeight = life.getMeasuredHeight();
                int clockTop = (int) (clockMiddlePosition * getHeight()) - clockHeight / 2;
                int clockWidth = life.getMeasuredWidth();
                int clockLeft = getWidth() / 2 - clockWidth / 2;
                life.layout(clockLeft, clockTop, clockLeft + clockWidth, clockTop + clockHeight);
            }
        }
    }

    public void setColorSampler(ColorLookup pager) {
        NextAlarmView view = getNextAlarmView();
        if (view != null) {
            view.setSampler(pager);
        }
    }

    public void updateNextAlarm(int currentPositionProximityToNextClock, float positionFraction, int positionOffsetPixels) {
        NextAlarmView view = getNextAlarmView();
        if (view != null) {
            view.onPageScrolled(currentPositionProximityToNextClock, positionFraction, positionOffsetPixels);
        }
    }

    /**
     * Returns the first NextAlarmView child, or null in the placeholder case, which makes each
     * public alarm method a no-op.
     */
    public NextAlarmView getNextAlarmView() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof NextAlarmView) {
                return (NextAlarmView) child;
            }
        }
        return null;
    }

    public void clearAnimationListener() {
        NextAlarmView view = getNextAlarmView();
        if (view != null) {
            // The cast selects the fadeOut overload that takes an AnimatorListener, passing null
            // for no listener.
            view.fadeOut((Animator.AnimatorListener) null);
        }
    }

    public void animateNextAlarm() {
        NextAlarmView view = getNextAlarmView();
        if (view != null) {
            view.fadeIn();
        }
    }

    public void hideNextAlarm() {
        NextAlarmView view = getNextAlarmView();
        if (view != null) {
            // Hides the view at once, without animation, while it keeps its place in the layout.
            view.setAlpha(0);
        }
    }
}
