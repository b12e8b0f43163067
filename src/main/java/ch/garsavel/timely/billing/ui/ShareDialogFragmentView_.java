/*
 * Binds the share view's children once inflation finishes. It makes the more button expand the
 * grid with animation, then calls initViews so the scroll view and grid report to this view.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * Binds the scroll view, grid, description and more button after inflation, and wires the more
 * button to expand the grid.
 */
public final class ShareDialogFragmentView_ extends ShareDialogFragmentView {

    private Context context_;
    /**
     * Keeps bindViews from running a second time if onFinishInflate is called again.
     */
    private boolean _alreadyInflated_ = false;

    public ShareDialogFragmentView_(Context context) {
        super(context);
        init_();
    }

    public ShareDialogFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShareDialogFragmentView_(Context context, AttributeSet attrs, int defStyle) {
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
        scrollView = ((ShareScrollView) findViewById(R.id.share_scroll_view));
        shareGrid = ((ShareGridView) findViewById(R.id.share_grid_view));
        descriptionText = ((TextView) findViewById(R.id.share_description_text));
        moreButton = findViewById(R.id.share_more_button);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap always animates, so the button fades out before it is hidden.
                ShareDialogFragmentView_.this.setExpanded(true, true);
            }
        });
        // Must follow the lookups above, since initViews uses scrollView and shareGrid.
        initViews();
    }

    @Override
    public void onFinishInflate() {
        if (!_alreadyInflated_) {
            _alreadyInflated_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }
}
