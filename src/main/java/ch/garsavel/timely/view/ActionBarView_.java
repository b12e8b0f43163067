/*
 * Fills ActionBarView's resource-backed fields during construction and delays every animation it
 * starts. Its constructors call init_ after the superclass constructor, so isTablet and
 * actionBarHeight are set once construction completes, but not while ActionBarView's own
 * constructor runs. Each of the four animation overrides posts its work twice with
 * postOnAnimation, so the superclass animation starts on the second animation frame after the call
 * rather than at once.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;

/** Subclass of {@link ActionBarView} that loads its resources and defers its animations. */
public final class ActionBarView_ extends ActionBarView {
    private Context context_;

    private boolean alreadyInflated_ = false;

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
        }
        Resources resources_ = context_.getResources();
        // isTablet selects the simpler child change in SlideAnimatorListener, in which the view
        // behind only fades.
        isTablet = resources_.getBoolean(R.bool.isTablet);
        actionBarHeight = resources_.getDimensionPixelSize(R.dimen.action_bar_height);
    }

    public ActionBarView_(Context context) {
        super(context);
        init_();
    }

    public ActionBarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ActionBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    /**
     * Nothing to look up, because this container's children come from addView calls such as
     * addTopView.
     */
    private void bindViews() {
    }

    /**
     * Each animation override wraps the superclass method in two nested Runnables, each passed to
     * the same call with this view. The superclass animation runs only from the inner Runnable.
     * The base class calls these methods through normal dispatch, so show, addTopView,
     * removeTopView, hide and swapViews all take this route.
     */
    @Override
    public void animateViewOut(final View topView, final View backView) {
        // self lets the outer Runnable refer to this view, since 'this' inside the Runnable is the
        // Runnable itself.
        final ActionBarView_ self = this;
        android.support.v4.view.ViewCompat.postOnAnimation(
                this,
                new Runnable() {
                    @Override
                    public void run() {
                        android.support.v4.view.ViewCompat.postOnAnimation(
                                self,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionBarView_.super.animateViewOut(topView, backView);
                                    }
                                }
                        );
                    }
                }
        );
    }

    @Override
    public void animateOut(final boolean removeViews) {
        // Because the slide-out is deferred, state changed before the call takes effect first:
        // hide sets animating at once, and hideKeepingViews hides the progress bar before the
        // container starts to move.
        final ActionBarView_ self = this;
        android.support.v4.view.ViewCompat.postOnAnimation(
                this,
                new Runnable() {
                    @Override
                    public void run() {
                        android.support.v4.view.ViewCompat.postOnAnimation(
                                self,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionBarView_.super.animateOut(removeViews);
                                    }
                                }
                        );
                    }
                }
        );
    }

    @Override
    public void animateViewIn(final View toView, final View fromView, final boolean removeAll) {
        // removeTopView and swapViews return before the slide starts, so every child stays
        // attached until the deferred animation's end listener removes them.
        final ActionBarView_ self = this;
        android.support.v4.view.ViewCompat.postOnAnimation(
                this,
                new Runnable() {
                    @Override
                    public void run() {
                        android.support.v4.view.ViewCompat.postOnAnimation(
                                self,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionBarView_.super.animateViewIn(toView, fromView, removeAll);
                                    }
                                }
                        );
                    }
                }
        );
    }

    @Override
    public void animateIn() {
        // show sets translation and alpha immediately, so the container waits off screen and
        // transparent through the two frames before the slide-in; animating is also cleared only
        // then.
        final ActionBarView_ self = this;
        android.support.v4.view.ViewCompat.postOnAnimation(
                this,
                new Runnable() {
                    @Override
                    public void run() {
                        android.support.v4.view.ViewCompat.postOnAnimation(
                                self,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ActionBarView_.super.animateIn();
                                    }
                                }
                        );
                    }
                }
        );
    }
}
