/*
 * Subclass of ShareGridItemView that fills its fields from resources and from the inflated layout.
 * The constructors set baseColor to the share_inactive_background color, and once inflation
 * finishes, onFinishInflate looks up appName a single time before delegating to the superclass.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class ShareGridItemView_
    extends ShareGridItemView
{

    private Context context_;
    private boolean _alreadyInflated_ = false;

    public ShareGridItemView_(Context context) {
        super(context);
        init_();
    }

    public ShareGridItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShareGridItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        // Starting value only; ShareGridAdapter.getView overwrites it each time the cell is bound.
        baseColor = context_.getResources().getColor(R.color.share_inactive_background);
    }

    private void bindViews() {
        appName = ((TextView) findViewById(R.id.appName));
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeated onFinishInflate calls skip the lookup.
        if (!_alreadyInflated_) {
            _alreadyInflated_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }

}
