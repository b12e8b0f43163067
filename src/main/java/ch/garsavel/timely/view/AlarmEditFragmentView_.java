/*
 * The concrete alarm-edit view: it fills the superclass paddings right after construction, binds
 * and hides the card once inflation finishes, and defers five animation entry points. Because of
 * that delay, callers such as expand and expandFromBounds return, and have already sent
 * onAnimationStart, before any animator exists.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import ch.garsavel.timely.R;

/**
 * Loads the padding dimensions when constructed and binds the card after inflation. Several
 * animation methods run their superclass version only inside two nested
 * android.support.v4.view.ViewCompat.postOnAnimation calls.
 */
public final class AlarmEditFragmentView_ extends AlarmEditFragmentView {
    private Context context;

    public AlarmEditFragmentView_(Context paramContext) {
        super(paramContext);
        initResources();
    }

    public AlarmEditFragmentView_(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initResources();
    }

    public AlarmEditFragmentView_(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initResources();
    }

    /**
     * Runs after the superclass constructor, which does not read the paddings, and before any
     * measure pass, which does.
     */
    private void initResources() {
        this.context = getContext();
        if ((this.context instanceof Activity)) {
            Activity localActivity = (Activity) this.context;
        }
        Resources localResources = this.context.getResources();
        this.paddingRight = localResources.getDimensionPixelSize(R.dimen.alarm_detail_padding_right);
        this.paddingLeft = localResources.getDimensionPixelSize(R.dimen.alarm_detail_padding_left);
        this.paddingTop = localResources.getDimensionPixelSize(R.dimen.alarm_detail_padding_top);
        this.paddingBottom = localResources.getDimensionPixelSize(R.dimen.alarm_detail_padding_bottom);
        this.actionBarHeight = localResources.getDimensionPixelSize(R.dimen.action_bar_height);
    }

    private void bindViews() {
        // The layout must contain an alarm_card child of type CardView; otherwise later card calls
        // throw NullPointerException or the cast fails.
        this.alarmCard = ((CardView) findViewById(R.id.alarm_card));
        hideCard();
    }

    /**
     * Guards bindViews against a second onFinishInflate, which would run hideCard again and add
     * the action bar height to paddingTop twice.
     */
    private boolean initialized = false;

    @Override
    public void onFinishInflate()
    {
        if (!this.initialized) {
            this.initialized = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    @Override
    public void expandAnimated(final Animator.AnimatorListener paramAnimatorListener)
    {
        final View self = this;
        // The outer runnable posts the inner one on the next animation frame, so the superclass
        // animation starts two frames after this call. Inside expand, setInterpolationFactor(0)
        // has already placed the card by then.
        android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable()
        {
            @Override
            public void run()
            {
                android.support.v4.view.ViewCompat.postOnAnimation(self, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlarmEditFragmentView_.super.expandAnimated(paramAnimatorListener);
                    }
                });
            }
        });
    }

    @Override
    public void fadeOut(final Animator.AnimatorListener paramAnimatorListener)
    {
        final View self = this;
        // Same two-frame delay; fadeOutAnimated sets the hardware layer immediately, before the
        // fade starts.
        android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable()
        {
            @Override
            public void run()
            {
                android.support.v4.view.ViewCompat.postOnAnimation(self, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlarmEditFragmentView_.super.fadeOut(paramAnimatorListener);
                    }
                });
            }
        });
    }

    @Override
    public void animateScaleIn(final Animator.AnimatorListener paramAnimatorListener)
    {
        final View self = this;
        // showScaled sets alpha and scale to 0 at once, so the card stays hidden during the two
        // frames before it grows.
        android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable()
        {
            @Override
            public void run()
            {
                android.support.v4.view.ViewCompat.postOnAnimation(self, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlarmEditFragmentView_.super.animateScaleIn(paramAnimatorListener);
                    }
                });
            }
        });
    }

    @Override
    public void collapseAnimated(final Animator.AnimatorListener paramAnimatorListener)
    {
        final View self = this;
        // In expandFromBounds, the card stays laid out expanded at the restored scroll position
        // during the two frames before the collapse starts.
        android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable()
        {
            @Override
            public void run()
            {
                android.support.v4.view.ViewCompat.postOnAnimation(self, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlarmEditFragmentView_.super.collapseAnimated(paramAnimatorListener);
                    }
                });
            }
        });
    }

    @Override
    public void shrinkToCenter(final Animator.AnimatorListener paramAnimatorListener)
    {
        final View self = this;
        // shrinkToCenterAnimated sets the hardware layer now; the card's left and top, used as
        // slide start values, are read only when the deferred call runs.
        android.support.v4.view.ViewCompat.postOnAnimation(this, new Runnable()
        {
            @Override
            public void run()
            {
                android.support.v4.view.ViewCompat.postOnAnimation(self, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlarmEditFragmentView_.super.shrinkToCenter(paramAnimatorListener);
                    }
                });
            }
        });
    }
}
