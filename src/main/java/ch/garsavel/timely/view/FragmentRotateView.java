/*
 * Stacks the stopwatch and timer fragment views at full size and flips between them by rotating
 * both around the X axis. The timer view is always kept 180 degrees ahead of the stopwatch view. A
 * vertical drag rotates them directly. On release, settleRotation picks a multiple of 180 and
 * RotationAnimator runs frame by frame until it reaches that angle. rotationTarget, animating and
 * dragging are shared by the touch, flip and animation paths. The two fragment fields must be
 * assigned before touch, layout or intent handling runs.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.fragment.StopWatchFragment;
import ch.garsavel.timely.fragment.TimerFragment;
import ch.garsavel.timely.util.MathUtils;

import javax.inject.Inject;

public class FragmentRotateView extends InjectableViewGroup {
    /**
     * Ordinals stand in for sides in saved state, in the "startingSubPage" extra, in
     * sideFromLastState and in flipSide, so the order of the constants matters.
     */
    public enum Side {
        STOPWATCH,
        TIMER
    }

    /**
     * Called on every animation frame that has not reached the target, and once more when the
     * rotation finishes.
     */
    public interface RotationListener {
        void onRotationStep();
    }

    @Inject
    protected Analytics analytics;

    /**
     * Assigned from outside this class (see FragmentRotateView_). Many methods dereference both
     * fields without a null check.
     */
    StopWatchFragment stopWatchFragment;
    TimerFragment timerFragment;

    //touch handling
    private float touchStartX;
    private float touchStartY;
    /**
     * Rotation in degrees at touch down. It is the negated rotationX of the stopwatch view,
     * because the views store the rotation with its sign flipped.
     */
    private float startRotation;
    /**
     * Y position where the drag crossed the touch slop. Deltas are measured from here, so movement
     * inside the slop never rotates anything.
     */
    private float dragStartY;
    private boolean dragging;
    /**
     * True while a RotationAnimator is running. animateRotationTo refuses to start another one
     * while it is set.
     */
    private boolean animating;

    private VelocityTracker velocityTracker;
    /**
     * Y velocity in pixels per second, taken from the tracker on release or set to
     * automaticRotationVelocity by flipSide. It is divided by density before it reaches the
     * animator.
     */
    private float velocity;
    /**
     * Last drag offset in pixels. On release its sign chooses the direction of a fling.
     */
    private float lastDelta;
    /**
     * Side ordinal that applyIntent falls back to when the intent carries no "startingSubPage"
     * extra.
     */
    private int sideFromLastState;
    private float touchSlop;

    /**
     * These four thresholds come from dimension resources, in pixels.
     */
    private int minDistanceForFling;
    private int minFlingVelocity;
    private int automaticRotationVelocity;
    private int minSwipeVelocity;

    /**
     * Angle the views rest at or are animating towards, always a multiple of 180: 0 mod 360 is the
     * stopwatch side. It changes only when an animation actually starts, or through setSide.
     */
    private float rotationTarget;

    private float density;

    public FragmentRotateView(Context context) {
        this(context, null);
    }

    public FragmentRotateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FragmentRotateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        minDistanceForFling = getResources().getDimensionPixelSize(R.dimen.stopwatch_timer_min_distance_for_fling);
        minFlingVelocity = getResources().getDimensionPixelSize(R.dimen.stopwatch_timer_min_fling_velocity);
        automaticRotationVelocity = getResources().getDimensionPixelSize(R.dimen.stopwatch_timer_automatic_rotation_velocity);
        minSwipeVelocity = getResources().getDimensionPixelSize(R.dimen.stopwatch_timer_min_swipe_velocity);
        rotationTarget = 0;
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A down event is recorded and false is returned so children still receive the gesture. A
        // move is stolen once its vertical distance exceeds the slop, and from then on
        // onTouchEvent receives the events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
            touchStartY = event.getY();
            startRotation = -stopWatchFragment.getView().getRotationX();
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(event);

            lastDelta = 0;
            velocity = 0;

            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (Math.abs(touchStartY - event.getY()) > touchSlop) {
                dragStartY = event.getY();
                dragging = true;

                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down arrives here only when no child consumed it. Returning true keeps the following
        // events coming to this view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
            touchStartY = event.getY();
            startRotation = -stopWatchFragment.getView().getRotationX();

            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            } else {
                velocityTracker.clear();
            }
            velocityTracker.addMovement(event);

            lastDelta = 0;
            velocity = 0;

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            velocityTracker.addMovement(event);

            final float dx = Math.abs(touchStartX - event.getX());
            final float dy = Math.abs(touchStartY - event.getY());

            if (dy < dx) {
                //this is a horizontal swipe, let the parent handle it
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }

            // Repeats the slop check for gestures that reach this view without passing through
            // interception.
            if (!dragging && dy > touchSlop) {
                dragStartY = event.getY();
                dragging = true;
            }

            if (dragging) {
                // Example: a 200 px drag at density 2 gives 100, which dragRotation divides by 4
                // and adds to startRotation as 25 degrees.
                final float delta = event.getY() - dragStartY;
                dragRotation(delta / density);
                lastDelta = delta;
            }

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {

            velocityTracker.addMovement(event);

            if (dragging) {
                // Units of 1000 make getYVelocity return pixels per second, the same unit as the
                // fling threshold.
                velocityTracker.computeCurrentVelocity(1000);
                velocity = velocityTracker.getYVelocity();

                settleRotation();
                // 1L marks a switch by drag; flipSide reports 0L.
                analytics.trackTimerStopwatchSwitch(1L);
            }

            dragging = false;

            // The tracker is released on every up or cancel, and the next down obtains a fresh
            // one.
            velocityTracker.recycle();
            velocityTracker = null;

        }

        return false;
    }

    /**
     * Rotates half a turn further to the other side. Only side 0 is handled.
     */
    public void flipSide(int side) {
        // The target advances 180 from rotationTarget, not from the current angle. If an animation
        // is already running, rotationTarget stays unchanged, but the switch is still tracked.
        if (side == Side.STOPWATCH.ordinal()) {
            // A fixed speed, so an automatic flip does not depend on the speed of the last drag.
            velocity = automaticRotationVelocity;
            final float target = rotationTarget + 180;
            if (animateRotationTo(target, true)) {
                rotationTarget = target;
            }
            analytics.trackTimerStopwatchSwitch(0L);

        }
    }

    public void refreshActionBar() {
        updateActionBarIcons();
    }

    public void setSideFromLastState(int state) {
        this.sideFromLastState = state;
    }

    protected void showStopwatch() {
        setSide(Side.STOPWATCH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child receives the parent's specs unchanged, and this view takes the spec sizes as
        // its own size.
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Both children sit at the origin at full size and overlap, so visibility decides
            // which one shows.
            getChildAt(i).layout(0, 0, getWidth(), getHeight());
        }

        // Both views pivot on the circle centre Y reported by the timer view, so the flip turns
        // around that line.
        final int centerY = timerFragment.getTimerView().getCircleCenterY();

        stopWatchFragment.getView().setPivotY(centerY);
        timerFragment.getView().setPivotY(centerY);

        //move the camera away to limit the perspective distortion
        stopWatchFragment.getView().setCameraDistance(getHeight() * 5.5f);
        // Example: a height of 1000 px puts the camera at 5500.
        timerFragment.getView().setCameraDistance(getHeight() * 5.5f);
    }

    public void applyIntent(Intent intent) {
        // -1 means the extra is absent. Any other value is used as a Side ordinal, so it must be 0
        // or 1.
        int startingSubPage = intent.getIntExtra("startingSubPage", -1);

        if(startingSubPage != -1) {
            //restore through extra intent
            setSide(Side.values()[startingSubPage]);
        } else {
            //restore the side set through setSideFromLastState()
            setSide(Side.values()[sideFromLastState]);
        }

        // The fragments receive the intent only after the side has been set.
        stopWatchFragment.handleIntent(intent);
        timerFragment.handleIntent(intent);
    }

    public Side getSide() {
        // Before the fragment view exists, the stopwatch side is reported.
        if(stopWatchFragment.getView() == null) {
            return Side.STOPWATCH;
        }

        // Java's % keeps the sign. Example: rotationX -450 gives 90, the stopwatch side (the
        // bounds are inclusive). rotationX -180 gives 180, the timer side. rotationX 200 gives
        // -200, the timer side.
        float rot = -stopWatchFragment.getView().getRotationX() % 360;
        if ((rot >= -90 && rot <= 90) || rot >= 270 || rot <= -270)
            return Side.STOPWATCH;
        else
            return Side.TIMER;
    }

    /**
     * Jumps to a side without animation and resets rotationTarget to 0 or 180, whatever turns came
     * before. A timer rotationX of -360 shows the same as 0, keeping the 180 offset. Scale is not
     * reset here.
     */
    private void setSide(Side side) {
        if(stopWatchFragment.getView() == null || timerFragment.getView() == null) {
            return;
        }

        if (side == Side.STOPWATCH) {
            stopWatchFragment.getView().setVisibility(View.VISIBLE);
            timerFragment.getView().setVisibility(View.INVISIBLE);

            stopWatchFragment.getView().setRotationX(-0);
            timerFragment.getView().setRotationX(-180);

            rotationTarget = 0;
        }
        else {
            stopWatchFragment.getView().setVisibility(View.INVISIBLE);
            timerFragment.getView().setVisibility(View.VISIBLE);

            stopWatchFragment.getView().setRotationX(-180);
            timerFragment.getView().setRotationX(-360);

            rotationTarget = 180;
        }

        updateActionBarIcons();
    }

    /**
     * Returns false, and starts nothing, while an animation runs or before the stopwatch view
     * exists. Callers adopt the new target only when it returns true.
     */
    private boolean animateRotationTo(float target, boolean noInterpolator) {
        if (animating)
            return false;

        if(stopWatchFragment.getView() == null) {
            return false;
        }

        float currentRotation = -stopWatchFragment.getView().getRotationX();
        // The speed handed over is the pixel velocity divided by density. The animator raises it
        // to at least minSwipeVelocity.
        RotationAnimator rotator = new RotationAnimator(stopWatchFragment.getView(), timerFragment.getView(), velocity / density, currentRotation, target);
        rotator.setListener(new RotationListener() {
            @Override
            public void onRotationStep() {
                updateFragmentVisibility();
            }
        });
        // The end action clears the busy flag and refreshes the action bar for the side that was
        // reached.
        rotator.setEndAction(new Runnable() {
            @Override
            public void run() {
                animating = false;
                updateActionBarIcons();
            }
        });

        ViewCompat.postOnAnimation(FragmentRotateView.this, rotator);
        animating = true;
        return true;
    }

    private void dragRotation(float dragAmount) {
        //decrease sensitivity
        dragAmount = dragAmount / 4;

        // The rotation is computed from the angle at touch down each time, not added to the
        // previous move, so successive moves do not accumulate.
        float amount = startRotation + dragAmount;
        setFragmentRotation(amount);
    }

    /**
     * cameraRotation is in degrees, and a positive value means a negative rotationX. The timer
     * view is set 180 ahead, so it faces the viewer when the stopwatch view faces away.
     */
    private void setFragmentRotation(float cameraRotation) {
        final View t1 = stopWatchFragment.getView();
        final View t2 = timerFragment.getView();

        if(t1 == null || t2 == null) {
            return;
        }

        //apply fragment rotation
        t1.setRotationX(-cameraRotation);
        t2.setRotationX(-cameraRotation + 180);

        //shrink the views slightly while they are turned away from a multiple of 180 degrees
        float normalizedRotation = cameraRotation / 180;
        // The (int) cast truncates toward zero. Example: 90 gives normalized 0.5, threshold 0,
        // diff 0.5, factor 0 then 0.12, so scale 0.88. 45 gives diff 0.75, factor 0.5 then 0.09,
        // so scale 0.91. 0 and 180 give scale 1.
        float threshold = 180 * (int)normalizedRotation;
        float normalizedDiffToThreshold = 1 - Math.abs(threshold - cameraRotation) / 180;
        float factor = 2 * normalizedDiffToThreshold - 1;
        factor = (1 - factor * factor) * 0.12f;
        float scale = 1 - factor;

        t1.setScaleX(scale);
        t1.setScaleY(scale);
        t2.setScaleX(scale);
        t2.setScaleY(scale);

        // Run after every rotation, so only the face that getSide reports stays visible.
        updateFragmentVisibility();
    }

    /**
     * A fling needs both the release velocity and the last drag distance to reach their
     * thresholds, and then gives one half turn in the drag direction: lastDelta < 0 gives -180,
     * otherwise +180. A downward drag has a positive delta, raises the rotation, and so flings
     * upward in angle.
     */
    private void settleRotation() {
        if(stopWatchFragment.getView() == null) {
            return;
        }

        final float currentRotation = -stopWatchFragment.getView().getRotationX();
        float targetRotation;
        if (Math.abs(velocity) >= minFlingVelocity
                && Math.abs(lastDelta) >= minDistanceForFling) {
            if (MathUtils.isNearZero(rotationTarget % 360)) {
                //we're currently on the stopwatch side, so the only option is to flip to the
                //timer side
                if (lastDelta < 0)
                    targetRotation = rotationTarget - 180;
                else
                    targetRotation = rotationTarget + 180;
            } else {
                //we're on the timer side
                if (lastDelta < 0)
                    targetRotation = rotationTarget - 180;
                else
                    targetRotation = rotationTarget + 180;
            }
        } else {
            // A slow release snaps to the nearest multiple of 180. Example: rotationTarget 180
            // with the current angle at 85 gives 85 <= 90, so the target becomes 0. At 100, it
            // stays 180.
            if (currentRotation <= rotationTarget - 90)
                targetRotation = rotationTarget - 180;
            else if (currentRotation >= rotationTarget + 90)
                targetRotation = rotationTarget + 180;
            else
                targetRotation = rotationTarget;
        }

        if (animateRotationTo(targetRotation, true)) {
            rotationTarget = targetRotation;
        }
    }

    /**
     * Called on every drag move and on every animation step, so visibility follows the angle as it
     * crosses 90 and 270.
     */
    private void updateFragmentVisibility() {
        if(stopWatchFragment.getView() == null || timerFragment.getView() == null) {
            return;
        }

        if (getSide() == Side.STOPWATCH) {
            stopWatchFragment.getView().setVisibility(View.VISIBLE);
            timerFragment.getView().setVisibility(View.INVISIBLE);
        } else {
            stopWatchFragment.getView().setVisibility(View.INVISIBLE);
            timerFragment.getView().setVisibility(View.VISIBLE);
        }
    }

    private void updateActionBarIcons() {
        // Requires the view's context to be a MainActivity. The icons offer the other side: on the
        // stopwatch side, the action bar shows the timer action.
        MainActivity act = (MainActivity) getContext();
        if (act != null && act.getCurrentPage() == 2) { // only while page 2 is the current page
            MainActionBarView actionBar = act.getMainActionBar();
            TabViewBase tabs = act.getTabs();
            if (getSide() == Side.STOPWATCH) {
                actionBar.setAction(R.drawable.ic_menu_timer, R.string.timer);
                tabs.setStopWatchTimerIcon(R.drawable.stop_watch);
            } else {
                actionBar.setAction(R.drawable.stop_watch, R.string.stopwatch);
                tabs.setStopWatchTimerIcon(R.drawable.ic_menu_timer);
            }

            act.updateTabSelection();
        }
    }

    /**
     * Per-frame rotation driver. It moves currentRotation towards the target, applies it through
     * setFragmentRotation, and reposts itself until it passes the target. The speed slows as the
     * target approaches, yet the base speed grows every frame.
     */
    public final class RotationAnimator implements Runnable {
        private View startView;
        private View endView;
        private float speed;
        private float targetRotation;
        private float currentRotation;
        private float direction;
        private long lastFrameTime;
        private float startRotation;
        private RotationListener listener;
        private Runnable endAction;

        public RotationAnimator(View startView, View endView, float speed, float startRotation, float targetRotation) {
            this.startView = startView;
            this.endView = endView;
            // minSwipeVelocity sets the lowest speed, so a slow release still completes the turn.
            this.speed = Math.max(Math.abs(speed), minSwipeVelocity);
            this.targetRotation = targetRotation;
            float delta = targetRotation - startRotation;
            // +1 or -1, the sign of the remaining angle.
            this.direction = delta/Math.abs(delta);
            this.lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            this.currentRotation = startRotation;
            this.startRotation = startRotation;
        }

        @Override
        public void run() {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            // Seconds elapsed since the previous frame.
            float frameTime = (float)(currentTime - lastFrameTime)/1000;

            // Example: with 180 degrees left, progress is 0 and the step runs at full speed. With
            // 18 degrees left, progress is 0.9, 0.9^3.5 is about 0.69, and the speed drops to
            // about 31 percent.
            float progress = 1 - Math.abs(targetRotation - currentRotation) / 180;
            float c = (float)Math.pow(progress, 3.5);
            float newSpeed = speed * (1 - c);
            // Divided by 4, like the drag. Example: a speed of 1000 over a 0.016 s frame moves 4
            // degrees.
            currentRotation += direction * newSpeed/4.0f * frameTime;

            setFragmentRotation(currentRotation);

            // Multiplying both sides by direction makes the same test work when rotating in either
            // direction.
            if (direction * currentRotation < direction * targetRotation) {
                if(listener != null) {
                    listener.onRotationStep();
                }

                ViewCompat.postOnAnimation(FragmentRotateView.this, this);
            } else if (endAction != null) {
                startView.setRotationX(-targetRotation);
                endView.setRotationX(-targetRotation + 180);
                startView.setScaleX(1.0f);
                startView.setScaleY(1.0f);
                endView.setScaleX(1.0f);
                endView.setScaleY(1.0f);

                listener.onRotationStep();
                endAction.run();
            }

            // The speed grows by speed^1.2 per second. Example: at 1000 over 0.016 s, it rises by
            // about 64.
            speed += Math.pow(speed, 1.2) * frameTime;
            // The time is read again after this frame's work, so the next frameTime excludes it.
            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        }

        public void setListener(RotationListener rotationListener) {
            listener = rotationListener;
        }

        public void setEndAction(Runnable action) {
            endAction = action;
        }
    }

    /**
     * These four methods forward to both fragments, the stopwatch first and then the timer.
     */
    public void showFragments() {
        stopWatchFragment.show();
        timerFragment.show();
    }

    public void hideFragments() {
        stopWatchFragment.hide();
        timerFragment.hide();
    }

    public void pauseFragments() {
        stopWatchFragment.pause();
        timerFragment.pause();
    }

    public void resumeFragments() {
        stopWatchFragment.resume();
        timerFragment.resume();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a Bundle is dropped entirely, including the superclass's part.
        if(!(state instanceof Bundle)) {
            return;
        }
        
        Bundle stateBundle = (Bundle) state;
        // The side is restored before the superclass state. setSide does nothing if the fragment
        // views do not exist yet.
        setSide(Side.values()[stateBundle.getInt("side")]);

        super.onRestoreInstanceState(stateBundle.getParcelable("instanceState"));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The superclass state is wrapped under "instanceState", next to the side ordinal.
        state.putParcelable("instanceState", super.onSaveInstanceState());
        
        state.putInt("side", getSide().ordinal());
        
        return state;
    }
}
