/*
 * Concrete ExpandableEditText that loads its resources in every constructor and defers focus and
 * animations. init_ supplies the inset, padding, background drawable and input method manager that
 * the parent class reads. requestEditFocus is posted to a Handler. Each of the four animation
 * starters is posted twice with postOnAnimation, so it begins two animation frames after the call
 * instead of right away.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import ch.garsavel.timely.R;

public final class ExpandableEditText_
    extends ExpandableEditText
{

    private Context context_;

    private boolean inflated = false;

    /**
     * Created with the constructing thread's Looper, so the view must be built on a thread that
     * has one, normally the main thread.
     */
    private Handler handler = new Handler();

    public ExpandableEditText_(Context context) {
        super(context);
        init_();
    }

    public ExpandableEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ExpandableEditText_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
        Resources resources = context_.getResources();
        rightInset = resources.getDimensionPixelSize(R.dimen.manage_device_item_negative_drawable_padding);
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.edit_text_horizontal_padding);
        // The background drawn behind expanded text; setBackgroundColorFilter tints it and onDraw
        // changes its alpha and bounds.
        expandBackground = resources.getDrawable(R.drawable.textfield_default_holo_dark);
        inputMethodManager = (InputMethodManager) context_.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void findViews() {
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            findViews();
        }
        super.onFinishInflate();
    }

    @Override
    public void requestEditFocus() {
        // Posting runs the focus request after the current message, once expand has made the view
        // focusable and returned.
        handler.post(new Runnable() {

            @Override
            public void run() {
                ExpandableEditText_.super.requestEditFocus();
            }
        });
    }

    @Override
    public void fadeOutText() {
        final ExpandableEditText_ self = this;
        // Two nested posts delay the fade by two frames. collapse has already checked textAlpha
        // before this runs, and the button reappears only when the delayed fade ends.
        ViewCompat.postOnAnimation(this, new Runnable() {


            @Override
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    @Override
                    public void run() {
                        ExpandableEditText_.super.fadeOutText();
                    }

                });
            }

        });
    }

    @Override
    public void animateExpandedWidth() {
        final ExpandableEditText_ self = this;
        // The width animation starts two frames after the fade-in ends, still from the width
        // measured in expand.
        ViewCompat.postOnAnimation(this, new Runnable() {


            @Override
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    @Override
                    public void run() {
                        ExpandableEditText_.super.animateExpandedWidth();
                    }

                });
            }

        });
    }

    @Override
    public void animateColor() {
        final ExpandableEditText_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {


            @Override
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    @Override
                    public void run() {
                        ExpandableEditText_.super.animateColor();
                    }

                });
            }

        });
    }

    @Override
    public void fadeInText() {
        final ExpandableEditText_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {


            @Override
            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    @Override
                    public void run() {
                        // The keyboard request inside fadeInText is delayed along with the fade.
                        ExpandableEditText_.super.fadeInText();
                    }

                });
            }

        });
    }

}
