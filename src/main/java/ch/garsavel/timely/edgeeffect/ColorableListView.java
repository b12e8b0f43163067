/*
 * Tints this list's top and bottom edge effects to suit the background behind them. After a layout
 * change, or an item check once laid out, it samples a background color index at its first and
 * last pixel rows, turns each into an edge color with the EDGE_EFFECT preset, and applies both.
 */
package ch.garsavel.timely.edgeeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.view.ItemCheckListener;

public class ColorableListView extends ListView implements ItemCheckListener {
    CompatEdgeEffect topEdge;
    CompatEdgeEffect bottomEdge;
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the screen Y.
     */
    private int[] edgePixels = new int[2];
    /**
     * Item checks before the first layout are ignored, since screen position and height are not
     * settled yet.
     */
    private boolean laidOut;
    private ColorLookup backgroundProvider;
    private int overwritePage;
    ColorStyle colorResult;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        if (changed) {
            updateEdgeColors();
        }
    }

    /**
     * Looked up once and cached: an activity context gives its sampler, a themed wrapper around
     * one gives its status-bar helper, and anything else leaves null so the edges stay untouched.
     */
    private void attachBackground() {
        if (backgroundProvider == null) {
            Context context = getContext();
            if (context instanceof BackgroundActivity) {
                backgroundProvider = ((BackgroundActivity) context).getSampler();
            } else if (context instanceof ContextThemeWrapper) {
                Context base = ((ContextThemeWrapper) context).getBaseContext();
                if (base instanceof BackgroundActivity) {
                    backgroundProvider = ((BackgroundActivity) base).getStatusBarHelper();
                }
            }
        }
    }

    private void updateEdgeColors() {
        attachBackground();
        if (backgroundProvider == null) return;
        getLocationOnScreen(edgePixels);
        int topColor = sampleColor(edgePixels[1]);
        // A list at screen y 200 that is 100 tall samples rows 200 and 299.
        int bottomColor = sampleColor(edgePixels[1] + getHeight() - 1);
        ContrastColors.computeBackgroundColorInto(backgroundProvider.getTopSample(), topColor,
                ContrastColors.ColorPreset.EDGE_EFFECT, colorResult);
        // Read now, because the next call writes into the same colorResult.
        int topEdgeColor = colorResult.color;
        ContrastColors.computeBackgroundColorInto(backgroundProvider.getTopSample(), bottomColor,
                ContrastColors.ColorPreset.EDGE_EFFECT, colorResult);
        int bottomEdgeColor = colorResult.color;
        topEdge.setColor(topEdgeColor);
        bottomEdge.setColor(bottomEdgeColor);
    }

    private int sampleColor(int screenY) {
        assert backgroundProvider != null;
        // Negative samples by screen Y; any other value, including the unset 0, samples that
        // page's rotated location.
        if (overwritePage < 0) {
            return backgroundProvider.getIndexAtScreenY(screenY);
        }
        return backgroundProvider.getIndexAtLocationRotated(overwritePage, screenY);
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        if (laidOut) updateEdgeColors();
    }

    public void setOverwritePage(int overwritePage) {
        this.overwritePage = overwritePage;
    }

    protected ColorableListView() {
        super(null);
    }

    public ColorableListView(Context context) {
        super(context);
    }

    public ColorableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
