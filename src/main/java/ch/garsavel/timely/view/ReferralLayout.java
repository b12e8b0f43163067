package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.garsavel.timely.background.BackgroundSampler;
import ch.garsavel.timely.tint.Tint;
import ch.garsavel.timely.tint.TintCalculator;
import ch.garsavel.timely.tint.TintStyle;
import ch.garsavel.timely.util.TintAware;
import ch.garsavel.timely.util.TintUpdater;

public class ReferralLayout extends FrameLayout implements TintAware {

    private BackgroundSampler sampler;

    TextView errorView;

    /**
     * Reused buffer, so a tint refresh allocates nothing.
     */
    private int[] location = new int[2];
    private Tint tintState = new Tint();
    private TintUpdater tintUpdater = new TintUpdater(this);

    public ReferralLayout(Context context) {
        super(context);
    }

    public ReferralLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReferralLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Tints the error text and its left drawable according to the background sampled behind it.
    @Override
    public void refreshTint() {
        // errorView is bound by ReferralLayout_ after inflation, and setSampler must be called
        // before the first refresh.
        errorView.getLocationOnScreen(location);
        final int barOffset = sampler.getBarOffset(location[1]);
        // Writes into the reused tintState instead of allocating a new Tint on every refresh.
        TintCalculator.sampleInto(sampler.getSample(), barOffset, TintStyle.TEXT_NORMAL, tintState);
        tintState.tintText(errorView);
        // Index 0 of the compound drawables is the left one.
        tintState.tintDrawable(errorView.getCompoundDrawables()[0]);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        tintUpdater.beforeDraw();
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        tintUpdater.onLayout(changed);
    }

    public void setSampler(BackgroundSampler sampler) {
        this.sampler = sampler;
    }

}
