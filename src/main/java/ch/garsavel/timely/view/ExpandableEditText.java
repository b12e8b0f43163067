/*
 * Edit text that sits collapsed behind an EditTextExpandButton and expands in place for editing.
 * expand hides the button, makes the field focusable and fades the text and background in. It then
 * widens the background from the text's natural width to the full view width and blends the text
 * colour between the focused colours set by the button and the permanent ones. collapse copies the
 * text back to the button and fades out; only when that fade ends is the button shown again and
 * text drawing turned off. Up to two right-hand drawables are drawn after the text and fade
 * opposite to it, and the expanded state survives instance state save and restore.
 */
package ch.garsavel.timely.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;

import ch.garsavel.timely.util.ColorUtils;

public class ExpandableEditText extends RobotoLightEditText {

    public interface KeyboardClosedListener {
        void onKeyboardClosed();
    }

    private EditTextExpandButton expandButton;

    private Drawable rightDrawable;
    private Drawable rightDrawable2;
    private int rightDrawableX;
    private int drawablePadding;

    /**
     * Gates drawing of the text itself; expand sets it to true at once, but it becomes false only
     * when the collapse fade ends.
     */
    private boolean expanded;

    private int originalColor;
    private int originalColorHint;

    private int focusedColor;
    private int focusedHintColor;

    int rightInset;
    int horizontalPadding;

    /**
     * The logical state saved with instance state; unlike expanded, it changes immediately in both
     * expand and collapse.
     */
    private boolean isExpanded;

    private float rightDrawableAlpha = 1;
    private ObjectAnimator rightDrawableAnimator;

    InputMethodManager inputMethodManager;

    Drawable expandBackground;
    private KeyboardClosedListener keyboardClosedListener;
    private int expandedWidth;
    /**
     * Runs from 0 to 1; above 0 the background is drawn, and the right drawables fade out as it
     * rises.
     */
    private float textAlpha;

    public ExpandableEditText(Context context) {
        this(context, null);
    }

    public ExpandableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setButton(final EditTextExpandButton expandButton) {
        this.expandButton = expandButton;
    }

    public int getOriginalColor() {
        return originalColor;
    }

    public int getOriginalColorHint() {
        return originalColorHint;
    }

    public void setFocusedColors(int color, int hintColor) {
        this.focusedColor = color;
        this.focusedHintColor = hintColor;
    }

    /**
     * Needs expandButton, inputMethodManager and expandBackground to be set. The fades and colour
     * animation it starts may run later, so textAlpha can still be 0 when it returns.
     */
    public void expand() {
        expandButton.setVisibility(View.INVISIBLE);
        setTextColor(focusedColor);
        setHintTextColor(focusedHintColor);
        expanded = true;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setCursorVisible(true);
        // Measured before the fades so the background starts at the text's own width, capped at
        // the view width; animateExpandedWidth later grows it to getWidth().
        expandedWidth = measureExpandedWidth();
        invalidate();
        requestEditFocus();
        fadeInText();
        animateColor();
        isExpanded = true;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // setText can run from the TextView constructor before expandButton is assigned, hence the
        // null check.
        if (expandButton != null) {
            expandButton.setText(text, type);
        }
    }

    public void setPermanentTextColor(int color) {
        this.setTextColor(color);
        originalColor = color;
    }

    public void setPermanentHintTextColor(int color) {
        this.setHintTextColor(color);
        originalColorHint = color;
    }

    public boolean isTextFading() {
        return textAlpha > 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (rightDrawable != null) {
            // The right drawable starts where the measured text ends, offset by the inset
            rightDrawableX = measureWidthWithDrawables() - rightInset;
        }
    }

    public void collapse() {
        expandButton.setText(getText());
        setFocusable(false);
        setFocusableInTouchMode(false);
        setCursorVisible(false);
        // If the text never faded in, nothing is faded out and the button is not shown again here.
        if (textAlpha > 0) {
            fadeOutText();
        }
        isExpanded = false;
    }

