/*
 * Extends the glow view so that each constructor, after the parent has built its paints, loads the
 * kerning offset and button background from resources into the parent's package-visible fields.
 * onFinishInflate runs the post-inflate hook at most once, guarded by a flag, before the parent's
 * handler.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

public final class TimeGlowView_ extends TimeGlowView {
    private Context context;
    private boolean inflated = false;

    public TimeGlowView_(Context context) {
        super(context);
        init();

    }

    public TimeGlowView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeGlowView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        this.context = getContext();
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
        }
        final Resources resources = this.context.getResources();
        // Loaded after the parent constructor, whose updateOffsets skips the kerning shift because
        // the secondary text is still empty; the value takes effect at the next setTexts.
        kerningOffset = resources.getDimensionPixelSize(R.dimen.kerning_hack);
        buttonDrawable = (resources.getDrawable(R.drawable.tab_button));
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            afterInflate();
        }
        super.onFinishInflate();
    }

    private void afterInflate() {
    }
}
