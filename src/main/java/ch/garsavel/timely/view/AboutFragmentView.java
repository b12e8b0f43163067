/*
 * Recolors the About screen's texts and divider so each one takes a color from a vertical gradient
 * that matches where it sits in the scroll view. Once the views are bound, registerListeners sorts
 * the texts into a primary and a secondary list and hooks up the scroll and click callbacks. On a
 * changed layout, createGradients builds two color ramps from the ColorLookup sampler, and
 * applyScrollColors then paints every visible view from them. Each scroll report through
 * onViewBoundsChanged repaints. Clicks on the links, buttons and icon all go to one action
 * listener.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.api.client.util.Lists;

import java.util.List;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

/** Container view for the About fragment that recolors its texts while scrolling. */
public class AboutFragmentView extends FrameLayout
        implements View.OnClickListener, ViewBoundsListener {

    /**
     * Texts colored from saturatedRamp; only registerListeners fills this list and secondaryTexts.
     */
    private List<TextView> primaryTexts = Lists.newArrayList();
    /**
     * Texts colored from brightRamp.
     */
    private List<TextView> secondaryTexts = Lists.newArrayList();

    /**
     * Both ramps stay null until createGradients runs with a sampler set, and applyScrollColors
     * does nothing while saturatedRamp is null.
     */
    private ColorRamp saturatedRamp;
    private ColorRamp brightRamp;

    /**
     * A single ColorStyle is reused for every view: each ramp lookup overwrites it just before it
     * is applied, so nothing carries over from one view to the next.
     */
    private ColorStyle style = new ColorStyle();

    /**
     * Source of the background colors; while it is null, createGradients returns at once and no
     * recoloring happens.
     */
    private ColorLookup sampler;

    /**
     * Must be set before the user can click, because onClick calls it directly.
     */
    private View.OnClickListener actionClickListener;

    /**
     * These package-private fields are assigned by the subclass's bindViews before
     * registerListeners runs.
     */
    TextView versionText;
    TextView creditsText;
    TextView rateApplicationText;
    TextView sendFeedbackText;
    TextView openSourceText;
    TextView tosText;
    TextView privacyText;

    TextView garsavelText;
    TextView timelyText;

    View plusButton;
    View fbButton;
    View twitterButton;

    ObservableScrollView scrollView;

    View divider;
    View icon;

    public AboutFragmentView(Context context) {
        super(context);
    }

    public AboutFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AboutFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    /**
     * Needs every view field bound first, since each one is dereferenced here. versionText,
     * garsavelText and timelyText go into the primary list and get no click listener; the other
     * six texts go into the secondary list and are clickable.
     */
    void registerListeners() {
        scrollView.setOnScrollListener(this);

        primaryTexts.add(versionText);

        secondaryTexts.add(creditsText);
        primaryTexts.add(garsavelText);
        secondaryTexts.add(rateApplicationText);
        secondaryTexts.add(sendFeedbackText);
        primaryTexts.add(timelyText);
        secondaryTexts.add(openSourceText);
        secondaryTexts.add(tosText);
        secondaryTexts.add(privacyText);

        rateApplicationText.setOnClickListener(this);
        sendFeedbackText.setOnClickListener(this);
        creditsText.setOnClickListener(this);
        openSourceText.setOnClickListener(this);
        tosText.setOnClickListener(this);
        privacyText.setOnClickListener(this);

        plusButton.setOnClickListener(this);
        fbButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        icon.setOnClickListener(this);
    }

    public void setActionClickListener(View.OnClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Ramps are rebuilt only when the layout bounds change; scrolling alone recolors through
        // onViewBoundsChanged.
        if (!changed) return;

        createGradients();
        applyScrollColors();
    }

    public void createGradients() {
        if (sampler == null) return;

        // Read once and captured by both color sources, so every y pairs the same top color with
        // the sampler's index at that y.
        final ColorLookup.Rgb topSample = sampler.getTopSample();

        // Spans y from 0 to the scroll view's height, which are positions in the visible viewport
        // rather than in the scrolled content.
        saturatedRamp = ColorRamp.build(
                0, scrollView.getHeight(), 9,
                new ColorRamp.ColorSource() {
                    @Override
                    public ColorStyle colorAt(int y) {
                        return ContrastColors.computeBackgroundColor(
                                topSample, sampler.getIndexAtY(y),
                                ContrastColors.ColorPreset.TEXT_BRIGHT_SATURATED
                        );
                    }
                }
        );

        // Same range as saturatedRamp but with the TEXT_BRIGHT preset; used for the secondary
        // texts.
        brightRamp = ColorRamp.build(
                0, scrollView.getHeight(), 9,
                new ColorRamp.ColorSource() {
                    @Override
                    public ColorStyle colorAt(int y) {
                        return ContrastColors.computeBackgroundColor(
                                topSample, sampler.getIndexAtY(y),
                                ContrastColors.ColorPreset.TEXT_BRIGHT
                        );
                    }
                }
        );
    }

    public void applyScrollColors() {
        if (saturatedRamp == null) return;

        // Negated so that top + scrollY gives a view's position inside the viewport. For example,
        // when scrolled by 200, a text whose content top is 350 is looked up at y 150.
        final int scrollY = -scrollView.getScrollY();

        for (final TextView text : primaryTexts) {
            // Views off screen are skipped and keep whatever color they had when they were last
            // visible.
            if (!isViewVisible(scrollY, text)) continue;

            saturatedRamp.setColorAt(text.getTop() + scrollY, style);
            style.applyToText(text);
        }

        for (final TextView text : secondaryTexts) {
            if (!isViewVisible(scrollY, text)) continue;

            brightRamp.setColorAt(text.getTop() + scrollY, style);
            style.applyToText(text);
        }

        // The divider uses the same saturated ramp as the primary texts, but the color is applied
        // shaded to the view instead of as a text color.
        if (isViewVisible(scrollY, divider)) {
            saturatedRamp.setColorAt(divider.getTop() + scrollY, style);
            style.applyShadedToView(divider, 70);
        }
    }

    /**
     * True when any part of the view overlaps the viewport. With the scroll at 200 (scrollY -200),
     * a view from 150 to 190 ends at -10 and is skipped; one from 180 to 240 spans -20 to 40 and
     * is recolored.
     */
    private boolean isViewVisible(int scrollY, View view) {
        return view.getBottom() + scrollY > 0 && view.getTop() + scrollY < scrollView.getHeight();
    }

    @Override
    public void onViewBoundsChanged(View v, int l, int t, int r, int b) {
        applyScrollColors();
    }

    public TextView getVersionText() {
        return versionText;
    }

    public TextView getRateApplicationText() {
        return rateApplicationText;
    }

    public TextView getSendFeedbackText() {
        return sendFeedbackText;
    }

    public TextView getOpenSourceText() {
        return openSourceText;
    }

    public TextView getTosText() {
        return tosText;
    }

    public View getFbButton() {
        return fbButton;
    }

    public View getPlusButton() {
        return plusButton;
    }

    public View getTwitterButton() {
        return twitterButton;
    }

    public View getCreditsButton() {
        return creditsText;
    }

    public TextView getPrivacyText() {
        return privacyText;
    }

    @Override
    public void onClick(View v) {
        // Each registered view arrives here and is passed on unchanged, so the action listener
        // tells them apart by the view itself.
        actionClickListener.onClick(v);
    }

    public View getIcon() {
        return icon;
    }
}
