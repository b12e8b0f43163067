/*
 * Stacks four animated background layers in one FrameLayout and keeps them in step with a pager.
 * Page changes and scroll offsets come in through onPageState, setViewPagerPosition and
 * onPageScrolled. The gradient layer turns them into its own absolute position, which is then
 * pushed to the beams-and-dots, ripple and bubble layers. Theme and colour queries go straight to
 * the gradient layer. Colour changes come in through updateFromScroll, which tints the other
 * layers and, once a StatusBarTinter is set, the system bars.
 */
package ch.garsavel.timely.background;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ch.garsavel.timely.R;

public class BackgroundView extends FrameLayout {
    private BackgroundGradientView gradientView;
    private BackgroundBeamsDotsView beamsDotsView;
    private BackgroundCircleEffectView circleEffectView;
    private BackgroundBubblesView bubblesView;

    public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Child order matters: it is both the drawing order and the index setLayerAlpha uses.
        gradientView = new BackgroundGradientView(context);
        gradientView.setId(R.id.background_gradient);
        beamsDotsView = new BackgroundBeamsDotsView(context);
        circleEffectView = new BackgroundCircleEffectView(context);
        bubblesView = new BackgroundBubblesView(context);
        gradientView.setBackgroundView(this);
        addView(gradientView);
        addView(beamsDotsView);
        addView(circleEffectView);
        addView(bubblesView);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackgroundView(Context context) {
        this(context, null);
    }

    public final void startCircleEffect(PointF origin, int color, boolean loop) {
        circleEffectView.addRipple(origin, color, loop);
    }

    public final void startCircleEffectAt(PointF origin, int color, boolean loop, int initialDelay, float speedFactor) {
        circleEffectView.addRipple(origin, color, loop, initialDelay, speedFactor);
    }

    /**
     * Sets the gradient's page with its direction first, then resets every layer to that page.
     */
    public void onPageState(boolean forward, int page) {
        gradientView.setPageWithDirection(forward, page);
        setViewPagerPosition(page);
    }

    /**
     * Layers in child order: 0 gradient, 1 beams and dots, 2 circle ripples, 3 bubbles.
     */
    public void setLayerAlpha(int layer, float alpha) {
        // layer must be 0 to 3; any other index yields a null child and throws.
        getChildAt(layer).setAlpha(alpha);
    }

    public Shader getCurrentShaderWithoutPlanet() {
        return gradientView.getCurrentShaderWithoutPlanet();
    }

    public Paint getCurrentPaint() {
        return gradientView.getCurrentPaint();
    }

    public void setViewPagerPosition(int position) {
        gradientView.resetToPage(position);
        beamsDotsView.setViewPagerPositionAbsolute(position);
        circleEffectView.setViewPagerPositionAbsolute(position);
        bubblesView.setViewPagerPositionAbsolute(position);
    }

    /**
     * The gradient works out the absolute pager position and returns an eased value. All three
     * other layers copy that absolute position so they cannot drift apart, and the dots and beams
     * also scroll by the eased value.
     */
    public void onPageScrolled(int position, float positionOffset) {
        float bezier = gradientView.onPageScrolled(position, positionOffset);
        beamsDotsView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
        beamsDotsView.scrollDots(bezier);
        beamsDotsView.scrollBeams(bezier);
        circleEffectView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
        bubblesView.setViewPagerPositionAbsolute(gradientView.getViewPagerPositionAbsolute());
    }

    public void startAnimations() {
        // Stopping first means start is only issued to stopped layers, even when this is called
        // twice in a row.
        stopAnimations();
        beamsDotsView.start();
        gradientView.invalidateFade();
        bubblesView.start();
    }

    public void stopAnimations() {
        beamsDotsView.stop();
        bubblesView.stop();
    }

    public int sampleColor(int x, int y, boolean smooth, int direction, boolean translucent) {
        return gradientView.getColorForPosition(x, y, smooth, direction, translucent, false);
    }

    public void setThemes(BackgroundTheme[] themes, boolean immediate) {
        gradientView.setThemes(themes, immediate);
    }

    public void setThemeAt(int position, BackgroundTheme theme, boolean immediate, boolean reset) {
        gradientView.setTheme(position, theme, immediate, reset);
    }

    public void setTheme(BackgroundTheme theme, boolean immediate, boolean reset) {
        gradientView.setCurrentTheme(theme, immediate, reset);
    }

    public BackgroundTheme getCurrentTheme() {
        return gradientView.getCurrentTheme();
    }

    /**
     * previews needs room for at least three entries; indices 0 to 2 are filled from the gradient.
     */
    public void fillThemes(BackgroundTheme[] previews) {
        previews[0] = getThemeAt(0);
        previews[1] = getThemeAt(1);
        previews[2] = getThemeAt(2);
    }

    public BackgroundTheme getThemeAt(int i) {
        return gradientView.getThemeAt(i);
    }

    public int getCurrentPosition() {
        return gradientView.getCurrentPage();
    }

    public void fillColorSample(int yOffset, ColorLookup.Rgb out, boolean translucent) {
        gradientView.getColorsInto(yOffset, out, translucent);
    }

    /**
     * All three colours go to the ripple layer, while only the middle one tints the beams, dots
     * and bubbles. The bar colours are then sampled at the horizontal centre of the top and bottom
     * edges, and are pushed only when a bar tinter has been set.
     */
    void updateFromScroll(int topColor, int bgColor, int bottomColor) {
        circleEffectView.setColors(topColor, bgColor, bottomColor);
        beamsDotsView.setTint(bgColor);
        bubblesView.setTint(bgColor);

        int statusColor = gradientView.getColorForPosition(getWidth() / 2, 0, false, 0, false, true);
        int navigationBottom = gradientView.getColorForPosition(getWidth() / 2, getHeight(), false, 0, false, true);
        if (barColorManager != null) {
            barColorManager.setColors(statusColor, navigationBottom);
        }
    }

    private StatusBarTinter barColorManager;

    public void setBarColorManager(StatusBarTinter barColorManager) {
        this.barColorManager = barColorManager;
    }

    private TaskDescriptionTinter taskDescriptionManager;

    public void setTaskDescriptionManager(TaskDescriptionTinter tdm) {
        this.taskDescriptionManager = tdm;
        gradientView.markThemeDirty();
    }

    public void updateTaskDescription() {
        if (taskDescriptionManager != null) {
            // Samples the top centre with smoothing on, using the current page as the direction.
            int topColor = sampleColor(getWidth() / 2, 0, true, gradientView.getCurrentPage(), false);
            taskDescriptionManager.setTaskColor(topColor);
        }
    }
}
