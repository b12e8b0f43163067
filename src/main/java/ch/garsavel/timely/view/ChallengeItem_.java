/*
 * Fills the challenge item's child view fields after inflation and defers its selection fade.
 * onFinishInflate looks up the radio and icon buttons by id and then calls initListeners. The
 * injected_ flag makes this happen at most once.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RadioButton;

import ch.garsavel.timely.R;

public final class ChallengeItem_
    extends ChallengeItem
{

    private Context context_;
    private boolean injected_ = false;

    public ChallengeItem_(Context context) {
        super(context);
        init_();
    }

    public ChallengeItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity _activity = ((Activity) context_);
        }
    }

    private void bindViews() {
        radioButton = ((RadioButton) findViewById(R.id.challenge_radio));
        iconButton = ((ImageButton) findViewById(R.id.challenge_icon));
        initListeners();
    }

    @Override
    public void onFinishInflate() {
        // The binding runs before super.onFinishInflate, so both fields and listeners exist by the
        // time the inflate hook completes.
        if (!injected_) {
            injected_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    // runs the animation two animation frames later
    @Override
    public void animateSelection() {
        final ChallengeItem_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {
                    @Override
                    public void run() {
                        // The super call from the inner runnable reaches the base fade, not this
                        // override, so the two-frame deferral is not repeated.
                        ChallengeItem_.super.animateSelection();
                    }
                });
            }
        });
    }
}
