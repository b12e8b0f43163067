/*
 * Base FrameLayout for in-house ads that forwards a click to a single callback set by its owner;
 * AdView sets one of the normal or holiday callbacks.
 */
package ch.garsavel.timely.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows an in-house ad.
 *
 */
public class InhouseAdView extends FrameLayout {
    private InhouseAdCallback onClickCallback;

    public InhouseAdView(final Context context) {
        this(context, null);
    }

    public InhouseAdView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InhouseAdView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void notifyClick() {
        // With no callback set the click is ignored. The callback receives this view so it can
        // tell which ad was tapped.
        if (onClickCallback != null) {
            onClickCallback.onAdClicked(this);
        }
    }

    public void setOnClickCallback(InhouseAdCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }
}
