package ch.garsavel.timely.challenge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

/**
 * Subclass that loads padding and spacing in every constructor, and binds the target circle and
 * the three forms after inflation, then shuffles them once.
 */
public final class MatchChallengeView_
    extends MatchChallengeView
{

    private Context context_;
    private boolean initialized_ = false;

    public MatchChallengeView_(Context context) {
        super(context);
        loadDimensions();
    }

    public MatchChallengeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDimensions();
    }

    public MatchChallengeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDimensions();
    }

    private void loadDimensions() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        Resources resources_ = context_.getResources();
        padding = resources_.getDimensionPixelSize(R.dimen.match_challenge_padding);
        spacing = resources_.getDimensionPixelSize(R.dimen.match_challenge_spacing);
    }

    private void afterInflate() {
        targetCircle = ((MatchTargetCircleView) findViewById(R.id.match_target_circle));
        firstForm = ((MatchFormView) findViewById(R.id.match_first_form));
        secondForm = ((MatchFormView) findViewById(R.id.match_second_form));
        thirdForm = ((MatchFormView) findViewById(R.id.match_third_form));
        // The forms array is filled by the shuffle, which must run before the first touch.
        reset();
    }

    @Override
    public void onFinishInflate() {
        if (!initialized_) {
            initialized_ = true;
            afterInflate();
        }
        super.onFinishInflate();
    }

}
