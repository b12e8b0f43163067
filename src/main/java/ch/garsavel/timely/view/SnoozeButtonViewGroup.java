/*
 * Stacks the snooze button, a SnoozeUntilView and an optional challenge Fragment's view as equal
 * centered squares. It moves between three displays: the spinning button, the snoozed-until text
 * (showAlarms and hideAlarms) and the challenge (prepareChallenge and dismissChallenge), switching
 * with alpha and scale animations. challengeVisible records the intended challenge state, and
 * updateChallengeVisibility applies it to the fragment view. animatingOut and hidePending defer
 * hideAlarms until the button's fade-out has finished. snoozeButton and snoozeUntilView are
 * package fields that must be bound before measuring.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import ch.garsavel.timely.alarm.OnTimerStateListener;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.notification.CCNotificationManager;

import java.util.Map;

public class SnoozeButtonViewGroup extends InjectableViewGroup implements ViewGroup.OnHierarchyChangeListener
{
    /**
     * This flag makes repeated showAlarms or hideAlarms calls no-ops until the opposite call.
     */
    private boolean alarmsShown = false;
    private String snoozeText = "";
    private Fragment currentChallenge;
    private boolean challengeVisible;
    private float centerY;
    private float centerX;
    private boolean animatingOut;
    private boolean hidePending;
    SnoozeButtonView snoozeButton;
    SnoozeUntilView snoozeUntilView;

    public SnoozeButtonViewGroup(Context context)
    {
        this(context, null);
    }

    public SnoozeButtonViewGroup(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SnoozeButtonViewGroup(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setOnHierarchyChangeListener(this);
    }

    /**
     * Returning false lets the framework apply alpha fades to the children directly, without an
     * offscreen layer.
     */
    @Override
    public boolean hasOverlappingRendering()
    {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The square side is 70% of the width, capped by the height; a width of 1080 and a height
        // of 600 give 600.
        int diameter = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.7f);
        int withinParentSpec = Math.min(diameter, MeasureSpec.getSize(heightMeasureSpec));

        snoozeButton.measure(
                MeasureSpec.makeMeasureSpec(withinParentSpec, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(withinParentSpec, MeasureSpec.EXACTLY));

        snoozeUntilView.measure(
                MeasureSpec.makeMeasureSpec(withinParentSpec, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(withinParentSpec, MeasureSpec.EXACTLY));

        // The challenge view is sized only while it is attached to this group.
        if (currentChallenge != null && currentChallenge.getView() != null && currentChallenge.getView().getParent() == this)
        {
            currentChallenge.getView().measure(
                    MeasureSpec.makeMeasureSpec(withinParentSpec, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(withinParentSpec, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int w = snoozeButton.getMeasuredWidth();
        int h = snoozeButton.getMeasuredHeight();

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // Integer halves drop a pixel on odd sizes: a measured 755 is laid out 754 wide.
        snoozeButton.layout((int) centerX - w / 2, (int) centerY - h / 2, (int) centerX + w / 2, (int) centerY + h / 2);
        snoozeUntilView.layout((int) centerX - w / 2, (int) centerY - h / 2, (int) centerX + w / 2, (int) centerY + h / 2);

        if (currentChallenge != null && currentChallenge.getView() != null && currentChallenge.getView().getParent() == this)
        {
            currentChallenge.getView().layout((int) centerX - w / 2, (int) centerY - h / 2, (int) centerX + w / 2, (int) centerY + h / 2);
        }
    }

    /**
     * Any child added here, such as the challenge fragment's view, immediately gets the visibility
     * in challengeVisible.
     */
    @Override
    public void onChildViewAdded(View view, View view2)
    {
        updateChallengeVisibility();
    }

    @Override
    public void onChildViewRemoved(View view, View view2)
    {
        // Do nothing
    }

    /**
     * The view is changed only when it differs from challengeVisible. Hiding uses INVISIBLE, so
     * the view keeps its layout.
     */
    private void updateChallengeVisibility()
    {
        if (currentChallenge != null && currentChallenge.getView() != null)
        {
            boolean physicallyVisible = currentChallenge.getView().getVisibility() == View.VISIBLE;
            if (challengeVisible != physicallyVisible)
            {
                currentChallenge.getView().setVisibility(challengeVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * With animation the button shrinks away or the challenge fades out. Without it the challenge
     * is hidden at once or the button is simply made invisible. In both cases the snoozed-until
     * text is shown first.
     */
    public void showAlarms(Map<AlarmClock.Id, AlarmClock> alarms, boolean showAnimation)
    {
        if (!alarmsShown)
        {
            snoozeUntilView.setVisibility(VISIBLE);

            alarmsShown = true;

            snoozeText = CCNotificationManager.buildSnoozingText(getContext(), "", alarms, true);
            snoozeUntilView.setText(snoozeText);
            if (showAnimation)
            {
                startSnoozeAnimation();
            }
            else
            {
                if (challengeVisible)
                {
                    dismissChallenge(false);
                }
                else
                {
                    snoozeButton.setVisibility(INVISIBLE);
                }
            }
        }
    }

    public void hideAlarms()
    {
        // The end of animateButtonOut calls hideAlarms again. Nothing else runs now.
        if (animatingOut)
        {
            hidePending = true;
            return;
        }

        // Showing the button restores its scale and alpha and restarts the spin before the
        // snoozed-until text is hidden.
        if (alarmsShown)
        {
            showSnoozeButton();

            alarmsShown = false;
            snoozeUntilView.setVisibility(INVISIBLE);
        }
    }

    /**
     * This resets the alpha and scale left at 0 by animateButtonOut.
     */
    public void showSnoozeButton()
    {
        // Complete crossfade
        snoozeButton.setScaleX(1.0f);
        snoozeButton.setScaleY(1.0f);
        snoozeButton.setAlpha(1.0f);
        snoozeButton.setVisibility(VISIBLE);
        snoozeButton.startAnimation();
    }

    /**
     * Only the button path sets animatingOut. When the challenge is open it fades out instead and
     * hideAlarms is not deferred.
     */
    void startSnoozeAnimation()
    {
        // Stop animating the spinner.
        snoozeButton.stopAnimation();

        // Show the snooze until view
        snoozeUntilView.show(challengeVisible);

        if (challengeVisible)
        {
            dismissChallenge(true);
        }
        else
        {
            // The flag is set before the animation is requested, so a hideAlarms call arriving
            // during any delay before the fade starts is also deferred.
            animatingOut = true;
            animateButtonOut();
        }
    }

    void animateButtonOut()
    {
        // Animate Snooze Button out
        snoozeButton.animate()
                .alpha(0.0f)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Any animateButtonOut ending here clears animatingOut, including the one
                        // started by prepareChallenge. The deferred hideAlarms then runs with the
                        // flag already false, so it is not deferred again.
                        snoozeButton.setVisibility(INVISIBLE);
                        animatingOut = false;
                        if (hidePending)
                        {
                            hideAlarms();
                            hidePending = false;
                        }
                    }
                });
    }

    public void setBackgroundSampler(ColorLookup colorSampler)
    {
        snoozeUntilView.setSampler(colorSampler);
    }

    /**
     * This reports the intended state, which flips before any animation finishes.
     */
    public boolean isExpanded()
    {
        return challengeVisible;
    }

    /**
     * Shows the snooze challenge, or hides it at once.
     */
    public void setExpanded(boolean expanded)
    {
        if (expanded)
        {
            prepareChallenge();
        }
        else
        {
            dismissChallenge(false);
        }
    }

    /**
     * Brings the snooze button back after the challenge was hidden.
     */
    public void refresh()
    {
        showSnoozeButton();
    }

    public void setCurrentChallenge(Fragment challenge)
    {
        currentChallenge = challenge;
    }

    /**
     * challengeVisible is set first so the updateChallengeVisibility call inside
     * animateChallengeIn makes the view visible. The button fade and the challenge grow are
     * requested together.
     */
    public void prepareChallenge()
    {
        setChallengeVisible(true);

        if (currentChallenge instanceof OnTimerStateListener)
        {
            ((OnTimerStateListener) currentChallenge).onActivated();
        }

        snoozeButton.stopAnimation();
        animateButtonOut();
        animateChallengeIn();
    }

    public void dismissChallenge(boolean animate)
    {
        setChallengeVisible(false);

        if (!animate)
        {
            // Without animation the view is hidden and onDeactivated is delivered in the same
            // call.
            updateChallengeVisibility();

            if (currentChallenge instanceof OnTimerStateListener)
            {
                ((OnTimerStateListener) currentChallenge).onDeactivated();
            }
        }
        else
        {
            // onDeactivated fires only after the fade ends. Without animation it fires at
            // once.
            animateChallengeOut();
        }
    }

    /**
     * The view starts at zero alpha and scale. setListener(null) drops any listener left by
     * animateChallengeOut, so a later end of this animation does not fire onDeactivated.
     */
    void animateChallengeIn()
    {
        updateChallengeVisibility();

        if (currentChallenge != null && currentChallenge.getView() != null)
        {
            currentChallenge.getView().setAlpha(0.0f);
            currentChallenge.getView().setScaleX(0.0f);
            currentChallenge.getView().setScaleY(0.0f);
            currentChallenge.getView().animate()
                    .alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(null);
        }
    }

    void animateChallengeOut()
    {
        // With no view there is no animation and no onDeactivated callback.
        if (currentChallenge != null && currentChallenge.getView() != null)
        {
            currentChallenge.getView().animate()
                    .alpha(0.0f)
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // Visibility is applied from challengeVisible as it stands when the
                            // fade ends, not when it started.
                            updateChallengeVisibility();

                            if (currentChallenge instanceof OnTimerStateListener)
                            {
                                ((OnTimerStateListener) currentChallenge).onDeactivated();
                            }
                        }
                    });
        }
    }

    private void setChallengeVisible(boolean challengeVisible)
    {
        this.challengeVisible = challengeVisible;
    }
}
