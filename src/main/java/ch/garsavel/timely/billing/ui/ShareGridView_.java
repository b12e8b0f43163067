/*
 * Subclass of ShareGridView that reads the grid spacing from the share_grid_spacing dimension
 * during construction. Once inflation finishes, it applies that spacing horizontally and
 * vertically. The _alreadyInflated_ flag means a repeated onFinishInflate call does not apply the
 * spacing again.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class ShareGridView_
    extends ShareGridView
{

    private Context context_;
    private boolean _alreadyInflated_ = false;

    public ShareGridView_(Context context) {
        super(context);
        init_();
    }

    public ShareGridView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShareGridView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
        Resources resources_ = context_.getResources();
        // The value is read in pixels here but takes effect only after inflation, through
        // applySpacing.
        spacing = resources_.getDimensionPixelSize(R.dimen.share_grid_spacing);
    }

    private void applySpacingAfterInflate() {
        applySpacing();
    }

    @Override
    public void onFinishInflate() {
        if (!_alreadyInflated_) {
            _alreadyInflated_ = true;
            applySpacingAfterInflate();
        }
        super.onFinishInflate();
    }

}
