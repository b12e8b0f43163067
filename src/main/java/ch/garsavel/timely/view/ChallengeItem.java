/*
 * A selectable row pairs a radio button with an icon button for one challenge, or for the
 * no-challenge entry when bound with null. Tapping the row toggles the radio button, and the
 * checked callback notifies the selection listener only when it becomes checked. Tapping the icon
 * hands the bound challenge to the preview listener. The radioButton and iconButton fields must be
 * assigned before initListeners runs. A faint white highlight is painted with a strength taken
 * from selectedFraction, and animateSelection fades it to zero.
 */
package ch.garsavel.timely.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.ChallengeRegistry;

public class ChallengeItem extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ImageButton iconButton;
    RadioButton radioButton;
    private ChallengeRegistry.ChallengeInfo challenge;

    private SelectionListener listener;
    private PreviewListener previewListener;

    private float selectedFraction;
    private Paint paint = new Paint();

    public ChallengeItem(Context context) {
        super(context);
    }

    public ChallengeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        super.dispatchThawSelfOnly(container);
    }

    void initListeners() {
        paint.setColor(Color.WHITE);
        setOnClickListener(this);
        radioButton.setOnCheckedChangeListener(this);
    }

    public ChallengeRegistry.ChallengeInfo getChallenge() {
        return challenge;
    }

    public boolean isChecked() {
        return radioButton.isChecked();
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
    }

    public void applyColors(int text, int divider, int icon) {
        radioButton.setTextColor(text);
        // Index 2 of the compound drawables is the right-hand one; the layout must give the radio
        // button one there, or this index is null and the call throws.
        radioButton.getCompoundDrawables()[2].setColorFilter(divider, PorterDuff.Mode.MULTIPLY);
        iconButton.setColorFilter(icon, PorterDuff.Mode.MULTIPLY);
    }

    public void bindChallenge(ChallengeRegistry.ChallengeInfo challenge) {
        radioButton.setText(challenge != null ? challenge.getTitleRes() : R.string.no_challenge);
        // A null challenge gets the placeholder title and a faint (alpha 25 of 255), non-clickable
        // icon, while a challenge whose image is -1 keeps the current icon and gets no icon click
        // listener.
        if (challenge != null && challenge.getImageRes() != -1) {
            iconButton.setImageResource(challenge.getImageRes());
            iconButton.setOnClickListener(this);
        } else if (challenge == null) {
            iconButton.setImageResource(R.drawable.no_challange_icon);
            iconButton.setAlpha(25);
            iconButton.setClickable(false);
            iconButton.setBackgroundDrawable(null);
        }
        this.challenge = challenge;
    }

    @Override
    public void onClick(View view) {
        if (view == this) {
            radioButton.toggle();
        } else if (view == iconButton) {
            // The preview listener must be set before an icon with a click listener is tapped.
            previewListener.onPreview(challenge);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Only becoming checked notifies, so the row being unchecked when another is chosen gives
        // no callback; the listener must be set before any check change, including
        // setChecked(true).
        if (b) {
            listener.onSelected(this);
        }
    }

    public interface SelectionListener {
        void onSelected(ChallengeItem challenge);
    }

    public interface PreviewListener {
        void onPreview(ChallengeRegistry.ChallengeInfo challengeInfo);
    }

    public void animateSelection() {
        if (selectedFraction == 0f) {
            return;
        }

        // The property name selectedT makes the animator call setSelectedT on each frame, going
        // from the current fraction down to 0 in 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "selectedT", selectedFraction, 0f);
        animator.setDuration(200);
        animator.start();
    }

    public void setSelectedT(float t) {
        selectedFraction = t;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (selectedFraction != 0f) {
            // A full fraction of 1 gives alpha 15 of 255, so the wash stays faint.
            paint.setAlpha((int) (selectedFraction * 15f));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        super.onDraw(canvas);
    }

    public int getTutorialTargetX() {
        // The icon centre in the parent's coordinates is the row position plus the icon offset
        // plus half its measured width, so a row at x 0 and an icon at 20 that is 48 wide give 44.
        int targetX = (int) (getX() + iconButton.getX() + (iconButton.getMeasuredWidth() / 2));
        return targetX;
    }

    public int getTutorialTargetY() {
        return (int) (getY() + iconButton.getY() + (iconButton.getMeasuredHeight() / 2));
    }

}
