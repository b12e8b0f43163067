/*
 * Radio-button row that shows one ringtone's title and paints a faint white highlight whose
 * strength follows a selection progress from 0 to 1. animateDeselect fades that progress to zero,
 * and setUnavailable dims the row and swaps its right-hand drawable.
 */
package ch.garsavel.timely.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.view.RobotoLightRadioButton;

public class RingtoneItem extends RobotoLightRadioButton {

    private RingtoneRegistry.Ringtone ringtone;
    private Paint highlightPaint = new Paint();
    private boolean unavailable;

    public RingtoneItem(Context context) {
        super(context);
    }

    public RingtoneItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RingtoneItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void resetHighlight() {
        // Full white; onDraw sets the alpha separately, so only the colour matters here.
        highlightPaint.setColor(0xffffffff);
    }

    public void setRingtone(RingtoneRegistry.Ringtone newRingtone) {
        ringtone = newRingtone;
        setText(ringtone.getTitle(getContext()));
    }

    public RingtoneRegistry.Ringtone getRingtone() {
        return ringtone;
    }

    public void animateDeselect() {
        if (selectionProgress == 0f) {
            return;
        }
        // The property name selectedT makes the animator call setSelectedT on each frame of a 200
        // ms fade; nothing runs when the progress is already 0.
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "selectedT",
                selectionProgress, 0f);
        fade.setDuration(200L);
        fade.start();
    }

    private float selectionProgress;

    public void setSelectedT(float t) {
        selectionProgress = t;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectionProgress != 0) {
            // At full progress the alpha is 15 of 255, so the highlight stays faint; it is drawn
            // before the button's own content.
            highlightPaint.setAlpha((int) (selectionProgress * 15f));
            canvas.drawRect(0, 0, getWidth(), getHeight(), highlightPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Lets setAlpha dim the row without an offscreen layer.
        return false;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public void setUnavailable(boolean unavailable) {
        // Skipping unchanged values avoids reloading and replacing the drawable.
        if (this.unavailable == unavailable) {
            return;
        }
        setAlpha(unavailable ? 0.5f : 1f);

        int drawableResId = unavailable
                ? R.drawable.ic_action_search
                : R.drawable.radio_button;
        Drawable d = getResources().getDrawable(drawableResId);
        d.mutate();
        if (unavailable) {
            // The unavailable icon is shifted right by a fifth of its width; for example, width 48
            // gives bounds 9 to 57.
            float width = d.getIntrinsicWidth();
            int marginFromStart = (int) (0.2f * width);
            int rightEdge = (int) (width * 1.2f);
            d.setBounds(marginFromStart, 0, rightEdge, d.getIntrinsicHeight());
        } else {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        }
        setCompoundDrawables(null, null, d, null);

        this.unavailable = unavailable;
    }

}
