/*
 * Concrete list view that supplies the inflater. Each constructor takes the layout inflater
 * service from the context and stores it in the inherited field, so the create methods can use it.
 * onFinishInflate calls the empty afterInflate hook.
 */
package ch.garsavel.timely.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public final class ChallengeListView_
    extends ChallengeListView
{

    private Context context_;
    /**
     * Ensures afterInflate runs at most once even if onFinishInflate is called again.
     */
    private boolean inflated_ = false;

    public ChallengeListView_(Context context) {
        super(context);
        init_();
    }

    public ChallengeListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
        this.inflater = ((LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated_) {
            inflated_ = true;
            afterInflate();
        }
        super.onFinishInflate();
    }

    private void afterInflate() {}
}
