/*
 * Radio group for a settings dialog: addItems appends one radio item per string with a separator
 * between neighbours, and checkItem and getCheckedSelection address items by their position among
 * radio buttons only. Every child gets a SettingsItemType tag. After each layout the draw helper
 * rebuilds one text color ramp from the background behind this view and tints every child from it,
 * so setSampler must be called before the first draw.
 */
package ch.garsavel.timely.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.DeferredCallback;

public class SettingsDialogListView extends RadioGroup implements Callback {
    /**
     * Assigned outside this class; createItem and createSeparator need it set first.
     */
    LayoutInflater inflater;

    private enum SettingsItemType {
        RADIO_BUTTON,
        SEPERATOR
    }

    // Sampling.
    private final int[] samplerLocation = new int[2];

    /**
     * Requested on each layout and run from dispatchDraw before the children draw.
     */
    private DeferredCallback drawHelper = new DeferredCallback(this);
    private ColorRamp textGradient;
    private ColorLookup sampler;

    private ColorStyle tinter = new ColorStyle();

    public SettingsDialogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingsDialogListView(Context context) {
        super(context);
    }

    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        drawHelper.requestRun(changed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawHelper.runIfPending();
        super.dispatchDraw(canvas);
    }

    /**
     * Counts only radio buttons, so separators don't shift the result: items A, B, C give children
     * A, separator, B, separator, C, and a checked C returns 2. Returns -1 when none is checked.
     */
    public int getCheckedSelection() {
        int selectionCount = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            if (view instanceof RadioButton) {
                if (((RadioButton) view).isChecked()) {
                    return selectionCount;
                }
                selectionCount++;
            }
        }

        return -1;
    }

    /**
     * Appends after any existing children; an empty array adds nothing.
     */
    public void addItems(String[] items) {
        for (int i = 0, n = items.length; i < n; i++) {
            addView(createItem(items[i]));
            if (i != n - 1) {
                addView(createSeparator());
            }
        }
    }

    /**
     * Uses the same radio-only numbering, and an index out of range checks nothing. As a direct
     * child of this RadioGroup, the checked button clears the group's previous choice.
     */
    public void checkItem(int index) {
        int selectionCount = 0;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View view = getChildAt(i);
            if (view instanceof RadioButton) {
                RadioButton button = (RadioButton) view;
                if (selectionCount == index) {
                    button.setChecked(true);
                    button.requestFocus();
                    return;
                }
                selectionCount++;
            }
        }
    }

    public View createSeparator() {
        View separator = inflater.inflate(R.layout.settings_dialog_list_separator, this, false);
        separator.setTag(SettingsItemType.SEPERATOR);
        return separator;
    }

    public View createItem(String text) {
        RadioButton view = (RadioButton) inflater.inflate(R.layout.settings_dialog_list_item, this, false);

        // Set text.
        view.setText(text);

        view.setTag(SettingsItemType.RADIO_BUTTON);
        return view;
    }

    /**
     * Samples from this view's own screen position, so offsets within it map straight to screen
     * rows.
     */
    private void updateGradients() {
        // Sample relative to this view's position on screen.
        getLocationOnScreen(samplerLocation);

        final ColorLookup.Rgb sample = sampler.getTopSample();

        // Text gradients.
        textGradient = ColorRamp.build(0, getHeight(), 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int i) {
                return ContrastColors.computeBackgroundColor(sample, sampler.getIndexAtScreenY(samplerLocation[1] + i),
                        ContrastColors.ColorPreset.TEXT_BRIGHT);
            }
        });
    }

    @Override
    public void run() {
        updateGradients();
        applyTints();
    }

    /**
     * Tints every child, visible or not, from textGradient, which run must have built first;
     * separators share the ramp with rows but use shading.
     */
    public void applyTints() {
        // Negated parent scroll: adding a child's top gives its y from the visible top.
        int screenTop = -((View) getParent()).getScrollY();

        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);

            final SettingsItemType type = (SettingsItemType) child.getTag();
            if (type == SettingsItemType.RADIO_BUTTON) {
                textGradient.setColorAt(screenTop + child.getTop(), tinter);
                tinter.applyToText((TextView) child);

                // Index 2 is the right-hand compound drawable.
                tinter.applyToDrawable(((TextView) child)
                        .getCompoundDrawables()[2]);
            } else if (type == SettingsItemType.SEPERATOR) {
                textGradient.setColorAt(screenTop + child.getTop(), tinter);
                tinter.applyShadedToView(child, 25);
            }
        }
    }
}
