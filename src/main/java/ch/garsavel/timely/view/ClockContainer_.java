/*
 * Defers every animation method it overrides to a later frame: each override posts a Runnable with
 * ViewCompat.postOnAnimation, which posts a second Runnable that finally calls the ClockContainer
 * implementation. The caller returns immediately, before the superclass runs, so any state the
 * superclass changes and any listener callbacks arrive asynchronously. On first inflation a
 * one-time setup step runs behind a flag before the superclass's onFinishInflate.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

public final class ClockContainer_ extends ClockContainer {
    private Context context;
    /**
     * Makes the setup step in onFinishInflate run at most once per instance.
     */
    private boolean initialized = false;

    public ClockContainer_(Context context) {
        super(context);
        moveClockToDetached();
    }

    public ClockContainer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        moveClockToDetached();
    }

    public ClockContainer_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        moveClockToDetached();
    }

    private void moveClockToDetached() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            updateGradient();
        }
        // The superclass is called after the setup step, on every call.
        super.onFinishInflate();
    }

    private void updateGradient() {
    }

    @Override
    public void toggleCollapse() {
        // Captured so the inner Runnable can post to this view; inside the anonymous classes, this
        // would refer to the Runnable.
        final ClockContainer_ self = this;
        // Runs the superclass implementation two animation frames later
        ViewCompat.postOnAnimation(this, new Runnable() {
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {
                    public void run() {
                        ClockContainer_.super.toggleCollapse();
                    }
                });
            }
        });
    }

    @Override
    public void animateAlphaIn(final Animator.AnimatorListener listener) {
        final ClockContainer_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {
                    public void run() {
                        ClockContainer_.super.animateAlphaIn(listener);
                    }
                });
            }
        });
    }

    @Override
    public void fadeInClock(final Animator.AnimatorListener listener) {
        final ClockContainer_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {
                    public void run() {
                        ClockContainer_.super.fadeInClock(listener);
                    }
                });
            }
        });
    }

    @Override
    public void fadeOutClock(final AnimatorListenerAdapter listener) {
        final ClockContainer_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {
                    public void run() {
                        ClockContainer_.super.fadeOutClock(listener);
                    }
                });
            }
        });
    }

    @Override
    public void animateAlphaOut(final Animator.AnimatorListener listener) {
        final ClockContainer_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {
                    public void run() {
                        ClockContainer_.super.animateAlphaOut(listener);
                    }
                });
            }
        });
    }
}
