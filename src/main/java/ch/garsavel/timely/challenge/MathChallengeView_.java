package ch.garsavel.timely.challenge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * Looks up the question and the four choice buttons by id once the layout is inflated.
 */
public final class MathChallengeView_ extends MathChallengeView {

    private Context context_;
    private boolean alreadyInflated_ = false;

    public MathChallengeView_(Context context) {
        super(context);
        init_();
    }

    public MathChallengeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MathChallengeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }

    private void rebind() {
        questionText = ((TextView) findViewById(R.id.math_question));
        choiceButtons = new Button[] {
                ((Button) findViewById(R.id.math_choice_1)),
                ((Button) findViewById(R.id.math_choice_2)),
                ((Button) findViewById(R.id.math_choice_3)),
                ((Button) findViewById(R.id.math_choice_4))
        };
        initViews();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            rebind();
        }
        super.onFinishInflate();
    }
}
