package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentAccess;

import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.util.FragmentUtils;
import ch.garsavel.timely.util.SoloAnimationController;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Tracks three flags, hidden, lifecyclePaused and paused. It fires onActive and onInactive exactly once
 * per transition.
 */
public class BaseFragment extends Fragment {

    boolean hidden = true;

    private boolean visible;
    private boolean wasVisible;

    @Inject SoloAnimationController soloAnimationController;
    /**
     * paused and hidden start true, so no onActive can fire until both resume() and show() have
     * been called.
     */
    private boolean paused = true;
    private boolean lifecyclePaused = true;
    /**
     * Whether a back-stack entry held this fragment when last looked at. A transit that finds it
     * no longer held is a pop.
     */
    private boolean inBackStack;
    /**
     * Whether the fragment was restored with its activity and has not resumed since. Its view
     * showing again is no transit.
     */
    private boolean restoring;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs after super.onCreate. soloAnimationController is null before this point, so
        // onBackPressed must not run earlier.
        super.onCreate(savedInstanceState);
        ((TimelyApp) getActivity().getApplication()).getObjectGraph().inject(this);
        inBackStack = FragmentAccess.isInBackStack(this);
        restoring = savedInstanceState != null;
    }

    /**
     * How a fragment is animated in or out: Enter and Exit by a transaction, PopEnter and PopExit
     * by popping the back stack.
     */
    public enum Transit {
        Enter, Exit, PopEnter, PopExit
    }

    /**
     * Lets the fragment animate a transit itself. Returning true means it does, and that it tells
     * listener when its animation has ended; until then the fragment manager waits.
     */
    protected boolean onCreateAnimator(Transit transit, Animator.AnimatorListener listener) {
        return false;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        boolean pop = inBackStack && !FragmentAccess.isInBackStack(this);
        inBackStack = FragmentAccess.isInBackStack(this);
        if (restoring) {
            return null;
        }
        Transit hookTransit = enter ? (pop ? Transit.PopEnter : Transit.Enter)
                : (pop ? Transit.PopExit : Transit.Exit);
        HookAnimator animator = new HookAnimator();
        return onCreateAnimator(hookTransit, animator.hookListener) ? animator : null;
    }

    public boolean onBackPressed() {
        // Consumes Back while an animation is running, so no fragment pop interrupts it.
        if (!soloAnimationController.isIdle()) {
            return true;
        }
        return getChildFragmentManager().popBackStackImmediate();
    }

    public <T extends BaseFragment> T findFragment(Class<T> clazz) {
        return FragmentUtils.findFragment(clazz, getChildFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecyclePaused = true;
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoring = false;
        lifecyclePaused = false;
        updateVisibility();
    }

    public void resume() {
        paused = false;
        updateVisibility();
    }

    public void pause() {
        paused = true;
        updateVisibility();
    }

    public void hide() {
        hidden = true;
        updateVisibility();
    }

    public void show() {
        hidden = false;
        updateVisibility();
    }

    private void updateVisibility() {
        // onActive fires only on the change into all three flags false. wasVisible stops repeat
        // calls.
        if (!wasVisible && !hidden && !lifecyclePaused && !paused) {
            onActive();
            wasVisible = true;
        } else if (wasVisible && (hidden || lifecyclePaused || paused)) {
            onInactive();
            wasVisible = false;
        }
    }

    protected void onReady() {
    }

    public final void notifyReady() {
        onReady();
    }

    public void handleIntent(Intent intent) {
    }

    /**
     * Overrides must call super. Otherwise isActive keeps its old value.
     */
    protected void onInactive() {
        visible = false;
    }

    protected void onActive() {
        visible = true;
    }

    public boolean isActive() {
        return visible;
    }

    /**
     * What the fragment manager runs while a transit hook animates by itself. It draws nothing and
     * ends once the hook's listener is told that the hook's animation has ended.
     */
    private static class HookAnimator extends Animator {
        private boolean running;
        private boolean hookEnded;

        final Animator.AnimatorListener hookListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hookEnded = true;
                end();
            }
        };

        @Override
        public void start() {
            running = true;
            ArrayList<AnimatorListener> listeners = getListeners();
            if (listeners != null) {
                for (AnimatorListener listener : new ArrayList<AnimatorListener>(listeners)) {
                    listener.onAnimationStart(this);
                }
            }
            // The hook may have ended before the fragment manager started this.
            if (hookEnded) {
                end();
            }
        }

        @Override
        public void end() {
            if (!running) {
                return;
            }
            running = false;
            ArrayList<AnimatorListener> listeners = getListeners();
            if (listeners != null) {
                for (AnimatorListener listener : new ArrayList<AnimatorListener>(listeners)) {
                    listener.onAnimationEnd(this);
                }
            }
        }

        @Override
        public void cancel() {
            end();
        }

        @Override
        public long getStartDelay() {
            return 0;
        }

        @Override
        public void setStartDelay(long startDelay) {
        }

        @Override
        public Animator setDuration(long duration) {
            return this;
        }

        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public void setInterpolator(TimeInterpolator value) {
        }

        @Override
        public boolean isRunning() {
            return running;
        }
    }
}
