/*
 * Row subclass for use in code or in layouts: each constructor runs init_, the first
 * onFinishInflate sets the highlight colour, and animateDeselect waits two animation frames before
 * the parent's fade runs.
 */
package ch.garsavel.timely.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

public final class RingtoneItem_
    extends RingtoneItem
{

    private Context context_;
    private boolean initialized_ = false;

    public RingtoneItem_(Context context) {
        super(context);
        init_();
    }

    public RingtoneItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RingtoneItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void initAfterInflate() {
        resetHighlight();
    }

    @Override
    public void onFinishInflate() {
        // The flag limits the highlight reset to a single run even if onFinishInflate is called
        // again.
        if (!initialized_) {
            initialized_ = true;
            initAfterInflate();
        }
        super.onFinishInflate();
    }

    @Override
    public void animateDeselect() {
        final RingtoneItem_ item = this;
        // Two nested postOnAnimation calls mean the fade starts two frames later, not during this
        // call.
        ViewCompat.postOnAnimation(this, new Runnable() {


            @Override
            public void run() {
                ViewCompat.postOnAnimation(item, new Runnable() {


                    @Override
                    public void run() {
                        RingtoneItem_.super.animateDeselect();
                    }

                }
                );
            }

        }
        );
    }

}
