/*
 * Action bar with a title, a done button and a cancel button; it sends clicks on both buttons to
 * one listener and tints the title to contrast with the background behind it. After the view is
 * inflated, setupViews wires the buttons, and create also hands it the ColorLookup that every
 * title recolor reads. While attached, the view is registered with the background theme registry
 * and, when its context is MainActivity, in the activity's page listener list. Detaching undoes
 * both and drops the click listener. The title colour is recomputed on a changed layout, on item
 * checks and on page selection.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

import javax.inject.Inject;

/**
 * A reusable action bar view that allows canceling or finishing an editing operation.
 */
public class DoneCancelActionBarView extends InjectableAlphaLinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, ItemCheckListener {

    @Inject
    BackgroundThemeChangeRegistry backgroundThemeChangeRegistry;

    TextView titleText;

    TextView doneText;

    ImageView doneIcon;

    ImageView cancelIcon;

    TextView cancelText;

    View doneButton;

    View cancelButton;

    View separator;

    int backgroundColor;

    /**
     * Set once the done icon's drawable is mutated, so mutate() runs at most once and later alpha
     * changes touch only this view's copy.
     */
    private boolean doneIconMutated = false;

    private OnClickListener actionClickListener;

    private ColorLookup sampler;
    /**
     * Reused by every title recolor: computeBackgroundColorInto writes into it and applyToText
     * reads from it, so no new style is allocated per layout.
     */
    private ColorStyle textColorizer = new ColorStyle();

    public DoneCancelActionBarView(Context context) {
        super(context);
    }

    public DoneCancelActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new {@link DoneCancelActionBarView}.
     *
     * @param context Context used for inflation
     * @param parent Parent view
     * @param sampler Sampler used to pull color samples for adjusting title colors
     * @return Newly created DoneCancelActionBarView
     */
    public static DoneCancelActionBarView create(Context context, ViewGroup parent, ColorLookup sampler) {
        // The cast requires the layout root to be a DoneCancelActionBarView; with attachToRoot
        // false the parent only supplies layout params and the view is not added to it.
        DoneCancelActionBarView view = (DoneCancelActionBarView) LayoutInflater.from(context).inflate(R.layout.action_bar_cancel_done, parent, false);
        view.setSampler(sampler);
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        backgroundThemeChangeRegistry.register(this);
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.addPageListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Because the listener is dropped here, a view that is detached and attached again ignores
        // clicks until setOnActionClickListener is called again.
        actionClickListener = null;
        backgroundThemeChangeRegistry.unregister(this);
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.removePageListener(this);
        }
    }

    public void setDoneStringResource(int stringResource) {
        doneText.setText(stringResource);
    }

    public void setCancelStringResource(int stringResource) {
        cancelText.setText(stringResource);
    }

    public void setTitleStringResource(int stringResource) {
        if (titleText != null) {
            titleText.setText(stringResource);
        }
    }

    /**
     * Expects the child views to be found already; doneButton and cancelButton must exist, and
     * separator may be absent from the layout.
     */
    void setupViews() {
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        if (separator != null) {
            separator.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Sets a click listener that is shared by both the cancel and done button.
     */
    public void setOnActionClickListener(OnClickListener clickListener) {
        actionClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        if (actionClickListener != null) {
            actionClickListener.onClick(v);
        }
    }

    public View getCancel() {
        return cancelButton;
    }

    public View getDone() {
        return doneButton;
    }

    public TextView getDoneText() {
        return doneText;
    }

    public void setDoneEnabled(boolean enabled) {
        if (!enabled) {
            if (!doneIconMutated) {
                // Mutating gives this drawable its own state, so the lowered alpha does not spread
                // to other views that load the same icon resource.
                doneIcon.getDrawable().mutate();
                doneIconMutated = true;
            }
            doneButton.setEnabled(false);
            // 0x64 is 100, the same alpha as the icon below, so text and icon dim to about 39%
            // together; enabling restores both to 255.
            doneText.setTextColor(0x64FFFFFF);
            doneIcon.getDrawable().setAlpha(100);
        } else {
            doneButton.setEnabled(true);
            doneText.setTextColor(0xFFFFFFFF);
            doneIcon.getDrawable().setAlpha(255);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            updateTitleColor();
        }
    }

    public void updateTitleColor() {
        if (titleText != null) {
            // Takes this view's bottom edge in the coordinates of the parent's parent, for example
            // bottom 56 inside a parent whose top is 120 gives y 176, and the sampler maps that y
            // to a sample index. sampler must be set before the first changed layout, as create
            // does.
            int index = sampler.getIndexAtY(getBottom() + ((View) getParent()).getTop());
            ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_BRIGHT, textColorizer);
            textColorizer.applyToText(titleText);
        }
    }

    public void updateTitleColorAt(int p) {
        if (titleText != null) {
            // Same as updateTitleColor, except that the page position p is also passed to the
            // sampler's lookup.
            int index = sampler.getIndexAtYAbove(getBottom() + ((View) getParent()).getTop(), p);
            ContrastColors.computeBackgroundColorInto(sampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_BRIGHT, textColorizer);
            textColorizer.applyToText(titleText);
        }
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    @Override
    public void onItemChecked(int position, boolean isVisible) {
        updateTitleColor();
    }

    // Helper methods

    private MainActivity getMainActivity() {
        // Returns null for any other context, and attach and detach then skip page listener
        // registration.
        return getContext() instanceof MainActivity ? (MainActivity) getContext() : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Consume all touches so they don't reach the views below.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // noop
    }

    @Override
    public void onPageSelected(int position) {
        updateTitleColorAt(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // noop

    }

}
