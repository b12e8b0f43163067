/*
 * Abstract keypad base that finds nine digit keys in three rows, a bottom row of side key, zero
 * and side key, a delete button and a TimerView. It keeps typed digits in a buffer where digits[0]
 * is the newest and digits[digitCount] the first typed. A click reaches onKeyClick through
 * onClick, which then refreshes the enter and delete buttons; long-pressing delete clears
 * everything. The constructor injects the Cache that onFinishInflate reads for the key typeface.
 * Subclasses override onKeyClick and updateTimerView; the base reads up to five digits as hours,
 * minutes and seconds.
 */
package ch.garsavel.timely.stockclock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.inject.ViewInjector;

import javax.inject.Inject;

public abstract class TimerSetupView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    protected final Context context;

    /**
     * The digits array is sized from this value when fields initialize, so a subclass that lowers
     * it in its constructor changes only the entry limit, not the array length.
     */
    protected int maxDigits = 5;

    protected Button leftKey;
    protected Button rightKey;
    protected Button enterButton;
    protected ImageButton deleteButton;

    /**
     * Timer view showing the current time being entered
     */
    protected TimerView timerView;

    /**
     * Numeric keypad buttons
     */
    protected final Button[] digitKeys = new Button[10];

    /**
     * The digits the user has entered so far
     */
    protected int[] digits = new int[maxDigits];

    /**
     * Index of most significant digit the user has entered so far.
     * Set to -1 when no digits have been entered.
     */
    protected int digitCount = -1;

    /**
     * Set by ViewInjector in the constructor; onFinishInflate reads fonts from it.
     */
    @Inject Cache cache;

    public TimerSetupView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Injection happens before inflation finishes, so cache is set by the time onFinishInflate
        // reads it.
        ViewInjector.injectView(this);

        this.context = context;
    }

    public TimerSetupView(Context context) {
        this(context, null);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must provide rows first to fourth, each with key_left, key_middle and
        // key_right, plus timer_time_text and delete; a missing id causes a NullPointerException
        // below.
        View firstRow = findViewById(R.id.first);
        View secondRow = findViewById(R.id.second);
        View thirdRow = findViewById(R.id.third);
        View fourthRow = findViewById(R.id.fourth);

        timerView = (TimerView) findViewById(R.id.timer_time_text);
        deleteButton = (ImageButton) findViewById(R.id.delete);

        deleteButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(this);

        digitKeys[1] = (Button) firstRow.findViewById(R.id.key_left);
        digitKeys[2] = (Button) firstRow.findViewById(R.id.key_middle);
        digitKeys[3] = (Button) firstRow.findViewById(R.id.key_right);

        digitKeys[4] = (Button) secondRow.findViewById(R.id.key_left);
        digitKeys[5] = (Button) secondRow.findViewById(R.id.key_middle);
        digitKeys[6] = (Button) secondRow.findViewById(R.id.key_right);

        digitKeys[7] = (Button) thirdRow.findViewById(R.id.key_left);
        digitKeys[8] = (Button) thirdRow.findViewById(R.id.key_middle);
        digitKeys[9] = (Button) thirdRow.findViewById(R.id.key_right);

        leftKey = (Button) fourthRow.findViewById(R.id.key_left);
        digitKeys[0] = (Button) fourthRow.findViewById(R.id.key_middle);
        rightKey = (Button) fourthRow.findViewById(R.id.key_right);

        // The side keys start disabled; only subclasses give them a role.
        setLeftRightEnabled(false);

        for (int i = 0; i < 10; i++) {
            digitKeys[i].setOnClickListener(this);
            digitKeys[i].setText(String.format("%d", i));
            // The tag carries the digit value; onKeyClick tells digit keys from other views by
            // whether this tag is present.
            digitKeys[i].setTag(R.id.numbers_key, i);
            digitKeys[i].setTypeface(cache.getFonts().getTypeface("GeosansLight.ttf"));
        }
        leftKey.setTypeface(cache.getFonts().getTypeface("GeosansLight.ttf"));
        rightKey.setTypeface(cache.getFonts().getTypeface("GeosansLight.ttf"));

        updateTimerView();
    }

    public void updateEnterButton() {
        boolean enabled = digitCount != -1;
        // enterButton is not assigned in this class, so this only has an effect if a subclass sets
        // it.
        if (enterButton != null) {
            enterButton.setEnabled(enabled);
        }
    }

    public void updateDeleteButton() {
        boolean enabled = digitCount != -1;
        if (deleteButton != null) {
            deleteButton.setEnabled(enabled);
        }
    }

    @Override public void onClick(View view) {
        this.onKeyClick(view);

        updateEnterButton();
        updateDeleteButton();
    }

    /**
     * A digit shifts the buffer up and stores the new digit in digits[0], up to maxDigits digits;
     * typing 1 then 5 leaves digits[0]=5, digits[1]=1 and digitCount 1. Delete shifts the buffer
     * down, zeroes the vacated top slot and decrements digitCount.
     */
    protected void onKeyClick(View view) {
        Integer keyTag = (Integer) view.getTag(R.id.numbers_key);
        if (keyTag != null) {

            // A leading zero is ignored
            if (digitCount == -1 && keyTag == 0) {
                return;
            }

            if (digitCount < maxDigits - 1) {
                for (int i=digitCount; i>=0; i--) {
                    digits[i+1] = digits[i];
                }
                digitCount++;
                digits[0] = keyTag;

                updateTimerView();
            }
        } else if (view == deleteButton) {
            if (digitCount >= 0) {
                for (int i=0; i<digitCount; i++) {
                    digits[i] = digits[i+1];
                }
                digits[digitCount] = 0;
                digitCount--;

                updateTimerView();
            }
        }
    }

    /**
     * Returning true consumes the long press, so no click follows it.
     */
    @Override public boolean onLongClick(View view) {
        if (view == deleteButton) {
            this.reset();
            updateEnterButton();
            updateDeleteButton();
            return true;
        }
        return false;
    }

    /**
     * Passes -1 first, then the three older digits separately and the newest two combined into one
     * value; typing 1, 3, 0, 4, 5 passes 1, 3, 0, 45.
     */
    protected void updateTimerView() {
        timerView.setTime(-1, digits[4], digits[3], digits[2], digits[1] * 10 + digits[0]);
    }

    public void reset() {
        for (int i = 0; i < maxDigits; i++) {
            digits[i] = 0;
        }

        digitCount = -1;

        updateTimerView();
    }

    /**
     * Reads the five slots as hours, tens of minutes, minutes, tens of seconds and seconds, and
     * returns the total in seconds; typing 1, 3, 0, 0, 0 gives 3600 + 1800 = 5400.
     */
    public int getTime() {
        return digits[4] * 3600 + digits[3] * 600 + digits[2] * 60 + digits[1] * 10 + digits[0];
    }

    /**
     * Disabling also clears both content descriptions; enabling leaves them as they are.
     */
    protected void setLeftRightEnabled(boolean enabled) {
        leftKey.setEnabled(enabled);
        rightKey.setEnabled(enabled);
        if (!enabled) {
            leftKey.setContentDescription(null);
            rightKey.setContentDescription(null);
        }
    }
}
