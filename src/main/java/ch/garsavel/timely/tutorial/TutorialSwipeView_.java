/*
 * View subclass that reads the hand offset from resources during construction and, on the first
 * onFinishInflate, looks up the three child views by id and then calls init, which needs them.
 */
package ch.garsavel.timely.tutorial;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class TutorialSwipeView_
    extends TutorialSwipeView {

    private Context context;

    private boolean initialized = false;

    public TutorialSwipeView_(Context context) {
        super(context);
        initResources();
    }

    public TutorialSwipeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public TutorialSwipeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

    private void initResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
        // The offset is set in the constructor, before onLayout or any animation reads it.
        handOffsetX = this.context.getResources().getDimensionPixelSize(R.dimen.tutorial_swipe_hand_offset_x);
    }

    private void bindViews() {
        text = (TextView) findViewById(R.id.swipe_text);
        swipeBar = (TutorialSwipeBar) findViewById(R.id.swipe_bar);
        hand = (ImageView) findViewById(R.id.hand);

        // init must come after all three lookups, because it dereferences text, hand and swipeBar.
        init();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes the lookup and init run at most once, even if onFinishInflate is called
        // again.
        if(!initialized) {
            initialized = true;
            bindViews();
        }
        super.onFinishInflate();
    }

}
