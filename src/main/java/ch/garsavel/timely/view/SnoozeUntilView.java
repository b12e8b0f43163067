/*
 * Frame holding a text label and a circles view, both faded in after a delay, with the text colour
 * picked from the background sample under the view's centre. setSampler passes the sampler on to
 * the circles view, and onLayout recolours the text whenever the bounds change. text and circles
 * must be bound before setText, setSampler or show, and the sampler must be set before the first
 * changed layout.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ContrastColors;

public class SnoozeUntilView
    extends FrameLayout
{

    TextView text;

    SnoozeUntilCirclesView circles;

    private ColorLookup sampler;
    protected int textOffset;

    public SnoozeUntilView(Context context) {
        this(context, null);
    }

    public SnoozeUntilView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnoozeUntilView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applyTextColor() {

        int[] location = new int[2];
        getLocationOnScreen(location);
        int x = location[0] + getWidth() / 2;
        int y = location[1] + getHeight() / 2;
        int index = sampler.getIndexAtLocation(x, y);

        // The colour depends on both the top sample and the index at this view's centre, using the
        // TEXT_LOW preset, and is applied directly to the label.
        ContrastColors.computeBackgroundColor(sampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_LOW).applyToText(text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            applyTextColor();
        }

    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
        circles.setSampler(sampler);
    }

    /**
     * Both children start invisible, with the text textOffset pixels above its place. After 200 ms
     * (quick) or 500 ms, animateIn brings them back. Example: textOffset 24 holds the text at
     * translationY -24 until it slides back to 0.
     */
    public void show(boolean quick) {
        text.setAlpha(0f);
        text.setTranslationY(-textOffset);
        circles.setAlpha(0f);

        int delay = quick ? 200 : 500;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateIn();
            }
        }, delay);
    }

    /**
     * The text slides down with deceleration while both children fade to full opacity, each over
     * the default animation duration.
     */
    void animateIn() {
        text.animate().alpha(1f).translationY(0f).setInterpolator(new DecelerateInterpolator());
        circles.animate().alpha(1f);
    }
}
