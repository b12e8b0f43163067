/*
 * Subclass of ColorableProgressBar that runs a one-time hook after inflation and delays both fade
 * animations. Each call posts a runnable with postOnAnimation, that runnable posts a second one,
 * and only the inner runnable calls the parent's showAnimated or hideAnimated. A call therefore
 * takes effect on a later animation frame, not while the caller is still running.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

public final class ColorableProgressBar_ extends ColorableProgressBar {
    private Context context;
    private boolean injected = false;
    
    public ColorableProgressBar_(Context context) {
        super(context);
        init_();
    }

    public ColorableProgressBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ColorableProgressBar_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public void onFinishInflate() {
        // The injected flag keeps initViews to a single run even if onFinishInflate is called
        // again; initViews has no body, so this only flips the flag.
        if (!injected) {
            injected = true;
            initViews();
        }
        super.onFinishInflate();
    }

    @Override 
    public void showAnimated() {
        final ColorableProgressBar_ progressBar = this;
        android.support.v4.view.ViewCompat.postOnAnimation(progressBar, new Runnable() {
            @Override
            public void run() {
                android.support.v4.view.ViewCompat.postOnAnimation(progressBar, new Runnable() {
                    @Override
                    public void run() {
                        // The qualified super call reaches ColorableProgressBar's fade code rather
                        // than this override, which would post again without end.
                        ColorableProgressBar_.super.showAnimated();
                    }
                });
                
            }
        });
    }
    
    @Override 
    public void hideAnimated() {
        final ColorableProgressBar_ progressBar = this;
        android.support.v4.view.ViewCompat.postOnAnimation(progressBar, new Runnable() {
            @Override
            public void run() {
                android.support.v4.view.ViewCompat.postOnAnimation(progressBar, new Runnable() {
                    @Override
                    public void run() {
                        ColorableProgressBar_.super.hideAnimated();
                    }
                });
                
            }
        });
    }

    private void initViews() {
    }
}
