/*
 * The frame around every dialog: a title header, a content area, positive and negative buttons,
 * and a premium banner. The subclass binds these fields after inflation. The setContent methods
 * fill in the texts and the content view, and setBackground gives the sampler and the background
 * view to the DialogBackgroundView child. After each layout, a DeferredCallback runs run() before
 * the next child draw. That method colors the title, dividers and buttons from background colors
 * sampled at their screen positions. Children are drawn in reverse order of their index.
 */
package ch.garsavel.timely.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.background.ColorLookup.Rgb;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.theme2.ContrastColors.ColorPreset;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.DeferredCallback;

/**
 * Implements Callback so that layoutHelper can call run() after layout.
 */
public class DialogView extends RelativeLayout implements Callback {

    // Collaborators/style
    View header;
    /**
     * Hidden by setContentWithTitle and setTitleContent, and shaded together with header in run().
     */
    View buttonDivider;
    View headerView;
    DialogBackgroundView background;
    TextView title;
    View titleDivider;
    RelativeLayout content;
    TextView positiveButtonInner;
    View positiveButtonContainer;
    Button negativeButton;
    /**
     * Bound by the subclass; this class only returns it through getPremiumBanner.
     */
    View premiumBanner;
    // used to compute colors for styles
    private ColorLookup sampler;
    // used for calculating colors
    private final int[] location = new int[2];
    private ColorStyle colorizer = new ColorStyle();
    /**
     * Calls this view's run() when it is triggered from onLayout and dispatchDraw.
     */
    private DeferredCallback layoutHelper = new DeferredCallback(this);

    public DialogView(Context context) {
        this(context, null);
    }

    public DialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this flag, the framework ignores getChildDrawingOrder and the reverse order does
        // not apply.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Passes the layout's changed flag to the helper; dispatchDraw then runs any pending call,
        // once the positions are final.
        layoutHelper.requestRun(changed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs before the children are drawn, so the colors set in run() already apply to this
        // frame.
        layoutHelper.runIfPending();
        super.dispatchDraw(canvas);
    }

    /**
     * Hand off certain dependencies to the background so it can auto-stylize.
     */
    public void setBackground(ColorLookup sampler, BackgroundView backgroundView) {
        // Must be called before the first run(), which dereferences sampler, and only after the
        // subclass has bound background.
        this.sampler = sampler;
        background.setSampler(sampler);
        background.setBackgroundView(backgroundView);
    }

    /**
     * Sets up the dialog. Injects the specified strings into the dialog, along
     * with the specified content view.
     */
    public void setContent(int titleText, View content,
                           int positiveButton, int negativeButton) {
        // A title of -1 hides the header
        if (titleText == -1) {
            // The header and its divider are hidden, and the title text is left as it was.
            headerView.setVisibility(GONE);
            titleDivider.setVisibility(GONE);
        } else {
            title.setText(titleText);
        }

        // Both button labels are string resource ids.
        positiveButtonInner.setText(positiveButton);
        this.negativeButton.setText(negativeButton);
        this.content.addView(content);
    }

    public void setContentWithTitle(int titleText, View content, int positiveButton) {
        // Always shows the title and leaves a single button; the negative button and the divider
        // between the buttons are hidden.
        title.setText(titleText);
        positiveButtonInner.setText(positiveButton);
        this.negativeButton.setVisibility(GONE);
        buttonDivider.setVisibility(GONE);
        this.content.addView(content);
    }

    public void setTitleContent(String titleText, View content, int positiveButton) {
    	// The same as setContentWithTitle, but it takes the title as a String instead of a
    	// resource id.
    	title.setText(titleText);
    	positiveButtonInner.setText(positiveButton);
    	this.negativeButton.setVisibility(GONE);
    	buttonDivider.setVisibility(GONE);
    	this.content.addView(content);
    }
    
    public TextView getPositiveButtonInner() {
        return positiveButtonInner;
    }

    /**
     * Returns the container around the text, so click listeners and comparisons such as the one in
     * DevicesFragment.onClick must use this view.
     */
    public View getPositiveButton() {
        return positiveButtonContainer;
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    /**
     * Hidden unless a dialog about premium content shows it.
     */
    public View getPremiumBanner() {
        return premiumBanner;
    }

    public RelativeLayout getContent() {
        return content;
    }

    @Override
    public void run() {
        // Figure out what color the title and header should be based on
        // the location of the title and header

        // Title color
        titleDivider.getLocationOnScreen(location);
        // The top sample of the background, used as the reference color for the title and the
        // button text.
        Rgb topRgb = this.sampler.getTopSample();
        // Samples the background at the title divider's screen Y, which location now holds.
        int titleDividerColorIndex =
                this.sampler.getIndexAtScreenY(location[1]);

        // Header and buttons
        header.getLocationOnScreen(location);
        // The location array is overwritten with the header view's position before this sample is
        // taken.
        int headerColor =
                this.sampler.getIndexAtScreenY(location[1]);

        // The title and its divider share one color, computed from the top sample and the
        // divider's sample with the dialog-header text preset.
        ContrastColors.computeBackgroundColorInto(topRgb, titleDividerColorIndex,
                ColorPreset.TEXT_DIALOG_HEADER, colorizer);
        colorizer.applyToText(title);
        colorizer.applyToView(titleDivider);

        ContrastColors.computeColorInto(headerColor, ColorPreset.DESATURATED, colorizer);
        // The same desaturated color is applied to both the header and the button divider, each
        // shaded with the value 120.
        colorizer.applyShadedToView(this.header, 120);
        colorizer.applyShadedToView(buttonDivider, 120);

        // headerColor is reused, now as an ARGB text color for the buttons instead of a sample
        // index.
        headerColor = ContrastColors.computeBackgroundArgb(topRgb, headerColor, ColorPreset.TEXT_ULTRA_BRIGHT);
        this.positiveButtonInner
                .setTextColor(createTextColors(headerColor, ColorUtils.withAlpha(headerColor, 60)));
        this.negativeButton
                .setTextColor(headerColor);
    }

    private ColorStateList createTextColors(int normalColor,
                                            int disabledColor) {
        // A ColorStateList uses the first state set that matches. Enabled views get normalColor,
        // and the empty set matches every other state, so disabled views get disabledColor.
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{}
        }, new int[]{
                normalColor,
                disabledColor
        });
    }

    @Override
    public void buildDrawingCache(boolean autoScale) {
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // Draw the children in reverse order
        return childCount - 1 - index;
    }
}
