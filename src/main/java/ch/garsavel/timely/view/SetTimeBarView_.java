/*
 * Completes SetTimeBarView by filling its dimension fields and child views and by deferring its
 * animation entry points. Every constructor loads the font size, edge slop and top padding from
 * resources. The child views are looked up only on the first onFinishInflate, which also resets
 * the label, so nothing that touches the children may run before inflation finishes. The kern
 * animations are posted through a Handler to a later message, and the show, hide, snap,
 * glow-restore and card animations start two animation frames after the call, so any state they
 * read, such as the bar's Y, is read at that later moment.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ScrollView;

public final class SetTimeBarView_
    extends SetTimeBarView {

    private Context context;
    /**
     * Guards bindViews so repeated onFinishInflate calls look the views up only once.
     */
    private boolean initialized = false;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the view.
     */
    private Handler handler = new Handler();

    public SetTimeBarView_(Context context) {
        super(context);
        loadResources();
    }

    public SetTimeBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    public SetTimeBarView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadResources();
    }

    /**
     * Runs after the superclass constructor, so these fields are still zero during injection and
     * the base constructor.
     */
    private void loadResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
        Resources resources_ = this.context.getResources();
        fontSize = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.time_bar_font_size);
        edgeSlop = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.edge_slop);
        topPadding = resources_.getDimensionPixelSize(ch.garsavel.timely.R.dimen.timeline_set_time_top_padding);
    }

    private void bindViews() {
        timeView = ((TimeGlowView) findViewById(ch.garsavel.timely.R.id.bar_time));
        backgroundView = findViewById(ch.garsavel.timely.R.id.time_bar_background);
        tabletAreaSeparator = findViewById(ch.garsavel.timely.R.id.tablet_area_separator);
        resetTimeView();
    }

    @Override
    public void onFinishInflate() {
        // Views are bound before super.onFinishInflate so they are set by the time the base class
        // continues.
        if (!initialized) {
            initialized = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    @Override
    public void animateKernIn() {
        // The kern animation starts from the label's kern factor at the moment the post runs, not
        // at the call.
        handler.post(new Runnable() {


            public void run() {
                SetTimeBarView_.super.animateKernIn();
            }

        }
        );
    }

    @Override
    public void animateKernOut() {
        handler.post(new Runnable() {


            public void run() {
                SetTimeBarView_.super.animateKernOut();
            }

        }
        );
    }

    // The animations below start two animation frames later
    @Override
    public void animateHide(final Animator.AnimatorListener listener) {
        final SetTimeBarView_ self = this;
        // The outer runnable runs on the next animation frame and only schedules the inner one for
        // the frame after.
        ViewCompat.postOnAnimation(this, new Runnable() {


            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    public void run() {
                        SetTimeBarView_.super.animateHide(listener);
                    }

                }
                );
            }

        }
        );
    }

    @Override
    public void restoreGlow() {
        final SetTimeBarView_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {


            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    public void run() {
                        SetTimeBarView_.super.restoreGlow();
                    }

                }
                );
            }

        }
        );
    }

    @Override
    public void runCardTransition(final CardView card, final ScrollView scrollView, final float destWidth, final float cardWidth, final float destHeight, final float cardHeight, final float origTimeY, final float destY, final float origY, final float destTextSize, final float origTextSize, final Runnable onEnd, final float destX) {
        final SetTimeBarView_ self = this;
        // The starting transforms set by transitionFromCard stay applied until the inner runnable
        // starts the animations.
        ViewCompat.postOnAnimation(this, new Runnable() {


            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    public void run() {
                        SetTimeBarView_.super.runCardTransition(card, scrollView, destWidth, cardWidth, destHeight, cardHeight, origTimeY, destY, origY, destTextSize, origTextSize, onEnd, destX);
                    }

                }
                );
            }

        }
        );
    }

    @Override
    public void animateSnapBar() {
        final SetTimeBarView_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {


            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    public void run() {
                        SetTimeBarView_.super.animateSnapBar();
                    }

                }
                );
            }

        }
        );
    }

    @Override
    public void animateShow(final boolean animate, final Runnable onEnd) {
        final SetTimeBarView_ self = this;
        ViewCompat.postOnAnimation(this, new Runnable() {


            public void run() {
                ViewCompat.postOnAnimation(self, new Runnable() {


                    public void run() {
                        SetTimeBarView_.super.animateShow(animate, onEnd);
                    }

                }
                );
            }

        }
        );
    }

}
