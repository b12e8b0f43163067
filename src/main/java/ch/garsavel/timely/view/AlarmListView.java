/*
 * Shows alarms as a vertical stack of CardView children inside an AlarmListScrollView parent, lets
 * the user swipe a card right to delete it, and animates cards as alarms are added, updated,
 * synced or removed. Each mutation edits the alarms list and the children together, then
 * queueLayout snapshots every card's current top, with any change or removal, into pendingLayouts.
 * On the next pre-draw one snapshot is applied, animating moves, pop-ins and fades, and
 * onLayoutSettled waits before the next is taken. Swipes made while animating wait in removalQueue
 * until the layout queue drains. onLayout also rebuilds a curve of alarm time values against card
 * position for getCurveValue, and pushes scroll offsets to the cards. setAlarms must supply the
 * list, and the view must be attached, before methods that read alarms or scrollView are called.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.curve.LookupTable;
import ch.garsavel.timely.curve.SplineInterpolator;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Change;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.fragment.AlarmFragment;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.util.AlarmSorter;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.CardAnimator;

import com.google.api.client.util.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Queues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.inject.Inject;

/**
 * Children are expected to be CardView instances in the same order as alarms; queueLayout,
 * buildCurve and diffAlarms index both by the same position, so a change to one must be mirrored
 * in the other.
 */
