/*
 * Binds snoozeButton and snoozeUntilView to the inflated children by id. It also defers each of
 * the group's three animation methods by two animation frames before running the superclass
 * version. The layout must contain both ids, or the fields stay null for onMeasure and onLayout.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class SnoozeButtonViewGroup_
        extends SnoozeButtonViewGroup
{

    private Context context;

    /**
     * This flag guards against binding the children more than once if onFinishInflate is called
     * again.
     */
    private boolean viewsBound = false;

    public SnoozeButtonViewGroup_(Context context)
    {
        super(context);
        init();
    }

    public SnoozeButtonViewGroup_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SnoozeButtonViewGroup_(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        context = getContext();
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
        }
    }

    private void bindViews()
    {
        snoozeButton = ((SnoozeButtonView) findViewById(R.id.snooze_button));
        snoozeUntilView = ((SnoozeUntilView) findViewById(R.id.snooze_until));
    }

    /**
     * The children are bound before the superclass's onFinishInflate runs.
     */
    @Override
    public void onFinishInflate()
    {
        if (!viewsBound)
        {
            viewsBound = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    /**
     * Posting twice starts the real animation on the second animation frame. By then at least one
     * layout and draw pass has run for changes made in the calling code.
     */
    @Override
    public void animateButtonOut()
    {
        final SnoozeButtonViewGroup_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable()
        {

            @Override
            public void run()
            {
                ViewCompat.postOnAnimation(self, new Runnable()
                {

                    @Override
                    public void run()
                    {
                        SnoozeButtonViewGroup_.super.animateButtonOut();
                    }

                });

            }
        });
    }

    /**
     * The challenge grow is delayed by the same two frames as the button fade, so the two still
     * start together in prepareChallenge.
     */
    @Override
    public void animateChallengeIn()
    {
        final SnoozeButtonViewGroup_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable()
        {

            @Override
            public void run()
            {
                ViewCompat.postOnAnimation(self, new Runnable()
                {

                    @Override
                    public void run()
                    {
                        SnoozeButtonViewGroup_.super.animateChallengeIn();
                    }

                });

            }
        });
    }

    /**
     * With this delay, onDeactivated arrives two frames plus the fade after
     * dismissChallenge(true).
     */
    @Override
    public void animateChallengeOut()
    {
        final SnoozeButtonViewGroup_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable()
        {

            @Override
            public void run()
            {
                ViewCompat.postOnAnimation(self, new Runnable()
                {

                    @Override
                    public void run()
                    {
                        SnoozeButtonViewGroup_.super.animateChallengeOut();
                    }

                });

            }
        });
    }

}
