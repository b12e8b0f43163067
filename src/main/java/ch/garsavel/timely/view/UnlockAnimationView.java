/*
 * View that plays an unlock effect: a large icon, tinted with a TextView's text color, starts just
 * right of that TextView, then spins, grows up to eightfold and moves toward the view's centre
 * before it fades out. attachTo inflates the view into a RelativeLayout, attaches the TextView and
 * starts the animation. Positioning is lazy: the first onDraw measures the TextView and this view
 * in window coordinates and fixes the icon offsets that later frames reuse. hugeIcon and smallIcon
 * must be assigned before the first draw.
 */
package ch.garsavel.timely.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;

public class UnlockAnimationView extends View {

    Drawable hugeIcon;

    Drawable smallIcon;

    private int textColor;

    private int attachedRight;
    private int attachedTop;

    private int offsetX;
    private int offsetY;

    private boolean positioned;

    private TextView attachedView;

    private int unlockPadding;

    private int[] windowLocation = new int[2];

    private float overrideAlpha = 1;

    public UnlockAnimationView(Context context) {
        super(context);
    }

    public UnlockAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnlockAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * margin is a view id: unless it is -1, the animation view is aligned on all four sides with
     * that view; with -1 it keeps the inflated layout params.
     */
    public static void attachTo(RelativeLayout relativeLayout, int margin, TextView attachedView, int unlockPadding) {
        UnlockAnimationView animationView = (UnlockAnimationView) LayoutInflater.from(relativeLayout.getContext()).inflate(R.layout.unlock_animation, relativeLayout, false);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) animationView.getLayoutParams();

        if (margin != -1) {
            params.addRule(RelativeLayout.ALIGN_TOP, margin);
            params.addRule(RelativeLayout.ALIGN_LEFT, margin);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, margin);
            params.addRule(RelativeLayout.ALIGN_RIGHT, margin);
        }

        animationView.setLayoutParams(params);
        animationView.setAttachedView(attachedView);
        relativeLayout.addView(animationView, params);
        // The padding is resolved after startAnimation is called; that still works because onDraw
        // reads unlockPadding only when it first positions the icon.
        animationView.startAnimation();
        animationView.setUnlockPaddingRes(unlockPadding);
    }

    private void measureAttached(TextView attachedView) {
        attachedView.getLocationInWindow(windowLocation);

        textColor = attachedView.getTextColors().getDefaultColor();
        attachedRight = windowLocation[0] + attachedView.getWidth();
        // Centres an icon of smallIcon's height vertically on the TextView: for a 60 px tall view
        // at window y 200 and a 24 px icon, attachedTop is 200 + (60 - 24) / 2 = 218.
        attachedTop = windowLocation[1] + (attachedView.getHeight() - smallIcon.getIntrinsicHeight()) / 2;

        hugeIcon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);

        positioned = true;
    }

    void mutateIcon() {
        hugeIcon.mutate();
    }

    @TargetApi(12)
    void startAnimation() {
        // Every target value is computed once, from getHeight, getWidth and the offsets as they
        // stand when this method runs; later changes do not reach the running animation.
        final ObjectAnimator translationYAnimator1 = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("rotation", 0, 180), PropertyValuesHolder.ofFloat("scaleX", 1, 8), PropertyValuesHolder.ofFloat("scaleY", 1, 8), PropertyValuesHolder.ofFloat("translationY", 0, (getHeight() / 2) - offsetY));
        translationYAnimator1.setInterpolator(new AccelerateInterpolator());
        translationYAnimator1.addListener(new UnlockAnimatorListener(this));

        final ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, (getWidth() / 2) - offsetX);
        translationXAnimator.setInterpolator(new DecelerateInterpolator());

        final ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotationAnimator.setInterpolator(new LinearInterpolator());

        // Animates through setOverrideAlpha, whose invalidate redraws the icon each frame. It
        // starts 1000 ms in with the default duration, separate from the 1300 ms movement set.
        final ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this, "overrideAlpha", 1, 0);
        fadeAnimator.setStartDelay(1000);

        final AnimatorSet movementAnimatorSet = new AnimatorSet();

        movementAnimatorSet.playTogether(
                translationYAnimator1,
                translationXAnimator,
                rotationAnimator
        );

        movementAnimatorSet.setDuration(1300);

        movementAnimatorSet.start();
        fadeAnimator.start();
    }

    void removeSelf() {
        final ViewGroup parent = (ViewGroup) getParent();
        parent.removeView(this);
    }

    @Override
    @TargetApi(11)
    protected void onDraw(Canvas canvas) {
        // Measuring waits for the first draw because window positions and sizes are valid only
        // after layout.
        if (!positioned) {
            measureAttached(attachedView);
            getLocationInWindow(windowLocation);

            // Places the icon's left edge unlockPadding pixels past the TextView's right edge, in
            // this view's coordinates: with attachedRight 300, this view at window x 20 and
            // padding 8, offsetX is 300 - 20 + 8 = 288.
            offsetX = attachedRight - windowLocation[0] + unlockPadding;
            offsetY = attachedTop - windowLocation[1];
        }

        // hugeIcon is drawn at smallIcon's intrinsic size, so only the scale animation makes it
        // large.
        hugeIcon.setBounds(offsetX, offsetY, offsetX + smallIcon.getIntrinsicWidth(), offsetY + smallIcon.getIntrinsicHeight());

        // The pivot follows the icon's centre, so rotation and scaling happen around the icon and
        // not around the view's centre.
        setPivotX(hugeIcon.getBounds().centerX());
        setPivotY(hugeIcon.getBounds().centerY());

        // Maps overrideAlpha 0..1 to drawable alpha 0..255; the cast truncates, so 0.5 gives 127.
        hugeIcon.setAlpha((int) (overrideAlpha * 255));
        hugeIcon.draw(canvas);
    }

    public void setAttachedView(TextView attachedView) {
        this.attachedView = attachedView;
    }

    public void setOverrideAlpha(float overrideAlpha) {
        this.overrideAlpha = overrideAlpha;
        invalidate();
    }

    public void setUnlockPaddingRes(int unlockPadding) {
        // Takes a dimension resource id, not pixels.
        this.unlockPadding = getResources().getDimensionPixelSize(unlockPadding);
    }

}
