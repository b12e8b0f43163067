/*
 * Action bar for the main screen with an action icon or primary action view, an overflow button
 * and an optional title and secondary action, all tinted to follow the sampled background.
 * initClickListeners wires the click targets and takes the sampler from the MainActivity context.
 * It must run before setProgressOffset, which onLayout and onItemChecked call to recompute colors
 * for the stored offset. Clicks go to the registered action and overflow listeners, the back key
 * is routed to the overflow listener, and a long press on the icon shows a toast with the current
 * action title.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ActionBarController;
import ch.garsavel.timely.util.ToastHelper;

import javax.inject.Inject;

public class MainActionBarView extends InjectableFramelayout implements View.OnClickListener,
        View.OnLongClickListener, ActionBarController.BackHandler, ItemCheckListener {
    public interface OverflowClickListener {
        void onOverflowClick(boolean fromBackButton);
    }

    ImageView actionIcon;
    ImageView overflowButton;
    View primaryActionView;
    View secondaryActionView;
    private ColorableProgressBar progressBar;
    TextView titleView;
    TabViewTablet tabletTabs;
    /**
     * Extra vertical offset for the long-press toast when it is placed at the bottom of the
     * screen.
     */
    int toastYOffset;
    View slideAnchor;
    @Inject BackgroundThemeChangeRegistry themeChangeRegistry;

    private View.OnClickListener actionClickListener;
    private OverflowClickListener overflowListener;
    private ColorLookup sampler;
    /**
     * Last value given to setProgressOffset, reused when layout or theme changes call for
     * recoloring.
     */
    private int progressOffset;
    private ColorStyle colorizer = new ColorStyle();
    /**
     * String resource of the current action's title, shown in the long-press toast.
     */
    private int titleRes;

    public MainActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static MainActionBarView create(Context context, ViewGroup parent) {
        MainActionBarView view = (MainActionBarView) LayoutInflater.
                from(context).
                inflate(R.layout.action_bar_main, parent, false);
        return view;
    }

    public MainActionBarView(Context context) {
        this(context, null);
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        themeChangeRegistry.register(this);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        themeChangeRegistry.unregister(this);
    }

    void initClickListeners() {
        // When a primary action view is present, it replaces the icon as the click target and no
        // long-press toast is wired.
        if (primaryActionView != null) {
            primaryActionView.setOnClickListener(this);
        } else {
            actionIcon.setOnClickListener(this);
            actionIcon.setOnLongClickListener(this);
        }
        overflowButton.setOnClickListener(this);

        this.sampler = ((MainActivity) getContext()).getSampler();
    }

    public View getActionOverflow() {
        return overflowButton;
    }

    public View getAction1() {
        return (primaryActionView != null ? primaryActionView : actionIcon);
    }

    public void setAction(int actionIcon, int actionTitleId) {
        // -1 hides the icon and clears its image; titleRes and the title text keep their previous
        // values in that case.
        if (actionIcon != -1) {
            this.actionIcon.setVisibility(View.VISIBLE);
            this.actionIcon.setImageResource(actionIcon);
            this.titleRes = actionTitleId;
            if (titleView != null) {
                titleView.setText(getResources().getString(actionTitleId).toUpperCase());
            }
        } else {
            this.actionIcon.setImageDrawable(null);
            this.actionIcon.setVisibility(View.GONE);
        }
    }

    public void setOnActionClickListener(View.OnClickListener clickListener) {
        this.actionClickListener = clickListener;
    }

    public void setOnOverflowClickListener(OverflowClickListener overflowListener) {
        this.overflowListener = overflowListener;
    }

    @Override
    public void onClick(View view) {
        // With no overflow listener set, an overflow click falls through to the action listener,
        // which receives the overflow button as its argument.
        if (view == overflowButton && overflowListener != null) {
            overflowListener.onOverflowClick(false);
        } else if (actionClickListener != null) {
            actionClickListener.onClick(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A changed position moves the sampled points, so colors are recomputed for the stored
        // offset.
        if (changed) {
            setProgressOffset(this.progressOffset);
        }
        updateAnchorTranslation();
    }

    private void updateAnchorTranslation() {
        if (slideAnchor != null) {
            // Shifts the progress bar left by the anchor's width, so setProgressBar must have been
            // called whenever slideAnchor exists.
            progressBar.setTranslationX(-slideAnchor.getWidth());
        }
    }

    public void setProgressOffset(int progress) {
        this.progressOffset = progress;

        // Samples at the icon's left edge and the parent's bottom. The title, secondary action and
        // icon take this style before the buffer is overwritten below for the overflow button.
        ContrastColors.computeColorInto(sampler.getIndexAt(actionIcon.getLeft(), ((View) getParent()).getBottom(), progress),
                ContrastColors.ColorPreset.PROGRESS_BAR, colorizer);
        if (titleView != null) {
            colorizer.applyToText(titleView);
        }
        if (secondaryActionView != null) {
            colorizer.applyShadedToView(secondaryActionView, 0x80);
        }
        colorizer.applyToImage(actionIcon);

        ContrastColors.computeColorInto(sampler.getIndexAt(overflowButton.getLeft(), ((View) getParent()).getBottom(), progress),
                ContrastColors.ColorPreset.PROGRESS_BAR, colorizer);
        colorizer.applyToImage(overflowButton);
    }

    private int getParentHeight() {
        return (((View) getParent().getParent()).getHeight());
    }

    @Override
    public void onItemChecked(int position, boolean alpha) {
        // Unlike the lap list, this view recolors for every position and value.
        setProgressOffset(progressOffset);
    }

    public TabViewTablet getTabletTabs() {
        return tabletTabs;
    }

    @Override
    public boolean handleBack() {
        // Back is routed to the overflow listener with fromBackButton true and is consumed;
        // without a listener, it is left unhandled.
        if (overflowListener != null) {
            overflowListener.onOverflowClick(true);
            return true;
        }

        return false;
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == actionIcon) {
            return showLongClickToast();
        }

        return false;
    }

    private boolean showLongClickToast() {
        int[] screenPos = new int[2];
        Rect displayFrame = new Rect();

        getLocationOnScreen(screenPos);
        getWindowVisibleDisplayFrame(displayFrame);

        final Context context = getContext();
        final int width = getWidth();
        final int height = getHeight();
        // Vertical center of the bar in screen coordinates, compared with the visible frame's
        // height to choose where the toast goes.
        final int midy = screenPos[1] + height / 2;
        final int screenWidth =
                context.getResources().getDisplayMetrics().widthPixels;

        // The toast's colors use the sampler index at the bar's top edge, which is the parent's
        // bottom minus this view's height.
        Toast cheatSheet = ToastHelper.makeToast(context, titleRes, sampler.getIndexAtY(((View) getParent()).getBottom() - getHeight()));
        if (midy < displayFrame.height()) {
            // Example: a bar at screen x 0 and 1080 wide on a 1080-pixel screen gives 1080 - 0 -
            // 540 = 540 from the right edge, which centers the toast under the bar, one bar height
            // from the top.
            cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT,
                    screenWidth - screenPos[0] - width / 2, height);
        } else {
            // When the bar's middle is not above the visible frame's height, the toast is centered
            // at the bottom, raised by the bar height plus toastYOffset.
            cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, height + toastYOffset);
        }
        cheatSheet.show();
        return true;    }

    public void setProgressBar(ColorableProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch without calling super, except while the activity's current page is
        // 2, when the touch is left unconsumed.
        return ((MainActivity) getContext()).getCurrentPage() != 2;
    }
}