public class AlarmListView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener, ViewTreeObserver.OnPreDrawListener, CardView.AlarmChangeListener, CardView.LocallyOffWarningListener,
        CardView.TimeChangingListener, CardView.TimezoneWarningListener, ItemCheckListener {

    /**
     * How a queued change animates its card: UI runs CardAnimator.animateCardIn from a time bar,
     * TWO_PANE starts nothing but still counts as a change, SYNC pops the card in from zero scale.
     */
    private enum ChangeType {
        UI,
        TWO_PANE,
        SYNC
    }

    public interface OnAlarmClickListener {
        public void onAlarmClick(CardView view);
    }

    public interface OnAlarmLongClickListener {
        public void onAlarmLongClick(CardView view);
    }

    public interface OnAnimationFinishedListener {
        public void onAnimationFinished();
    }

    public interface OnAlarmRemovedListener {
        public void onAlarmRemoved(AlarmClock alarm);
    }

    /**
     * Moves a dismissed card right at a constant speed, once per animation frame, re-posting
     * itself until its alpha reaches zero. offset holds the fling velocity in pixels per second;
     * e.g. 2000 px/s after 250 ms adds 500 px to the start translation.
     */
    private final class DismissAnimator implements Runnable {

        View view;
        float offset;
        float startTranslation;
        long startTime;

        public DismissAnimator(View view, float velocity) {
            this.view = view;
            this.offset = velocity;
            this.startTranslation = view.getTranslationX();
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
        }

        @Override
        public void run() {
            long startDelay = AnimationUtils.currentAnimationTimeMillis() - startTime;
            float translation = startTranslation + offset * (startDelay / 1000.0f);
            view.setTranslationX(translation);

            // alphaForOffset clamps at 0, so once the card has travelled half the view width the
            // alpha is 0 and the loop stops posting; e.g. width 1000, translation 500 gives 0.
            float alpha = alphaForOffset(translation);
            view.setAlpha(Math.max(0f, alpha));

            if (alpha > 0) {
                ViewCompat.postOnAnimation(AlarmListView.this, this);
            }
        }
    }

    /**
     * Per-alarm instruction carried by a queued layout: the animation type plus, for UI changes,
     * the time bar and listener handed to CardAnimator.
     */
    private static class PendingChange {
        ChangeType type;
        SetTimeBarView timeBar;
        Animator.AnimatorListener listener;

        public PendingChange(ChangeType type, SetTimeBarView timeBar, Animator.AnimatorListener listener) {
            this.type = type;
            this.timeBar = timeBar;
            this.listener = listener;
        }
    }

    /**
     * removed true marks a swiped card, which is only detached after a delay; false makes the card
     * shrink and fade out in place.
     */
    private static class PendingRemoval {
        boolean removed;

        private PendingRemoval(boolean removed) {
            this.removed = removed;
        }
    }

    /**
     * One card's entry in a queued snapshot: the top it had when the change was queued (or from a
     * supplied map), used as the start of its move, plus an optional change or removal;
     * applyChange checks change before removal.
     */
    private static class LayoutEntry {
        int top;
        PendingChange change;
        PendingRemoval removal;
    }

    /**
     * Alarm list whose order matches the child cards; the list passed to setAlarms is kept by
     * reference and the add methods mutate it in place.
     */
    private List<AlarmClock> alarms;
    /**
     * Alarm time value by scaled card position, rebuilt by updateCurve and read by getCurveValue.
     */
    private LookupTable curve;
    private ThemeColorSet colorParams;
    private ColorLookup sampler;
    @Inject BackgroundThemeChangeRegistry registry;

    private AlarmListScrollView scrollView;
    private LayoutInflater inflater;
    private OnAlarmRemovedListener alarmRemovedListener;
    private CardView.AlarmChangeListener alarmModifiedListener;
    private OnAlarmClickListener alarmClickListener;
    private OnAlarmLongClickListener alarmLongClickListener;
    private OnAnimationFinishedListener animationFinishedListener;
    private CardView.TimeChangingListener timeChangingListener;
    private CardView.TimezoneWarningListener timezoneWarningListener;
    private CardView.LocallyOffWarningListener locallyOffWarningListener;

    private float downX;
    private float downY;
    /**
     * Minimum rightward x velocity, in pixels per second, for a released swipe to dismiss; as a
     * Java field default it starts at 0, so then any rightward release speed dismisses.
     */
    float flingVelocity;
    private float touchSlop;

    private VelocityTracker velocityTracker;
    private CardView swipingCard;
    /**
     * Set by setContentEnabled(false); while true no new swipe is started.
     */
    private boolean contentDisabled;
    /**
     * Cards swiped while animating is true; onSwipeSettled removes them one at a time after the
     * layout queue is empty.
     */
    private Queue<CardView> removalQueue = Queues.newArrayDeque();
    /**
     * Snapshots built by queueLayout, applied one per pre-draw by applyNextLayout.
     */
    private Queue<Map<AlarmClock.Id, LayoutEntry>> pendingLayouts = Queues.newArrayDeque();

    /**
     * True from queueLayout or snapBack until both queues drain; while set, swiped cards go to
     * removalQueue instead of being removed at once.
     */
    private boolean animating;
    /**
     * Limits the rotating interpolator to the first card per applied snapshot that moves up;
     * applyState resets it.
     */
    private boolean rotationApplied;
    /**
     * Set whenever the set or order of cards changes; the next onLayout then rebuilds the curve
     * once.
     */
    private boolean layoutDirty = true;

    /**
     * Set by markScrollTime; a touch on a card within 450 ms of it leaves the gesture to the
     * scroll view.
     */
    private long lastScrollTime;
    private float childrenAlpha = 1.0f;
    /**
     * Starts true so the first onLayout with changed bounds builds colour params; onItemChecked
     * sets it again to force a rebuild.
     */
    private boolean colorParamsDirty = true;

    /**
     * Layout values read by onMeasure and onLayout; with cardHeight 0 every card is measured zero
     * high.
     */
    int horizontalOffset;
    int cardHeight;
    int spacing;

    public AlarmListView(Context context) {
        this(context, null);
    }

    public AlarmListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection runs in the constructor because onAttachedToWindow uses registry.
        ViewInjector.injectView(this);

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent must be an AlarmListScrollView; onLayout, the touch handlers and the scroll
        // helpers all use scrollView, so they assume the view is attached.
        scrollView = (AlarmListScrollView) getParent();
        registry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registry.unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int top = getPaddingTop() + spacing;

        // Every child is measured with the first card's width, so cards are assumed to share one
        // width; with no children the width spec is 0.
        int cardWidth = getChildCount() > 0 ? ((CardView) getChildAt(0)).getCardWidth() : 0;
        int cardWidthSpec = MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY);
        int cardHeightSpec = MeasureSpec.makeMeasureSpec(cardHeight, MeasureSpec.EXACTLY);

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            child.measure(cardWidthSpec, cardHeightSpec);
            top += child.getMeasuredHeight() + spacing;
        }

        // Height is at least what the parent offers, so a short list still fills the scroll view;
        // e.g. top padding 10, spacing 8 and three cards of 100 give top = 18 + 3 × 108 = 342
        // before bottom padding.
        int height = Math.max(top + getPaddingBottom(), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int top = getPaddingTop() + spacing;

        for (int i = 0; i < childCount; ++i) {
            CardView child = (CardView) getChildAt(i);
            // Centres the card in this view and shifts it by horizontalOffset; e.g. width 1080,
            // card 900: left = 540 − 450 + offset = 90 + offset.
            final int left = (r - l) / 2 - child.getMeasuredWidth() / 2 + horizontalOffset;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            // Removed cards are still placed at the current top but don't advance it, so the next
            // card takes their slot while they animate out and the total height shrinks.
            if (!child.isRemoved()) {
                top += child.getMeasuredHeight() + spacing;
            }
        }

        int totalHeight = top + getPaddingBottom();

        // Colour params depend on this view's width and the scroll view's height, so they are only
        // rebuilt when bounds change and the dirty flag is set.
        if (changed) {
            applyColorParams();
        }

        // The curve needs the new child positions, and scrollToFit needs the total height, before
        // cards are told their scroll offsets.
        updateCurve();
        scrollToFit(totalHeight);
        updateCardPositions(scrollView.getScrollY());
    }

    /**
     * Measures and lays out at the current size right away, so cards just marked removed lose
     * their slot without waiting for a requested layout pass.
     */
    void remeasure() {
        forceLayout();
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }

    /**
     * Only watches the gesture: it takes over a move that goes right by more than the touch slop
     * and mostly sideways, so onTouchEvent starts the swipe, and hands leftward or vertical moves
     * back to the scroll view.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reset the velocity tracker back to its initial state.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();

            if (findChildAt((int) ev.getY(), (int) ev.getX()) != null) {
                // A down on a card stops the scroll view from intercepting, unless a scroll ended
                // less than 450 ms ago, so a tap right after a fling keeps scrolling.
                if (System.currentTimeMillis() - lastScrollTime > 450) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            }
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            final float deltaX = ev.getX() - downX;
            final float deltaY = ev.getY() - downY;

            if (swipingCard == null && deltaX > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                return true;
            } else if (swipingCard == null && ((downX - ev.getX() > touchSlop) || (Math.abs(downY - ev.getY()) > touchSlop))) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            }
        }

        return false;
    }

    /**
     * Drives the swipe: down claims the gesture when on a card, the first rightward move past slop
     * picks the card under the finger, later moves slide and fade it, and up dismisses on a fast
     * enough rightward fling or snaps it back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reset the velocity tracker back to its initial state.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();

            if (findChildAt((int) ev.getY(), (int) ev.getX()) != null) {
                if (System.currentTimeMillis() - lastScrollTime > 450) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            final float deltaX = ev.getX() - downX;
            final float deltaY = ev.getY() - downY;

            if (swipingCard == null && deltaX > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                if (!contentDisabled) {
                    swipingCard = (CardView) findChildAt((int) ev.getY(), (int) ev.getX());
                    // A card that is already being dismissed can't be grabbed again.
                    if (swipingCard != null && !swipingCard.isDismissing()) {
                        ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(true);
                        // downX is reset to where the swipe starts, so the card's translation
                        // begins at 0 instead of jumping by the slop distance.
                        downX = ev.getX();
                    } else {
                        swipingCard = null;
                    }
                }
            }

            // Without a swipe, leftward or vertical movement past slop releases the gesture to the
            // scroll view.
            if (swipingCard == null && ((downX - ev.getX() > touchSlop) || (Math.abs(downY - ev.getY()) > touchSlop))) {
                scrollView.requestDisallowInterceptTouchEvent(false);
                return false;
            }

            if (swipingCard != null) {
                // e.g. width 1000 and offset 250 give alpha 1 − 0.5 = 0.5.
                float offsetX = ev.getX() - downX;
                swipingCard.setTranslationX(offsetX);
                swipingCard.setAlpha(alphaForOffset(offsetX));
            }

            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (swipingCard != null) {
                // Units of 1000 give pixels per second; only a rightward speed above flingVelocity
                // dismisses, and a leftward fling snaps back.
                velocityTracker.computeCurrentVelocity(1000);
                if (velocityTracker.getXVelocity() > flingVelocity) {
                    dismissCard(swipingCard, velocityTracker.getXVelocity());
                    onCardSwiped(swipingCard);
                } else {
                    snapBack();
                }
            }
            swipingCard = null;
        }

        // A cancelled gesture puts a half-swiped card back rather than leaving it moved.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (swipingCard != null) {
                snapBack();
            }
            swipingCard = null;
            velocityTracker.addMovement(ev);
        }

        return false;
    }

    /**
     * Fades the card back to full alpha and slides it to x = 0; animating stays true until the
     * fade ends, so swipes in the meantime are queued.
     */
    private void snapBack() {
        final View card = swipingCard;
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(card.getAlpha(), 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                card.setAlpha((Float) animation.getAnimatedValue());
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onSwipeSettled();
            }
        });
        animator.start();

        card.animate().translationX(0);
    }

    /**
     * Continuation after each animation step: queued layout snapshots go first, then queued swipe
     * removals, and only when both are empty is animating cleared and the listener told.
     */
    private void onSwipeSettled() {
        if (!pendingLayouts.isEmpty()) {
            scheduleLayoutPass();
        } else if (!removeNextPending()) {
            animating = false;
            if (animationFinishedListener != null) {
                animationFinishedListener.onAnimationFinished();
            }
        }
    }

    /**
     * Linear fade that reaches 0 at half the view width in either direction; e.g. width 800:
     * offset 200 gives 0.5, offset 400 or more gives 0.
     */
    private float alphaForOffset(float offsetX) {
        return Math.max(0f, 1.0f - 2f * Math.abs(offsetX) / getWidth());
    }

    /**
     * Marking the card as dismissing keeps onTouchEvent from grabbing it again while
     * DismissAnimator moves it.
     */
    private void dismissCard(CardView swipingCard2, float velocity) {
        swipingCard2.setDismissing(true);
        ViewCompat.postOnAnimation(this, new DismissAnimator(swipingCard2, velocity));
    }

    /**
     * Linear search by alarm id over all children, removed ones included; null when none matches.
     */
    public CardView findCard(AlarmClock.Id id) {
        for (int i = 0; i < getChildCount(); ++i) {
            CardView child = (CardView) getChildAt(i);
            if (child.getAlarmClock().getId().equals(id)) {
                return child;
            }
        }

        return null;
    }

    /**
     * Converts the card's bounds to window coordinates using the window location of this view's
     * grandparent, minus the scroll offset; e.g. grandparent at (0, 200), card top 900, scrollY
     * 500 gives top 600. An empty Rect when no card has the id.
     */
    public Rect getCardRect(AlarmClock.Id id) {
        final CardView card = findCard(id);

        if (card != null) {
            int[] scrollViewLocation = new int[2];
            ((View) getParent().getParent()).getLocationInWindow(scrollViewLocation);

            return new Rect(card.getLeft() + scrollViewLocation[0],
                    card.getTop() - scrollView.getScrollY() + scrollViewLocation[1],
                    card.getRight() + scrollViewLocation[0],
                    card.getBottom() - scrollView.getScrollY() + scrollViewLocation[1]);
        } else {
            return new Rect();
        }
    }

    /**
     * Takes y before x; strict comparisons mean a point exactly on a card's edge matches no card.
     */
    private View findChildAt(int y, int x) {
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            if (y > child.getTop() && y < child.getBottom() && x > child.getLeft() && x < child.getRight()) {
                return child;
            }
        }

        return null;
    }

    public void setChildrenLayerType(int layerType) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            getChildAt(i).setLayerType(layerType, null);
        }
    }

    /**
     * The value is kept so cards bound later by bindCard start at the same alpha.
     */
    public void setChildrenAlpha(float alpha) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            getChildAt(i).setAlpha(alpha);
        }

        childrenAlpha = alpha;
    }

    /**
     * Lets alpha on this view be applied to each child directly without an offscreen buffer.
     */
    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    public void setOnAlarmRemovedListener(OnAlarmRemovedListener listener) {
        this.alarmRemovedListener = listener;
    }

    public void setOnAnimationFinishedListener(OnAnimationFinishedListener listener) {
        this.animationFinishedListener = listener;
    }

    public void setOnAlarmModifiedListener(CardView.AlarmChangeListener listener) {
        this.alarmModifiedListener = listener;
    }

    public void setOnAlarmClickListener(OnAlarmClickListener listener) {
        this.alarmClickListener = listener;
    }

    public void setOnAlarmLongClickedListener(OnAlarmLongClickListener listener) {
        this.alarmLongClickListener = listener;
    }

    public void setOnTimezoneWarningClickedListener(CardView.TimezoneWarningListener listener) {
        this.timezoneWarningListener = listener;
    }

    public void setOnLocallyOffWarningClickedListener(CardView.LocallyOffWarningListener listener) {
        this.locallyOffWarningListener = listener;
    }

    public void setOnTimeChangingListener(CardView.TimeChangingListener listener) {
        this.timeChangingListener = listener;
    }

    /**
     * Rebuilds every card without animation in the given list order, which is not sorted here, and
     * marks the curve for rebuilding.
     */
    public void setAlarms(List<AlarmClock> alarms, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        this.alarms = alarms;

        removeAllViews();

        for (AlarmClock alarm : alarms) {
            addView(createCard(alarm, devices, selectedDevice, settings, cardState, is24HourMode));
        }

        layoutDirty = true;

        requestLayout();
    }

    /**
     * True once setAlarms has supplied a list, even an empty one.
     */
    public boolean hasAlarms() {
        return alarms != null;
    }

    /**
     * Inflates a card without a parent, gives it the current colour params, collapses it, binds
     * its data and routes all of its callbacks through this view, so the listeners set here
     * receive them.
     */
    private CardView createCard(AlarmClock alarmClock, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        CardView cv = (CardView) inflater.inflate(R.layout.alarm_card, null);
        cv.setColorParamsRange(colorParams);
        cv.applyExpandState(false);
        bindCard(cv, alarmClock, devices, selectedDevice, settings, cardState, is24HourMode);

        cv.setOnClickListener(this);
        cv.setOnLongClickListener(this);
        cv.setOnTimeChangingListener(this);
        cv.setOuterClickListener(this);
        cv.setOnTimezoneWarningClickedListener(this);
        cv.setOnLocallyOffWarningClickedListener(this);

        return cv;
    }

    private void bindCard(CardView cardView, AlarmClock alarmClock, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        cardView.bindAlarm(alarmClock, devices, selectedDevice, settings, cardState, is24HourMode, this, true);
        cardView.setAlpha(childrenAlpha);
    }

    /**
     * Applies one snapshot to the current children by alarm id. If any card started an animation,
     * the next snapshot waits for onLayoutSettled; otherwise the next one is applied at once.
     */
    private void applyState(Map<AlarmClock.Id, LayoutEntry> state) {
        rotationApplied = false;
        boolean scheduledGlobalTrigger = false;

        for (int i = 0; i < getChildCount(); ++i) {
            CardView view = (CardView) getChildAt(i);
            LayoutEntry entry = state.get(view.getAlarmClock().getId());
            if (entry != null && applyChange(view, entry)) {
                scheduledGlobalTrigger = true;
            }
        }

        if (scheduledGlobalTrigger) {
            onLayoutSettled();
        } else {
            applyNextLayout();
        }
    }

    /**
     * When the content got shorter than this view and the viewport now reaches past its end,
     * scrolls back; e.g. total 1200, viewport 800, scrollY 600: 600 + 800 > 1200, so target 400.
     */
    private void scrollToFit(int totalHeight) {
        if (totalHeight < getMeasuredHeight()) {
            // the content is shorter than the measured height
            if (scrollView.getScrollY() + scrollView.getHeight() > totalHeight) {
                // we're (over)scrolled, scroll it back into the viewport
                int targetScrollY = Math.max(0, totalHeight - scrollView.getHeight());
                if (targetScrollY != scrollView.getScrollY()) {
                    setChildrenLayerType(LAYER_TYPE_NONE);
                    animateScrollTo(targetScrollY);
                }
            }
        }
    }

    /**
     * Waits the 500 ms of runAfterDelay, as long as the longest animations started here, before
     * continuing with onSwipeSettled.
     */
    void onLayoutSettled() {
        runAfterDelay(new Runnable() {
            @Override
            public void run() {
                onSwipeSettled();
            }
        });
    }

    /**
     * The scroll listener is told the final position once, then suppressed while the 400 ms
     * animation scrolls step by step, and released when it ends.
     */
    void animateScrollTo(int targetScrollY) {
        ValueAnimator animator = ValueAnimator.ofInt(scrollView.getScrollY(), targetScrollY);
        scrollView.setListenerSuppressed(true);
        scrollView.notifyScrollListener(targetScrollY, true);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollView.scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollView.setListenerSuppressed(false);
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    /**
     * Picks one action per card in order: change, then removal, then a move. Returns true when the
     * card counts as animating, which makes applyState wait before the next snapshot; a TWO_PANE
     * change starts nothing but still returns true.
     */
    private boolean applyChange(CardView view, LayoutEntry entry) {
        if (entry.change != null) {
            if (entry.change.type == ChangeType.UI) {
                scrollToCard(view);
                applyUiChange(view, entry);
                return true;
            } else if (entry.change.type == ChangeType.TWO_PANE) {
                return true;
            } else {
                applySyncChange(view, entry);
                return true;
            }
        } else if (entry.removal != null) {
            applyRemoval(view, entry);
            return true;
        } else if (entry.top != view.getTop()) {
            return applyMove(view, entry);
        }

        return false;
    }

    private void applyUiChange(CardView view, LayoutEntry entry) {
        view.setLayerType(LAYER_TYPE_NONE, null);
        CardAnimator.animateCardIn(view, entry.change.timeBar, scrollView, entry.change.listener, horizontalOffset);
        updateCardOffset(view, false);
    }

    private void applySyncChange(View view, LayoutEntry entry) {
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.setLayerType(LAYER_TYPE_HARDWARE, null);
        view.setAlpha(0);
        popIn(view);
    }

    void popIn(final View view) {
        view.animate().setDuration(400).alpha(1f).scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(LAYER_TYPE_NONE, null);
            }
        });
    }

    /**
     * Only moves whose old or new position overlaps the viewport animate; others return false and
     * the card simply stays at its new slot. The card is put back at its old top with setY and
     * animated to its laid-out top.
     */
    private boolean applyMove(CardView view, LayoutEntry entry) {
        if (view.getTop() != entry.top) {
            if (overlapsScroll(view.getTop(), view.getHeight()) || overlapsScroll(entry.top, view.getHeight())) {
                view.setLayerType(LAYER_TYPE_NONE, null);
                view.setAlpha(view.getAlpha());
                view.setY(entry.top);
                view.updateScroll(view.getTop() - scrollView.getScrollY(), true, false);
                // True when the old top is below the new one, so the card moves up the list; the
                // first such card in the snapshot also gets the rotation.
                boolean offscreen = entry.top > view.getTop();
                animateVertical(view, offscreen, offscreen && !rotationApplied);
                if (offscreen) {
                    rotationApplied = true;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Animates y to the laid-out top over 500 ms for upward moves, else 400 ms. With rotation the
     * card tilts by 90 × (log2(1 + v) − v^1.2), which is 0 at both ends; e.g. v = 0.5 gives 0.585
     * − 0.435 ≈ 0.15, about 13.5 degrees.
     */
    void animateVertical(final CardView card, boolean offscreen, boolean rotationApplied) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(card, "y", card.getY(), card.getTop());
        animator.setDuration(offscreen ? 500 : 400);
        if (rotationApplied) {
            final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            animator.setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    float value = interpolator.getInterpolation(input);

                    double horzStretch = Math.log(1 + value) / Math.log(2);
                    double vertStretch = Math.pow(value, 1.2);
                    float rotation = (float) (horzStretch - vertStretch);
                    card.setRotationX(90 * rotation);

                    return value;
                }
            });
        } else {
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        animator.start();

        // Runs for the same duration so the card refreshes its scroll-dependent look on every
        // frame of the move.
        updateCardOffset(card, offscreen);
    }

    /**
     * A swiped card was already faded by DismissAnimator and is only detached after a delay; any
     * other card is pinned at its old top and shrinks and fades out.
     */
    private void applyRemoval(final CardView view, LayoutEntry entry) {
        view.setLayerType(LAYER_TYPE_NONE, null);
        if (entry.removal.removed) {
            removeCardAnimated(view);
        } else {
            view.setLayerType(LAYER_TYPE_HARDWARE, null);
            view.setY(entry.top);
            fadeOutCard(view);
        }
    }

    /**
     * After the 500 ms delay drops the alarm and the card; index −1 means it is already gone from
     * the list, and then nothing is removed.
     */
    void removeCardAnimated(final CardView card) {
        runAfterDelay(new Runnable() {
            @Override
            public void run() {
                int index = indexOfAlarm(card.getAlarmClock().getId());
                if (index != -1) {
                    alarms.remove(index);
                    removeView(card);
                }
                card.animate().setListener(null);
            }
        });
    }

    /**
     * Shrinks and fades over 400 ms, then drops the alarm and card the same way; the listener is
     * cleared because the card's view animator is reused.
     */
    void fadeOutCard(final CardView card) {
        card.animate().setDuration(400).scaleX(0f).scaleY(0f).alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int index = indexOfAlarm(card.getAlarmClock().getId());
                if (index != -1) {
                    alarms.remove(index);
                    removeView(card);
                }
                card.animate().setListener(null);
            }
        });
    }

    /**
     * The animated value is unused; the animator only serves as a per-frame clock to push the
     * card's moving y to it.
     */
    void updateCardOffset(final CardView card, boolean longAnimation) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                card.updateScroll((int) (card.getY() - scrollView.getScrollY()), false, false);
            }
        });

        animator.setDuration(longAnimation ? 500 : 400);
        animator.start();
    }

    /**
     * Open-interval test against the viewport; e.g. scrollY 500, height 800: a card with top 1300
     * misses it, one with top 1299 overlaps.
     */
    private boolean overlapsScroll(int top, int height) {
        return top + height > scrollView.getScrollY() && top < scrollView.getScrollY() + scrollView.getHeight();
    }

    /**
     * Rebuilt only when dirty and a list exists, resampled at a 0.01 step, after which the scroll
     * listener is told to refresh at the current position.
     */
    private void updateCurve() {
        if (layoutDirty && alarms != null) {
            curve = SplineInterpolator.resample(buildCurve(), 1 / 100d);
            layoutDirty = false;
            scrollView.notifyScrollListener(scrollView.getScrollY(), true);
        }
    }

    /**
     * x is each card's middle measured from the first card's middle, scaled so the last middle
     * lands at this view's height, then divided by 1000; e.g. height 2000, middles 100, 600, 1100
     * give 0, 1.0, 2.0. y is the alarm's time value.
     */
    private LookupTable buildCurve() {
        if (alarms == null || alarms.size() == 0) {
            return new LookupTable(new double[]{}, new double[]{});
        }

        final int count = getChildCount();
        List<Double> xs = Lists.newArrayListWithCapacity(count);
        List<Double> ys = Lists.newArrayListWithCapacity(count);

        final double height = getHeight();
        double startMiddle = getFirstMiddle();
        double stopMiddle = getLastMiddle();

        for (int i = 0; i < count; ++i) {
            CardView cardView = (CardView) getChildAt(i);
            // Removed cards are skipped so the curve follows only the cards that keep a slot;
            // alarms.get(i) uses the child index, relying on shared order.
            if (cardView.isRemoved()) {
                continue;
            }

            double top = getMiddle(cardView) - startMiddle;
            double x = (startMiddle == stopMiddle ? top : (height * top) / (stopMiddle - startMiddle));

            xs.add(x / 1000);
            double y = AlarmUtils.getTimeValue(alarms.get(i));
            Math.random();
            ys.add(y);
        }

        return new LookupTable(com.google.common.primitives.Doubles.toArray(xs), com.google.common.primitives.Doubles.toArray(ys));
    }

    private double getMiddle(CardView cardView) {
        return (cardView.getTop() + cardView.getBottom()) / 2;
    }

    private double getFirstMiddle() {
        return getMiddle((CardView) getChildAt(0));
    }

    private double getLastMiddle() {
        return getMiddle((CardView) getChildAt(getChildCount() - 1));
    }

    /**
     * x is in pixels on the scale buildCurve used, so it is divided by 1000 the same way; −1 when
     * no curve data exists.
     */
    public double getCurveValue(int x) {
        if (curve != null && curve.hasData()) {
            return curve.interpolate((double) x / 1000);
        }

        return -1;
    }

    /**
     * Tells each card its y relative to the top of the viewport.
     */
    public void updateCardPositions(int scrollY) {
        for (int i = 0; i < getChildCount(); ++i) {
            CardView card = (CardView) getChildAt(i);
            card.updateScroll((int) card.getY() - scrollY, false, false);
        }
    }

    /**
     * The card is inserted at the alarm's sorted index so children keep the list order; the
     * snapshot records the other cards' tops before the next layout moves them.
     */
    public void addAlarmAnimated(AlarmClock alarm, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode, SetTimeBarView timeBar, Animator.AnimatorListener listener) {
        alarms.add(alarm);
        AlarmSorter.sortAlarms(alarms);
        addView(createCard(alarm, devices, selectedDevice, settings, cardState, is24HourMode), alarms.indexOf(alarm));
        queueLayout(Collections.singletonMap(alarm.getId(), new PendingChange(ChangeType.UI, timeBar, listener)),
                Collections.<AlarmClock.Id, PendingRemoval>emptyMap(), null);
        layoutDirty = true;
    }

    /**
     * Like addAlarmAnimated, but the card is invisible and its TWO_PANE change starts no
     * animation, while the other cards still move.
     */
    public void addAlarmHidden(AlarmClock alarm, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        alarms.add(alarm);
        AlarmSorter.sortAlarms(alarms);
        CardView cv = createCard(alarm, devices, selectedDevice, settings, cardState, is24HourMode);
        addView(cv, alarms.indexOf(alarm));
        cv.setVisibility(INVISIBLE);
        queueLayout(Collections.singletonMap(alarm.getId(), new PendingChange(ChangeType.TWO_PANE, null, null)),
                Collections.<AlarmClock.Id, PendingRemoval>emptyMap(), null);
        layoutDirty = true;
    }

    public void addSyncedAlarm(AlarmClock alarm, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        alarms.add(alarm);
        AlarmSorter.sortAlarms(alarms);
        addView(createCard(alarm, devices, selectedDevice, settings, cardState, is24HourMode), alarms.indexOf(alarm));
        queueLayout(Collections.singletonMap(alarm.getId(), new PendingChange(ChangeType.SYNC, null, null)),
                Collections.<AlarmClock.Id, PendingRemoval>emptyMap(), null);
        layoutDirty = true;
    }

    /**
     * Cards are inserted in ascending index order, so each insert index is valid because all
     * earlier new cards are already in place.
     */
    public void addAlarms(List<AlarmClock> newAlarms, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        alarms.addAll(newAlarms);
        AlarmSorter.sortAlarms(alarms);

        Map<AlarmClock.Id, PendingChange> changes = Maps.newHashMap();
        for (int i = 0; i < alarms.size(); ++i) {
            AlarmClock alarm = alarms.get(i);
            if (newAlarms.contains(alarm)) {
                addView(createCard(alarm, devices, selectedDevice, settings, cardState, is24HourMode), i);
                changes.put(alarm.getId(), new PendingChange(ChangeType.SYNC, null, null));
            }
        }

        queueLayout(changes, Collections.<AlarmClock.Id, PendingRemoval>emptyMap(), null);
        layoutDirty = true;
    }

    /**
     * While animating, the swipe waits in removalQueue until onSwipeSettled takes it.
     */
    public void onCardSwiped(CardView card) {
        if (animating) {
            removalQueue.offer(card);
        } else {
            removeCard(swipingCard);
        }
    }

    /**
     * Marks the cards removed and queues the snapshot before remeasuring, so the snapshot still
     * holds the old tops and the cards below animate into the gaps.
     */
    public void removeCards(List<CardView> cards) {
        Map<AlarmClock.Id, PendingRemoval> removals = Maps.newHashMap();

        for (CardView card : cards) {
            card.setRemoved(true);
            removals.put(card.getAlarmClock().getId(), new PendingRemoval(false));
        }

        layoutDirty = true;
        queueLayout(Collections.<AlarmClock.Id, PendingChange>emptyMap(), removals, null);

        if (!isLayoutRequested()) {
            remeasure();
        }
    }

    private boolean removeNextPending() {
        CardView card = removalQueue.poll();
        if (card != null) {
            removeCard(card);
            return true;
        }

        return false;
    }

    /**
     * Same order as removeCards: queue with old tops, then remeasure to close the gap; the
     * listener hears of the removal right away, before the card is detached.
     */
    private void removeCard(CardView card) {
        card.setRemoved(true);
        queueLayout(Collections.<AlarmClock.Id, PendingChange>emptyMap(), Collections.singletonMap(card.getAlarmClock().getId(), new PendingRemoval(true)), null);
        layoutDirty = true;

        if (!isLayoutRequested()) {
            remeasure();
        }

        if (alarmRemovedListener != null) {
            alarmRemovedListener.onAlarmRemoved(card.getAlarmClock());
        }
    }

    /**
     * True while animations or queued layouts run, or while a card is under the finger.
     */
    public boolean isBusy() {
        return animating || swipingCard != null;
    }

    public void scrollToAlarm(AlarmClock alarm) {
        CardView card = findCard(alarm.getId());
        if (card != null) {
            scrollToCard(card);
        }
    }

    /**
     * Centres the card only when its middle is outside the viewport; e.g. card 2000 to 2200,
     * viewport 800 at scrollY 0: middle 2100 > 800, so it scrolls to 2100 − 400 = 1700.
     */
    public void scrollToCard(CardView card) {
        int currentScrollY = scrollView.getScrollY();
        if (card.getTop() + card.getHeight() / 2 < currentScrollY
                || card.getBottom() - card.getHeight() / 2 > currentScrollY + scrollView.getHeight()) {
            scrollView.scrollTo(0, card.getTop() + card.getHeight() / 2 - scrollView.getHeight() / 2);
        }
    }

    /**
     * Sorts a copy to see whether the new data changes the order; if so the same card moves to its
     * new index and the curve is marked dirty, otherwise the alarm is replaced in place. The card
     * is rebound either way; false when no card has the id.
     */
    public boolean updateAlarm(AlarmClock alarmClock, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        CardView card = findCard(alarmClock.getId());
        if (card != null) {
            List<AlarmClock> newAlarms = new ArrayList<AlarmClock>(alarms);
            newAlarms.set(indexOfAlarm(card.getAlarmClock().getId()), alarmClock);
            AlarmSorter.sortAlarms(newAlarms);

            if (orderDiffers(newAlarms, alarms)) {
                alarms = newAlarms;
                removeView(card);
                addView(card, alarms.indexOf(alarmClock));

                layoutDirty = true;
            } else {
                alarms.set(indexOfAlarm(card.getAlarmClock().getId()), alarmClock);
            }

            bindCard(card, alarmClock, devices, selectedDevice, settings, cardState, is24HourMode);
            return true;
        }

        return false;
    }

    public boolean updateAlarmAnimated(AlarmClock alarmClock, List<Device> devices, Device selectedDevice, Settings settings, CardView.CardState cardState, boolean is24HourMode,
            SetTimeBarView timeBar, Animator.AnimatorListener listener) {
        if (updateAlarm(alarmClock, devices, selectedDevice, settings, cardState, is24HourMode)) {
            queueLayout(Collections.singletonMap(alarmClock.getId(), new PendingChange(ChangeType.UI, timeBar, listener)), Collections.<AlarmClock.Id, PendingRemoval>emptyMap(), null);
            layoutDirty = true;
            return true;
        }
        return false;
    }

    /**
     * With reorder, an empty snapshot is still queued so cards that changed position animate from
     * their old tops.
     */
    public void updateAlarmIf(AlarmClock alarmClock, List<Device> devices, Device selectedDevice, Settings settings, CardView.CardState cardState, boolean is24HourMode, boolean reorder) {
        if (updateAlarm(alarmClock, devices, selectedDevice, settings, cardState, is24HourMode) && reorder) {
            queueLayout(Collections.<AlarmClock.Id, PendingChange>emptyMap(), Collections.<AlarmClock.Id, PendingRemoval>emptyMap(), null);
            layoutDirty = true;
        }
    }

    /**
     * Does nothing before setAlarms; swaps without animation when the scroll view is hidden,
     * animation is off, or the view has no width yet.
     */
    public void setAlarmsAnimated(AlarmFragment.PendingChange pendingChange, List<AlarmClock> newAlarms, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode, boolean animate) {
        if (alarms == null) {
            return;
        }

        if (scrollView.getVisibility() != VISIBLE || !animate || !hasSize()) {
            replaceAlarms(newAlarms, devices, selectedDevice, settings, cardState, is24HourMode);
        } else {
            diffAlarms(pendingChange, newAlarms, devices, selectedDevice, settings, cardState, is24HourMode);
        }
    }

    private boolean hasSize() {
        return getWidth() != 0;
    }

    /**
     * newAlarms is sorted in place and kept as the new list.
     */
    private void replaceAlarms(List<AlarmClock> newAlarms, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        removeAllViews();
        AlarmSorter.sortAlarms(newAlarms);
        for (AlarmClock alarm : newAlarms) {
            addView(createCard(alarm, devices, selectedDevice, settings, cardState, is24HourMode));
        }

        alarms = newAlarms;
        layoutDirty = true;
    }

    /**
     * When ids and time values match position by position, cards are only rebound. Otherwise all
     * cards are rebuilt, and the tops from snapshotTops let each new card start its move where the
     * card with the same id was.
     */
    private void diffAlarms(AlarmFragment.PendingChange pendingChange, List<AlarmClock> newAlarms, List<Device> devices, Device selectedDevice, Settings settings,
            CardView.CardState cardState, boolean is24HourMode) {
        Map<AlarmClock.Id, PendingChange> changes = Maps.newHashMap();
        Map<AlarmClock.Id, PendingRemoval> removals = Maps.newHashMap();
        Map<AlarmClock.Id, Integer> oldTops = snapshotTops();
        boolean idsChanged = idsDiffer(newAlarms, alarms);
        boolean orderChanged = orderDiffers(newAlarms, alarms);

        if (!idsChanged && !orderChanged) {
            for (int i = 0; i < newAlarms.size(); ++i) {
                bindCard((CardView) getChildAt(i), newAlarms.get(i), devices, selectedDevice, settings, cardState, is24HourMode);
            }
        } else {
            removeAllViews();

            // removed alarms stay in the list until their cards have animated out
            for (AlarmClock.Id id : pendingChange.deletedIds) {
                // indexOfAlarm still reads the old list here, which is where deleted alarms are
                // found.
                int index = indexOfAlarm(id);
                if (index != -1) {
                    newAlarms.add(alarms.get(index));
                }
            }

            AlarmSorter.sortAlarms(newAlarms);
            for (AlarmClock alarm : newAlarms) {
                addView(createCard(alarm, devices, selectedDevice, settings, cardState, is24HourMode));
            }
        }

        alarms = newAlarms;

        // Inserted alarms pop in from zero scale.
        for (AlarmClock.Id id : pendingChange.insertedIds) {
            changes.put(id, new PendingChange(ChangeType.SYNC, null, null));
        }

        for (AlarmClock.Id id : pendingChange.deletedIds) {
            int index = indexOfAlarm(id);
            // Marked removed so the next layout closes the gap while the card fades out in place.
            if (index != -1) {
                ((CardView) getChildAt(index)).setRemoved(true);
                removals.put(id, new PendingRemoval(false));
            }
        }

        // oldTops replaces the recorded tops because the rebuilt cards have not been laid out yet;
        // inserted cards absent from it use their current top.
        queueLayout(changes, removals, oldTops);

        if (orderChanged) {
            layoutDirty = true;
        }

        requestLayout();
    }

    private boolean idsDiffer(List<AlarmClock> firstAlarms, List<AlarmClock> secondAlarms) {
        if (firstAlarms.size() != secondAlarms.size()) {
            return true;
        }

        for (int i = 0; i < firstAlarms.size(); ++i) {
            AlarmClock alarm = firstAlarms.get(i);
            AlarmClock newAlarm = secondAlarms.get(i);

            if (!alarm.getId().equals(newAlarm.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stricter than idsDiffer: also true when the ids match but any position's time value changed.
     */
    private boolean orderDiffers(List<AlarmClock> firstAlarms, List<AlarmClock> secondAlarms) {
        if (firstAlarms.size() != secondAlarms.size()) {
            return true;
        }

        for (int i = 0; i < firstAlarms.size(); ++i) {
            AlarmClock alarm = firstAlarms.get(i);
            AlarmClock newAlarm = secondAlarms.get(i);

            if (AlarmUtils.getTimeValue(alarm) != AlarmUtils.getTimeValue(newAlarm) || !alarm.getId().equals(newAlarm.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps each alarm id to its card's current top, taken before cards are rebuilt.
     */
    private Map<AlarmClock.Id, Integer> snapshotTops() {
        Map<AlarmClock.Id, Integer> tops = Maps.newHashMapWithExpectedSize(getChildCount());
        for (int i = 0; i < getChildCount(); ++i) {
            CardView card = (CardView) getChildAt(i);
            tops.put(card.getAlarmClock().getId(), card.getTop());
        }

        return tops;
    }

    /**
     * Index in alarms, not among children; −1 when absent.
     */
    private int indexOfAlarm(AlarmClock.Id alarmId) {
        for (int i = 0; i < alarms.size(); ++i) {
            AlarmClock alarm = alarms.get(i);
            if (alarm.getId().equals(alarmId)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Card callbacks here are forwarded only when a listener is set, and dropped otherwise.
     */
    @Override
    public void onAlarmChanged(com.google.common.collect.ImmutableList<Change> changes, AlarmClock oldAlarm, AlarmClock newAlarm, Settings settings) {
        if (alarmModifiedListener != null) {
            alarmModifiedListener.onAlarmChanged(changes, oldAlarm, newAlarm, settings);
        }
    }

    @Override
    public void onTimeChanging(CardView cv) {
        if (timeChangingListener != null) {
            timeChangingListener.onTimeChanging(cv);
        }
    }

    @Override
    public void onClick(View v) {
        if (alarmClickListener != null && v instanceof CardView) {
            alarmClickListener.onAlarmClick((CardView) v);
        }
    }

    /**
     * Always returns true, so the long click is consumed even with no listener.
     */
    @Override
    public boolean onLongClick(View v) {
        if (alarmLongClickListener != null) {
            alarmLongClickListener.onAlarmLongClick((CardView) v);
        }

        return true;
    }

    /**
     * Disabling also blocks new swipes through contentDisabled.
     */
    public void setContentEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); ++i) {
            CardView cv = (CardView) getChildAt(i);
            cv.setContentEnabled(enabled);
        }
        contentDisabled = !enabled;
    }

    /**
     * Only position 0 triggers a refresh; the dirty flag forces applyColorParams to rebuild the
     * params from the sampler.
     */
    @Override
    public void onItemChecked(int position, boolean checked) {
        if (position == 0) {
            colorParamsDirty = true;
            applyColorParams();

            int childCount = getChildCount();
            for (int i = 0; i < childCount; ++i) {
                CardView child = (CardView) getChildAt(i);
                child.resetBackground();
                child.updateScroll((int) (child.getY() - scrollView.getScrollY()), true, false);
            }
        }
    }

    /**
     * Samples colours from 0 to the scroll view's height at half this view's width and pushes them
     * to every card; the flag is cleared even when nothing was rebuilt.
     */
    private void applyColorParams() {
        if (colorParamsDirty) {
            colorParams = ThemeColorSet.create(sampler, 0, scrollView.getHeight(), getWidth() / 2);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; ++i) {
                CardView child = (CardView) getChildAt(i);
                child.setColorParamsRange(colorParams);
                child.resetBackground();
                child.updateScroll((int) (child.getY() - scrollView.getScrollY()), true, false);
            }
        }

        colorParamsDirty = false;
    }

    /**
     * Records, for each alarm in list order, the card's current top (or the supplied one) and any
     * change or removal for its id, relying on child i holding alarm i. Then sets animating and
     * waits for the next pre-draw.
     */
    private void queueLayout(Map<AlarmClock.Id, PendingChange> changes, Map<AlarmClock.Id, PendingRemoval> removals, Map<AlarmClock.Id, Integer> elevatedTops) {
        Map<AlarmClock.Id, LayoutEntry> state = Maps.newHashMap();

        for (int i = 0; i < alarms.size(); ++i) {
            LayoutEntry entry = new LayoutEntry();
            AlarmClock alarmClock = alarms.get(i);

            if (elevatedTops != null && elevatedTops.containsKey(alarmClock.getId())) {
                entry.top = elevatedTops.get(alarmClock.getId());
            } else {
                entry.top = getChildAt(i).getTop();
            }

            if (changes.containsKey(alarmClock.getId())) {
                entry.change = changes.get(alarmClock.getId());
            }

            if (removals.containsKey(alarmClock.getId())) {
                entry.removal = removals.get(alarmClock.getId());
            }

            state.put(alarmClock.getId(), entry);
        }

        animating = true;
        pendingLayouts.add(state);
        scheduleLayoutPass();
    }

    /**
     * invalidate ensures a draw follows, so onPreDraw runs even when nothing else changed.
     */
    private void scheduleLayoutPass() {
        getViewTreeObserver().addOnPreDrawListener(this);
        invalidate();
    }

    /**
     * The listener removes itself first, so each scheduling applies exactly one snapshot.
     */
    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        applyNextLayout();
        return true;
    }

    /**
     * An empty queue clears animating here without running queued swipe removals or the listener.
     */
    private void applyNextLayout() {
        Map<AlarmClock.Id, LayoutEntry> nextState = pendingLayouts.poll();
        if (nextState != null) {
            applyState(nextState);
            updateCardPositions(scrollView.getScrollY());
        } else {
            animating = false;
        }
    }

    /**
     * The wait is a 500 ms ValueAnimator started on the next message-loop turn, so it scales with
     * the animator duration setting like the card animations.
     */
    private void runAfterDelay(final Runnable action) {
        this.post(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofInt(0, 1);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        action.run();
                    }
                });
                animator.setDuration(500);
                animator.start();
            }
        });
    }

    /**
     * Removes at once, without animation, snapshot or removal listener.
     */
    public void removeAlarm(AlarmClock alarmClock) {
        CardView card = findCard(alarmClock.getId());
        if (card != null) {
            alarms.remove(indexOfAlarm(alarmClock.getId()));
            removeView(card);

            layoutDirty = true;
        }
    }

    /**
     * Called when a scroll happens; touches within 450 ms afterwards don't claim the gesture.
     */
    public void markScrollTime() {
        lastScrollTime = System.currentTimeMillis();
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    public ColorLookup getSampler() {
        return sampler;
    }

    public float getChildrenAlpha() {
        return childrenAlpha;
    }

    @Override
    public void onTimezoneWarningClicked() {
        if (timezoneWarningListener != null) {
            timezoneWarningListener.onTimezoneWarningClicked();
        }
    }

    @Override
    public void onLocallyOffWarningClicked() {
        if (locallyOffWarningListener != null) {
            locallyOffWarningListener.onLocallyOffWarningClicked();
        }
    }
}
