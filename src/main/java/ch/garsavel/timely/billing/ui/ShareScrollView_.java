/*
 * Subclass of ShareScrollView that, once inflation finishes, finds share_description_text and
 * share_grid_view among its children and stores them in descriptionText and shareGrid. The
 * _alreadyInflated_ flag restricts this lookup to the first onFinishInflate call.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class ShareScrollView_ extends ShareScrollView {

    private Context context_;
    private boolean _alreadyInflated_ = false;

    public ShareScrollView_(Context context) {
        super(context);
        init_();
    }

    public ShareScrollView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShareScrollView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity_ = ((Activity) context_);
        }
    }

    private void bindViews() {
        descriptionText = ((TextView) findViewById(R.id.share_description_text));
        shareGrid = ((ShareGridView) findViewById(R.id.share_grid_view));
    }

    @Override
    public void onFinishInflate() {
        if (!_alreadyInflated_) {
            _alreadyInflated_ = true;
            // Bound before the first layout pass, which onLayout needs because it reads shareGrid.
            bindViews();
        }
        super.onFinishInflate();
    }
}
