/*
 * Generated subclass that creates the paint of TutorialSwipeBar. Its constructors only record the
 * context. The first onFinishInflate calls initPaint before the superclass handler runs, so the
 * bar can be coloured and drawn only after inflation has finished.
 */
package ch.garsavel.timely.tutorial;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Generated subclass of {@link TutorialSwipeBar} that sets up the paint once inflated
 */
public final class TutorialSwipeBar_ extends TutorialSwipeBar {
    private boolean initialized = false;
    private Context context;

    public TutorialSwipeBar_(Context context) {
        super(context);
        initContext();
    }

    public TutorialSwipeBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

    public TutorialSwipeBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext();
    }

    private void initContext() {
        this.context = getContext();
        if (this.context instanceof Activity) {
            Activity element = ((Activity) this.context);
        }
    }

    private void initOnInflate() {
        super.initPaint();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes sure the paint is created only once, so a repeated call cannot replace a
        // colour that was already set.
        if (!this.initialized) {
            this.initialized = true;
            initOnInflate();
        }
        super.onFinishInflate();
    }
}
