/*
 * Fills in TutorialChallengePreviewView's pixel offset and hand child, then starts the tutorial.
 * Each constructor reads handOffsetY from a dimension resource. The first onFinishInflate then
 * looks up the hand view and calls playTutorial.
 */
package ch.garsavel.timely.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class TutorialChallengePreviewView_
    extends TutorialChallengePreviewView
{

    private Context context_;

    private boolean injected = false;

    public TutorialChallengePreviewView_(Context context) {
        super(context);
        init_();
    }

    public TutorialChallengePreviewView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TutorialChallengePreviewView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        Resources resources_ = context_.getResources();
        handOffsetY = resources_.getDimensionPixelSize(R.dimen.tutorial_challenge_preview_offset_y);
    }

    /**
     * The hand must be found before playTutorial, whose delayed steps use it.
     */
    private void injectViews() {
        hand = ((TutorialHandView) findViewById(R.id.hand));
        playTutorial();
    }

    @Override
    public void onFinishInflate() {
        // The injected flag keeps a repeated onFinishInflate from looking up the hand again and
        // queueing a second tutorial run.
        if (!injected) {
            injected = true;
            injectViews();
        }
        super.onFinishInflate();
    }

}
