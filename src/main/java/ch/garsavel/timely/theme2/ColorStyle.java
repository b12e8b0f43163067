package ch.garsavel.timely.theme2;

import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.view.ChallengeItem;
import ch.garsavel.timely.view.CloudMessageContainerView;
import ch.garsavel.timely.view.ColorableCheckBox;
import ch.garsavel.timely.view.DeviceSelectionListView;
import ch.garsavel.timely.view.ExpandableEditText;
import ch.garsavel.timely.view.WeekdaySelector;

/**
 * A style for a color, which can be used to apply the color over and over again.
 */
public class ColorStyle {
    /**
     * Packed ARGB value. It is public and mutable so one instance can be refilled, for example by
     * ColorRamp.setColorAt or ContrastColors.computeColorInto, instead of allocating a new style
     * each time.
     */
    public int color;

    /**
     * Blends the given two colors to a new color.
     * @param colorL the left color
     * @param colorR the right color
     * @param balance the balance from left color to right color (0.0 - 1.0)
     */
    public void blend(ColorStyle colorL, ColorStyle colorR, float balance) {
        // ColorUtils.blend receives the inverted balance, so its weight runs opposite to balance.
        // ColorRamp.setColorAt passes 1 - fraction in the same way.
        color = ColorUtils.blend(colorL.color, colorR.color, 1.0f - balance);
    }

    /**
     * Sets the color on a paint.
     */
    public void applyToPaint(Paint paint) {
        paint.setColor(color);
    }

    /**
     * Colorizes images drawn with the given paint to the computed color.
     */
    public void applyColorFilterToPaint(Paint paint) {
        // LightingColorFilter multiplies each RGB channel by this color, adds 0 and ignores this
        // color's alpha. White pixels become exactly the color and black stays black. A new filter
        // is allocated on every call.
        paint.setColorFilter(new LightingColorFilter(color, 0));
    }

    /**
     * Sets the color on text.
     */
    public void applyToText(TextView textView) {
        textView.setTextColor(color);
    }

    /**
     * Sets the color as hint color on text with the given alpha.
     */
    public void applyHintToTextShaded(TextView textView, int alpha) {
        textView.setHintTextColor(ColorUtils.withAlpha(color, alpha));
    }

    /**
     * Sets the color on a view.
     */
    public void applyToView(View view) {
        view.setBackgroundColor(color);
    }

    /**
     * Sets the color as a color filter on a drawable.
     */
    public void applyToDrawable(Drawable drawable) {
        // MULTIPLY also multiplies alpha, so the color's alpha scales the drawable's opacity. The
        // shaded variants below fade the drawable this way.
        drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Sets the color on an ImageView.
     */
    public void applyToImage(ImageView image) {
        image.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void applyToCheckBox(ColorableCheckBox colorableCheckBox) {
        colorableCheckBox.setColor(color);
    }

    /**
     * Sets the colors on a weekday selector.
     */
    public void applyToWeekdaySelector(WeekdaySelector weekdaySelector, int dimAlpha) {
        weekdaySelector.setColors(color, ColorUtils.withAlpha(color, dimAlpha));
    }

    /**
     * Sets the colors on a device list.
     */
    public void applyToDeviceList(DeviceSelectionListView listView, int dimAlpha) {
        listView.setColors(color, ColorUtils.withAlpha(color, dimAlpha));
    }

    /**
     * Sets the colors on a cloud message.
     */
    public void applyToCloudMessage(CloudMessageContainerView containerView) {
        containerView.setColors(color, color);
    }

    /**
     * Sets the colors on an edit text.
     */
    public void applyToEditText(ExpandableEditText editText, int dimAlpha) {
        editText.setPermanentTextColor(color);
        editText.setPermanentHintTextColor(ColorUtils.withAlpha(color, dimAlpha));
        // The background uses 60% of dimAlpha, truncated. For example, dimAlpha 255 gives 153 and
        // 100 gives 60.
        editText.setBackgroundColorFilter(ColorUtils.withAlpha(color, (int) (dimAlpha * 0.6f)));
    }

    /**
     * Sets the colors on a challenge item.
     */
    public void applyToChallengeItem(ChallengeItem item, int dimAlpha) {
        // Two slots get full strength and the third is dimmed by dimAlpha.
        item.applyColors(color, color, ColorUtils.withAlpha(color, dimAlpha));
    }

    /**
     * Sets the given alpha to the color and sets the result on a paint.
     */
    public void applyShadedToPaint(Paint paint, int alpha) {
        paint.setColor(ColorUtils.withAlpha(color, alpha));
    }

    /**
     * Sets the given alpha to the color and sets the result on a text.
     */
    public void applyShadedToText(TextView textView, int alpha) {
        textView.setTextColor(ColorUtils.withAlpha(color, alpha));
    }

    /**
     * Sets the given alpha to the color and sets the result on a view.
     */
    public void applyShadedToView(View view, int alpha) {
        view.setBackgroundColor(ColorUtils.withAlpha(color, alpha));
    }

    /**
     * Sets the given alpha to the color and sets the result as a color filter on a drawable.
     */
    public void applyShadedToDrawable(Drawable drawable, int alpha) {
        drawable.setColorFilter(ColorUtils.withAlpha(color, alpha), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Sets the given alpha to the color and sets the result on an ImageView.
     */
    public void applyShadedToImage(ImageView image, int alpha) {
        image.setColorFilter(ColorUtils.withAlpha(color, alpha), PorterDuff.Mode.MULTIPLY);
    }
}
