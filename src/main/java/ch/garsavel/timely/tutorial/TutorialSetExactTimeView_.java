/*
 * Generated subclass that completes TutorialSetExactTimeView setup. Each constructor reads the
 * text and hand offsets from dimension resources. The first onFinishInflate binds the hand and
 * text child views by id and applies the text font before the superclass handler runs. Because
 * setupText reads the injected cache, cache must already be set when inflation finishes.
 */
package ch.garsavel.timely.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * Generated subclass of {@link TutorialSetExactTimeView} that loads its resources and binds its views
 */
public final class TutorialSetExactTimeView_ extends TutorialSetExactTimeView {
    private Context context;
    private boolean viewsInitialized = false;

    public TutorialSetExactTimeView_(Context context) {
        super(context);
        initResources();
    }

    public TutorialSetExactTimeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public TutorialSetExactTimeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    private void initResources() {
        this.context = getContext();
        if (this.context instanceof Activity) {
            Activity activity = ((Activity) this.context);
        }

        Resources resources = context.getResources();
        // Dimensions are converted to whole pixels, and onLayout uses them for the text and hand
        // placement.
        textOffsetY = resources.getDimensionPixelSize(R.dimen.tutorial_set_exact_time_text_offset_y);
        handOffsetY = resources.getDimensionPixelSize(R.dimen.tutorial_set_exact_time_hand_offset_y);
    }

    private void bindViews() {
        hand = (TutorialHandView)findViewById(R.id.hand);
        text = (TextView)findViewById(R.id.set_exact_text);
        setupText();
    }

    @Override
    public void onFinishInflate() {

        // The flag makes sure views are bound and the font is applied only once, even if
        // onFinishInflate runs again.
        if (!viewsInitialized) {
            viewsInitialized = true;
            bindViews();
        }

        super.onFinishInflate();
    }
}
