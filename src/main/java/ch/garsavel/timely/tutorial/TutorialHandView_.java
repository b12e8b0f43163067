/*
 * Fills in TutorialHandView's tip offsets and child views. Each constructor reads tapTipX and
 * tapTipY from dimension resources, so they are known before the first layout. The first
 * onFinishInflate looks up the circle and the hand image and then sets their starting visibility
 * and alpha.
 */
package ch.garsavel.timely.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

import ch.garsavel.timely.R;

public final class TutorialHandView_
    extends TutorialHandView
{

    private Context context_;

    private boolean injected = false;

    public TutorialHandView_(Context context) {
        super(context);
        init_();
    }

    public TutorialHandView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TutorialHandView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = this.getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        Resources resources_ = this.getContext().getResources();
        tapTipY = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_tip_y);
        tapTipX = resources_.getDimensionPixelSize(R.dimen.tutorial_tap_tip_x);
    }

    private void injectViews() {
        tapCircle = ((TutorialTapCircleView) findViewById(R.id.circle_view));
        handImage = ((ImageView) findViewById(R.id.hand_view));
        // resetState touches both the circle and the hand image, so it has to run after both
        // lookups.
        resetState();
    }

    @Override
    public void onFinishInflate() {
        // Guards against a repeated onFinishInflate looking the children up again and resetting
        // their alpha partway through an animation.
        if (!injected) {
            injected = true;
            injectViews();
        }
        super.onFinishInflate();
    }

}
