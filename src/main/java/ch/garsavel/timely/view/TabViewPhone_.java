/*
 * Phone tab bar variant that finds its three buttons on first inflation and defers both
 * animations. animateOut and animateVisibility each post a runnable to the next animation frame
 * through the first button, and that runnable posts another, so the superclass animation starts
 * two frames later instead of in the calling frame. Each constructor caches the view's context
 * once the superclass constructor returns.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import ch.garsavel.timely.R;

public final class TabViewPhone_ extends TabViewPhone {
    private Context context;
    private boolean initialized = false;

    private void initContext() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the button lookup to a single run even if onFinishInflate is called
        // again.
        if (!initialized) {
            initialized = true;
            initButtons();
        }
        super.onFinishInflate();
    }

    private void initButtons() {
        firstTabButton = (ImageButton) findViewById(R.id.leftButton);
        secondTabButton = (ImageButton) findViewById(R.id.middleButton);
        thirdTabButton = (ImageButton) findViewById(R.id.rightButton);
        mutateIcons();
    }

    @Override
    public void animateOut() {
        final View view = firstTabButton;
        // Posting goes through firstTabButton, so onFinishInflate must already have bound it; the
        // nested post waits one more frame before the real fade-out.
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        TabViewPhone_.super.animateOut();
                    }
                });
            }
        });
    }

    @Override
    public void animateVisibility(final boolean asynchronous) {
        // asynchronous is final so the inner runnable can pass the caller's value on unchanged.
        final View view = firstTabButton;
        ViewCompat.postOnAnimation(view, new Runnable() {

            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        TabViewPhone_.super.animateVisibility(asynchronous);
                    }
                });
            }
        });
    }

    public TabViewPhone_(Context context) {
        super(context);
        initContext();
    }

    public TabViewPhone_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();
    }

}
