/*
 * Plays a short tutorial in which a hand slides in and presses the challenge list's tutorial item.
 * onLayout hands the hand view the item's target point before the children are laid out, and
 * TutorialHandView places its image from that point in its own layout. setChallengeList must have
 * been called before the first layout, and hand and handOffsetY must be filled in by a subclass
 * before playTutorial runs. The animation steps are chained through end listeners, so each step
 * starts when the one before it finishes.
 */
package ch.garsavel.timely.tutorial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.dialog.ChallengeListView;
import ch.garsavel.timely.view.ChallengeItem;
import ch.garsavel.timely.view.InjectableRelativeLayout;

public class TutorialChallengePreviewView extends InjectableRelativeLayout {
    public TutorialChallengePreviewView(Context context) {
        this(context, null);
    }

    public TutorialChallengePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialChallengePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected TutorialHandView hand;

    protected int handOffsetY;

    private ChallengeListView challengeList;
    private ColorLookup sampler;

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    public void setChallengeList(ChallengeListView challengeList) {
        this.challengeList = challengeList;
    }

    /**
     * The touch point has to be set before super.onLayout, because the hand view reads it while
     * laying out its own image.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ChallengeItem tutorialItem = challengeList.getTutorialItem();
        int tutorialTargetX = tutorialItem.getTutorialTargetX();
        int tutorialTargetY = tutorialItem.getTutorialTargetY();
        this.hand.setTouchPoint(tutorialTargetX, tutorialTargetY);
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Timeline from this call: at 1,000 ms the hand fades in and slides from handOffsetY to 0; at
     * 1,400 ms the press starts; at 1,800 ms the squash ends; and at 2,800 ms the 400 ms fade-out
     * begins.
     */
    protected void playTutorial() {
        // the animation starts after a delay of one second.
        postDelayed(new Runnable() {
            @Override
            public void run() {

                hand.fadeInHand();

                ObjectAnimator scrollDown = hand.translateHand(handOffsetY, 0);
                scrollDown.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Play the touch animation
                        ObjectAnimator pressAnimation = hand.animatePress();
                        pressAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Fade out the hand and circle after a delay.
                                hand.scheduleFadeOut(1000);
                            }
                        });
                    }
                });
            }
        }, 1000);
    }
}
