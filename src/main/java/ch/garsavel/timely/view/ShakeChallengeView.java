/*
 * Lays out an image above a line of text as a block centred in the view, with both sized from the
 * view's smaller dimension. After each layout, it samples the background colour at the view's
 * centre, in root-view coordinates, and tints the text and the image's drawable to contrast with
 * it. setBackgroundSampler must be called before the first layout, and both child fields must be
 * bound before the first measure.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

public class ShakeChallengeView extends ViewGroup {

    MipMapImageView shakeImageView;
    TextView shakeText;

    private int textSize;

    public ShakeChallengeView(Context context) {
        this(context, null);
    }

    public ShakeChallengeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeChallengeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lets the default logic record this view's own measured size; the children are then
        // measured explicitly.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        float min = Math.min(width, height);
        // For example, with a 1080 by 1920 spec, min is 1080, so the text size becomes 54 and the
        // image becomes 864 by 864.
        int textSize = (int) (min * .05f);
        // TextView.setTextSize(float) treats the value as scaled pixels, while onLayout reuses the
        // same number as a pixel gap.
        shakeText.setTextSize(textSize);
        int imageDimension = (int) (min * .8f);
        int imageSpec = MeasureSpec.makeMeasureSpec(imageDimension, MeasureSpec.EXACTLY);
        shakeImageView.measure(imageSpec, imageSpec);
        // Measuring the text as unspecified lets it take its natural width and height.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        shakeText.measure(unspecified, unspecified);
        // Stored so onLayout can use it as the gap between image and text.
        this.textSize = textSize;
    }

    private int[] rootLocation = new int[2];
    private int[] viewLocation = new int[2];
    private int centerX;
    private int centerY;
    // Stacks the image above the text, centered as a block, with the text size as the gap
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getWidth();
        int h = getHeight();
        centerX = w / 2;
        centerY = h / 2;
        int textHeight = shakeText.getMeasuredHeight();
        int imageViewHeight = shakeImageView.getMeasuredHeight();
        // For example, with h = 1920, an 864 image, 70 px of text and a 54 gap, the block is 988
        // tall, so layoutTop = 960 - 494 = 466, the image ends at 1330 and the text starts at
        // 1384.
        int layoutTop = centerY - (textSize + imageViewHeight + textHeight) / 2;

        int imageTop = layoutTop;
        int imageBottom = imageTop + imageViewHeight;
        int imageLeft = centerX - shakeImageView.getMeasuredWidth() / 2;
        shakeImageView.layout(imageLeft, imageTop, imageLeft + shakeImageView.getMeasuredWidth(), imageBottom);

        int textTop = imageBottom + textSize;
        int textLeft = centerX - shakeText.getMeasuredWidth() / 2;
        shakeText.layout(textLeft, textTop, textLeft + shakeText.getMeasuredWidth(), textTop + textHeight);

        // Tinting runs on every layout, whether or not the bounds changed.
        updateTintFromBackground();
    }

    // Position of this view relative to the root view
    private void getViewCoordinates() {
        View rootView = getRootView();
        rootView.getLocationOnScreen(rootLocation);
        getLocationOnScreen(viewLocation);
        // Subtracting the root's screen position turns screen coordinates into root-relative ones.
        viewLocation[0] -= rootLocation[0];
        viewLocation[1] -= rootLocation[1];
    }

    private ColorStyle colorAdjuster = new ColorStyle();
    private void updateTintFromBackground() {
        getViewCoordinates();
        int x = centerX + viewLocation[0];
        int textBoxY = centerY + viewLocation[1];
        // Samples at the view's centre point, expressed in root coordinates.
        int index = backgroundSampler.getIndexAtDirect(x, textBoxY);
        ContrastColors.computeBackgroundColorInto(backgroundSampler.getTopSample(), index, ContrastColors.ColorPreset.TEXT_NORMAL, colorAdjuster);
        colorAdjuster.applyToText(shakeText);
        // The image is tinted through its scaled drawable with a shade value of 150.
        colorAdjuster.applyShadedToDrawable(shakeImageView.getScaledDrawable(), 150);
    }

    private ColorLookup backgroundSampler;
    public void setBackgroundSampler(ColorLookup sampler) {
        backgroundSampler = sampler;
    }
}
