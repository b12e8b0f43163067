/*
 * Subclass that supplies the dimensions, arrow drawable and text view that DismissBarHandleView
 * reads but never loads itself. Each constructor loads the pixel sizes and arrowDrawable from
 * resources right after the parent constructor, so they exist before any layout or draw.
 * onFinishInflate then finds dismissText among the inflated children and builds the arrow bitmap,
 * guarded by initialized_ so this happens once per instance.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class DismissBarHandleView_
    extends DismissBarHandleView
{

    private boolean initialized_ = false;
    private Context context_;

    public DismissBarHandleView_(Context context) {
        super(context);
        initResources();
    }

    public DismissBarHandleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public DismissBarHandleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    private void initResources() {
        this.context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        Resources resources_ = this.context_.getResources();
        // Dimension values are converted to whole pixels here, so the parent's int fields hold
        // pixel sizes.
        fadeOutPadding = resources_.getDimensionPixelSize(R.dimen.dismiss_fence_fade_out_padding);
        handleDisplacementY = resources_.getDimensionPixelSize(R.dimen.dismiss_handle_displacement_y);
        handleHeight = resources_.getDimensionPixelSize(R.dimen.dismiss_handle_height);
        handlePadding = resources_.getDimensionPixelSize(R.dimen.dismiss_handle_padding);
        handleDeltaY = resources_.getDimensionPixelSize(R.dimen.dismiss_handle_delta_y);
        fencePadding = resources_.getDimensionPixelSize(R.dimen.dismiss_fence_padding);
        fenceWidth = resources_.getDimensionPixelSize(R.dimen.dismiss_fence_width);
        fenceCutOffPadding = resources_.getDimensionPixelSize(R.dimen.dismiss_fence_cut_off_padding);
        arrowDrawable = resources_.getDrawable(R.drawable.dismiss_arrow);
    }

    private void bindViews() {
        dismissText = ((TextView) findViewById(R.id.dismiss_bar_text));
        // Must follow the lookup and relies on arrowDrawable, which the constructor has already
        // loaded.
        updateArrowBitmap();
    }

    @Override
    public void onFinishInflate() {
        if (!initialized_) {
            initialized_ = true;
            bindViews();
        }
        // Children are bound before the superclass call, so dismissText is set by the time the
        // first layout reads it.
        super.onFinishInflate();
    }

}
