/*
 * An action bar with a title and an up button. The whole bar is clickable and forwards clicks to
 * an optional listener. While attached, the bar is registered with the background theme registry.
 * After each changed layout and each item-check callback, it re-tints both children to contrast
 * with the background colour sampled just below the bar.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

import javax.inject.Inject;

public class SettingsActionBarView extends InjectableFramelayout implements View.OnClickListener, ItemCheckListener {

    @Inject BackgroundThemeChangeRegistry backgroundThemeChangeRegistry;

    ImageView upButton;
    TextView title;

    /**
     * Reused for every recolour, so updateTextColors allocates no new style object.
     */
    private ColorStyle contrastTinter = new ColorStyle();
    private ColorLookup backgroundSampler;
    private OnClickListener actionClickListener;

    public SettingsActionBarView(Context context) {
        super(context);
    }

    public SettingsActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static SettingsActionBarView inflate(Context context, ViewGroup parent) {
        // The cast only succeeds if the root of action_bar_settings is this class or a subclass.
        return (SettingsActionBarView) LayoutInflater.from(context).inflate(R.layout.action_bar_settings, parent, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration in onDetachedFromWindow, so the registry
        // refers to this view only while it is attached.
        backgroundThemeChangeRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        backgroundThemeChangeRegistry.unregister(this);
    }

    /**
     * Makes the bar itself the click target; onClick then relays each click to
     * actionClickListener.
     */
    void registerClickListener() {
        setOnClickListener(this);
    }

    public void setOnActionClickListener(OnClickListener clickListener) {
        this.actionClickListener = clickListener;
    }

    public void setTitleRes(int titleRes) {
        title.setText(titleRes);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are consumed and ignored.
        if(actionClickListener != null) {
            actionClickListener.onClick(v);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recolours only when the bounds moved, because the sampled y depends on getBottom and the
        // parent's top.
        if(changed) {
            updateTextColors();
        }
    }

    // Tints the title and up button so they contrast with the background behind the bar
    public void updateTextColors() {
        // setSampler must be called before the first layout, and the parent must be a View. The
        // sampled y is this view's bottom plus the parent's top, e.g. 56 + 120 = 176.
        int index = backgroundSampler.getIndexAtY(getBottom() + ((View)getParent()).getTop());
        // Writes the contrast colours into contrastTinter instead of returning a new object.
        ContrastColors.computeBackgroundColorInto(backgroundSampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_BRIGHT, contrastTinter);
        contrastTinter.applyToText(title);
        // The up button gets a shaded version of the same tint, with 128 as the shade value.
        contrastTinter.applyShadedToImage(upButton, 128);
    }

    public void setSampler(ColorLookup backgroundSampler) {
        this.backgroundSampler = backgroundSampler;
    }

    @Override
    public void onItemChecked(int index, boolean checked) {
        // The index and checked state are ignored; any check change triggers a full recolour.
        updateTextColors();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Tells the platform that alpha can be applied without an offscreen layer.
        return false;
    }
}