    void fadeOutText() {
        // The property names given to ObjectAnimator here and below must match the setters
        // setTextAlpha, setColorT, setExpandedWidth and setRightDrawableAlpha, which it finds by
        // name; renaming a setter stops its animation without any error.
        ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(this, "textAlpha", 1f, 0f);
        fadeOutText.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expandButton.setVisibility(View.VISIBLE);
                expanded = false;
                // Resets any horizontal scroll left from editing, so the collapsed drawing starts
                // at the left edge again.
                scrollTo(0, 0);
            }
        });
        fadeOutText.start();
    }

    void animateColor() {
        ObjectAnimator color = ObjectAnimator.ofFloat(ExpandableEditText.this, "colorT", 0, 1f);
        color.setDuration(500);
        color.start();
    }

    void fadeInText() {
        ObjectAnimator fadeInText = ObjectAnimator.ofFloat(ExpandableEditText.this, "textAlpha", 0f, 1f);
        fadeInText.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animateExpandedWidth();
            }
        });
        fadeInText.setDuration(200);
        fadeInText.start();
        // The soft keyboard is requested when the fade starts, not when it ends.
        inputMethodManager.showSoftInput(ExpandableEditText.this, 0);
    }

    void animateExpandedWidth() {
        ObjectAnimator.ofInt(this, "expandedWidth", expandedWidth, getWidth()).start();
    }


    /**
     * Driven by animateColor from t 0 to 1 over 500 ms; it blends text and hint between the
     * focused colours and the colours set through setPermanentTextColor and
     * setPermanentHintTextColor.
     */
    public void setColorT(float t) {
        int color = focusedColor;
        int color2 = originalColor;
        setTextColor(ColorUtils.blend(color, color2, 1 - t));

        int hintColor = focusedHintColor;
        int originalColorHint = this.originalColorHint;
        setHintTextColor(ColorUtils.blend(hintColor, originalColorHint, 1 - t));
    }

    public void setTextAlpha(float alpha) {
        textAlpha = alpha;
        invalidate();
    }

    public void setExpandedWidth(int width) {
        expandedWidth = width;
        invalidate();
    }


    @SuppressLint("WrongCall")
    private int measureExpandedWidth() {
        // Calling onMeasure directly with unspecified specs makes getMeasuredWidth the text's
        // unconstrained width, which is then capped at the current width.
        onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.min(getMeasuredWidth(), getWidth());
    }

    @SuppressLint("WrongCall")
    private int measureWidthWithDrawables() {
        onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Room left for the text after the drawables. For example, width 400 with two 48-pixel
        // drawables and padding 8 leaves 400 - 48 - 56 = 296, so a 200-pixel text yields 200 and a
        // 350-pixel text yields 296. rightDrawable must be non-null here.
        int maxWidth = getWidth() - rightDrawable.getIntrinsicWidth() - (rightDrawable2 != null ? drawablePadding + rightDrawable2.getIntrinsicWidth() : 0);
        return Math.min(getMeasuredWidth(), maxWidth);
    }

    public void setOnKeyboardClosedListener(KeyboardClosedListener listener) {
        keyboardClosedListener = listener;
    }

    public void setRightDrawable(Drawable rightDrawable) {
        this.rightDrawable = rightDrawable;
    }

    public void setRightDrawable2(Drawable rightDrawable2) {
        this.rightDrawable2 = rightDrawable2;
    }

    public void setDrawablePadding(int drawablePadding) {
        this.drawablePadding = drawablePadding;
    }
    @Override
    protected void onDraw(Canvas canvas) {

        if (textAlpha > 0) {
            expandBackground.setAlpha((int) (textAlpha * 255));
            // The bounds are shifted by the scroll offset so the background stays fixed on screen
            // while the text scrolls.
            expandBackground.setBounds(getScrollX(), 0, expandedWidth + getScrollX(), getHeight());
            expandBackground.draw(canvas);
        }

        if (expanded) {
            super.onDraw(canvas);
        }

        if (rightDrawable != null && textAlpha < 1f) {

            // Centres the drawable vertically; for example, a 24-pixel icon in a 48-pixel view
            // gets top 12.
            int top = (getHeight() - rightDrawable.getIntrinsicHeight()) / 2;
            rightDrawable.setBounds(rightDrawableX + getScrollX(), top,
                    rightDrawableX + getScrollX() + rightDrawable.getIntrinsicWidth(), top + rightDrawable.getIntrinsicHeight());


            // Alpha falls as the text fades in and is also scaled by rightDrawableAlpha. For
            // example, textAlpha 0.25 at full rightDrawableAlpha gives (int)(255 * 0.75) = 191; at
            // textAlpha 1 neither drawable is drawn.
            rightDrawable.setAlpha((int) (255 * (1f - textAlpha) * rightDrawableAlpha));
            rightDrawable.draw(canvas);
        }

        if (rightDrawable2 != null && textAlpha < 1f) {
            int top = (getHeight() - rightDrawable2.getIntrinsicHeight()) / 2;
            // Placed after the first drawable plus drawablePadding, so rightDrawable must be set
            // whenever rightDrawable2 is; this drawable ignores rightDrawableAlpha.
            rightDrawable2.setBounds(rightDrawableX + getScrollX() + rightDrawable.getIntrinsicWidth() + drawablePadding, top,
                    rightDrawableX + getScrollX() + rightDrawable.getIntrinsicWidth() + rightDrawable2.getIntrinsicWidth() + drawablePadding,
                    top + rightDrawable2.getIntrinsicHeight());

            rightDrawable2.setAlpha((int) (255 * (1f - textAlpha)));
            rightDrawable2.draw(canvas);
        }
    }

    public void setRightDrawableAlpha(float alpha) {
        rightDrawableAlpha = alpha;
        invalidate();
    }

    public void animateRightDrawableAlpha(boolean visible, long duration, long startDelay, Interpolator interpolator) {

        if (rightDrawableAnimator != null) {
            // Cancelling runs the old animator's end listener, which sets the field to null before
            // the new animator is stored below.
            rightDrawableAnimator.cancel();
        }

        float start = visible ? 0 : 1;
        float end = visible ? 1 : 0;

        // Jumps to the start value at once, so during startDelay the drawable shows that value
        // rather than the previous one.
        setRightDrawableAlpha(start);

        rightDrawableAnimator = ObjectAnimator.ofFloat(this, "rightDrawableAlpha", start, end);
        rightDrawableAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rightDrawableAnimator = null;
            }
        });
        rightDrawableAnimator.setDuration(duration);
        rightDrawableAnimator.setStartDelay(startDelay);
        rightDrawableAnimator.setInterpolator(interpolator);
        rightDrawableAnimator.start();
    }

    void requestEditFocus() {
        requestFocus();
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Sees the back key before the IME consumes it. It does not consume the event and fires
        // on key up only.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && keyboardClosedListener != null) {
            keyboardClosedListener.onKeyboardClosed();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Restore the original hint color once the text is empty
        if (text.length() == 0 && originalColorHint != 0) {
            // As in the button, 0 is treated as no permanent hint colour.
            setHintTextColor(originalColorHint);
        }
    }

    public Drawable getRightDrawable() {
        return rightDrawable;
    }

    public void setBackgroundColorFilter(int color) {
        expandBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public Drawable getRightDrawable2() {
        return rightDrawable2;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The super state is nested under its own key so it can be handed back unchanged on
        // restore.
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putBoolean("isExpanded", isExpanded);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable layoutState) {
        if (layoutState instanceof Bundle) {
            final Bundle state = (Bundle) layoutState;
            boolean isEdit = state.getBoolean("isExpanded");
            // The super state is restored before expanding, so expand measures the restored text.
            super.onRestoreInstanceState(state.getParcelable("superState"));
            if(isEdit) {
                expand();
            }
            return;
        }
        // Any state not saved by this class passes straight through.
        super.onRestoreInstanceState(layoutState);
    }
}
