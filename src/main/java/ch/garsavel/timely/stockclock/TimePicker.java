/*
 * A clock-time keypad built on TimerSetupView that takes up to four digits. In 12-hour mode the
 * two side keys choose AM or PM; in 24-hour mode they append fixed minutes. Every click goes
 * through onKeyClick, which edits the digit buffer or inputMode and then calls refreshAll to
 * recompute the label, side keys, display, digit-key enablement and action buttons. Validity
 * checks use getState, which puts a 9 in front of the digits so that the entry length is part of
 * the number. Separately, each layout schedules a recoloring pass that samples the background and
 * tints every control.
 */
package ch.garsavel.timely.stockclock;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.Callback;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.DeferredCallback;

import java.text.DateFormatSymbols;

public class TimePicker extends TimerSetupView implements View.OnClickListener, Callback {

    /**
     * 0 means no AM/PM chosen yet, 1 is PM, 2 is AM (matching the ampmStrings index shown) and 3
     * is 24-hour mode; getHours converts the hour according to this value.
     */
    private int inputMode;

    public TimePicker(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Limits entry to four digits (H:MM or HH:MM). The digits array was already allocated by
        // the superclass field initializer with the superclass default length, so only the limit
        // changes here.
        maxDigits = 4;

        ampmLabelText = context.getResources().getString(R.string.time_picker_ampm_label);
        // Read once from the system time-format setting; it fixes labels, validity tables and
        // whether AM/PM applies for the life of the view.
        is24Hour = DateFormat.is24HourFormat(context);
    }

    public TimePicker(Context context) {
        this(context, null);
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        Resources res = context.getResources();

        DateFormatSymbols ds = new DateFormatSymbols();
        // Index 0 is the locale's AM string and index 1 its PM string, which is why the left key
        // selects AM (mode 2) and the right key PM (mode 1).
        ampmStrings = ds.getAmPmStrings();

        // In 24-hour mode the side keys append 00 or 30 minutes and take their labels from
        // resources; in 12-hour mode they show the AM and PM strings.
        if (is24Hour) {
            leftKey.setText(res.getString(R.string.time_picker_00_label));
            rightKey.setText(res.getString(R.string.time_picker_30_label));
        } else {
            leftKey.setText(ampmStrings[0]);
            rightKey.setText(ampmStrings[1]);
        }

        leftKey.setOnClickListener(this);
        rightKey.setOnClickListener(this);

        ampmLabel = (TextView) findViewById(R.id.ampm_label);

        // Starts with no AM/PM choice; in 24-hour mode refreshAll replaces this with 3 at once
        // through updateAmPmLabel.
        inputMode = 0;

        refreshAll();
    }

    @Override public void onClick(View view) {
        this.onKeyClick(view);
    }

    /**
     * Replaces the superclass handling. Digits are appended without the leading-zero check,
     * because disabled digit keys deliver no clicks, and every click ends with refreshAll.
     */
    @Override protected void onKeyClick(View view) {
        Integer keyTag = (Integer) view.getTag(R.id.numbers_key);
        if (keyTag != null) {
            appendDigit(keyTag);
        } else if (view == deleteButton) {
            // Delete removes the newest digit, digits[0], by shifting the rest down. In 12-hour
            // mode after AM or PM was picked, it only clears that choice, so a second press is
            // needed to remove a digit.
            if (is24Hour || inputMode == 0) {
                if (digitCount >= 0) {
                    for (int i=0; i<digitCount; i++) {
                        digits[i] = digits[i+1];
                    }
                    digits[digitCount] = 0;
                    digitCount--;
                }
            } else {
                inputMode = 0;
            }
        } else if (view == leftKey) {
            onLeftKeyClick();
        } else if (view == rightKey) {
            onRightKeyClick();
        }

        refreshAll();
    }

    /**
     * Long-pressing delete clears all digits and the AM/PM choice; in 24-hour mode refreshAll puts
     * inputMode back to 3.
     */
    @Override public boolean onLongClick(View view) {
        if (view == deleteButton) {
            inputMode = 0;
            this.reset();
            refreshAll();
            return true;
        }
        return false;
    }

    /**
     * updateAmPmLabel runs first because in 24-hour mode it sets inputMode to 3, and the later
     * updates read inputMode.
     */
    private void refreshAll() {
        updateAmPmLabel();
        updateSideKeys();
        updateTimerView();
        updateKeyStates();
        updateActionButtons();

        this.updateDeleteButton();
    }

    /**
     * Fills the display from the newest digit outward: min3 is the last typed digit, min2 the one
     * before it and min1 the one before that. hours stays -1 until four digits exist. It is set to
     * -2 when the first typed digit or the first two typed digits cannot start a two-digit hour,
     * such as 7 or 25 in 24-hour mode, or 2 or 13 in 12-hour mode.
     */
    @Override protected void updateTimerView() {
        getEnteredTime();

        int hours = -1;

        if (digitCount > -1) {
            hours = -1;
            if (digitCount >= 0) {
                int d = digits[digitCount];

                if (is24Hour && d >= 3 && d <= 9) {
                    hours = -2;
                } else if ((!is24Hour) && d >= 2 && d <= 9) {
                    hours = -2;
                }
            }

            // digits[digitCount] and digits[digitCount - 1] are the first two typed digits; typing
            // 2, 5, 3 in 24-hour mode gives d = 25, so hours = -2.
            if (digitCount > 0 && digitCount < 3 && hours != -2) {
                int d = digits[digitCount] * 10 + digits[digitCount - 1];
                if (is24Hour && d >= 25 && d <= 25) {
                        hours = -2;
                } else if ((!is24Hour) && d >= 13 && d <= 15) {
                        hours = -2;
                }
            }

            // With four digits, digits[3] holds the first typed digit.
            if (digitCount == 3) {
                hours = digits[3];
            }
        }

        // set minute fields based on digit count
        int min1 = (digitCount >= 2) ? digits[2] : -1;
        int min2 = (digitCount >= 1) ? digits[1] : -1;
        int min3 = (digitCount >= 0) ? digits[0] : -1;

        timerView.setTime(hours, min1, min2, min3, -1);
    }

    /**
     * In 12-hour mode it shows the prompt text, disabled, until AM or PM is picked, then the
     * chosen string, enabled. In 24-hour mode it hides the label while keeping its layout space
     * and pins inputMode to 3.
     */
    private void updateAmPmLabel() {
        if (!is24Hour) {
            switch (inputMode) {
                case 0:
                    ampmLabel.setText(ampmLabelText);
                    ampmLabel.setEnabled(false);
                    break;
                case 1:
                    ampmLabel.setText(ampmStrings[1]);
                    ampmLabel.setEnabled(true);
                    break;
                case 2:
                    ampmLabel.setText(ampmStrings[0]);
                    ampmLabel.setEnabled(true);
                    break;
            }
        } else {
            ampmLabel.setVisibility(View.INVISIBLE);
            inputMode = 3;
        }
    }

    private TextView ampmLabel;
    private String[] ampmStrings;
    private final String ampmLabelText;

    private final boolean is24Hour;

    /**
     * Shifts the existing digits up one slot and stores the new digit in digits[0]; it is ignored
     * once four digits (digitCount 3) are present. For example, 7, 3 followed by 0 leaves
     * digits[0]=0, digits[1]=3 and digits[2]=7.
     */
    private void appendDigit(int digit) {
        if (digitCount < maxDigits - 1) {
            for (int i=digitCount; i>=0; i--) {
                digits[i+1] = digits[i];
            }

            digitCount++;
            digits[0] = digit;
        }
    }

    /**
     * In 12-hour mode it selects AM whether or not minutes were appended. In 24-hour mode it
     * appends 00 only when that gives a valid time: 14 has state 914, and 91400 is valid, so the
     * entry becomes 14:00.
     */
    private void onLeftKeyClick() {
        getEnteredTime();

        if (!is24Hour) {
            // A valid hour was entered; append "00" as the minutes.
            if (isEnteredTimeValid()) {
                appendDigit(0);
                appendDigit(0);
            }

            inputMode = 2;
        } else {
            if (isValidTime(getState() * 100 + 0)) {
                appendDigit(0);
                appendDigit(0);
            }
        }
    }

    /**
     * Like the left key, but it selects PM in 12-hour mode. In 24-hour mode it appends 30: 9 has
     * state 99, and 9930 is valid, so the entry becomes 9:30.
     */
    private void onRightKeyClick() {
        getEnteredTime();

        if (!is24Hour) {
            // A valid hour was entered; append "00" as the minutes.
            if (isEnteredTimeValid()) {
                appendDigit(0);
                appendDigit(0);
            }

            inputMode = 1;
        } else {
            if (isValidTime(getState() * 100 + 30)) {
                appendDigit(3);
                appendDigit(0);
            }
        }
    }

    /**
     * In 12-hour mode the whole buffer must equal 1 to 12, so 7 or 12 qualify but 730 does not;
     * minutes are therefore appended only to a bare hour.
     */
    private boolean isEnteredTimeValid() {
        int enteredTime = getEnteredTime();

        if (!is24Hour) {
            return enteredTime >= 1 && enteredTime <= 12;
        } else {
            return enteredTime >= 0 && enteredTime <= 23 && digitCount > -1 && digitCount < 2;
        }
    }

    private void updateKeyStates() {
        getEnteredTime();

        // Enables digit key i only if typing it keeps the entry a valid time or a prefix of one,
        // tested on the state the entry would have (state * 10 + i). In 24-hour mode after 2
        // (state 92), key 5 gives 925 and is allowed, while key 6 gives 926 and is rejected.
        if (is24Hour || inputMode == 0) {
            int state = getState();

            for (int i=0; i < digitKeys.length; i++) {
                digitKeys[i].setEnabled(isKeyEnabled(state * 10 + i));
            }
        } else {
            // disable all digit keys once AM/PM has been chosen
            setKeyRange(-1);
        }
    }

    private int getEnteredTime() {
        // Combine current digits into an integer that represents the time entered
        return digits[3] * 1000 + digits[2] * 100 + digits[1] * 10 + digits[0];
    }

    /**
     * Enables keys 0 to max; -1 disables every key.
     */
    private void setKeyRange(int max) {
        for (int i = 0; i < digitKeys.length; i++) {
            digitKeys[i].setEnabled(i <= max);
        }
    }

    /**
     * In 24-hour mode each side key is enabled only if appending its minutes makes a valid time.
     * In 12-hour mode both are enabled while no AM/PM is chosen and the entry is already a full
     * time or becomes one with 00 appended. For example, 7 (state 97, 9700 valid) enables them,
     * while an empty entry (state 9) does not.
     */
    private void updateSideKeys() {
        getEnteredTime();

        if (is24Hour) {
            leftKey.setEnabled(isValidTime(getState() * 100 + 0));
            rightKey.setEnabled(isValidTime(getState() * 100 + 30));
        } else if ((isValidTime(getState() * 100) || isValidTime(getState())) && inputMode == 0) {
            leftKey.setEnabled(true);
            rightKey.setEnabled(true);
        } else {
            leftKey.setEnabled(false);
            rightKey.setEnabled(false);
        }
    }

    /**
     * Does nothing until setActionViews has supplied the views. An empty entry disables them;
     * otherwise 24-hour mode needs a complete valid time and 12-hour mode needs an AM or PM
     * choice.
     */
    private void updateActionButtons() {
        if (actionText == null) {
            return;
        }

        if (digitCount == -1) {
            actionText.setEnabled(false);
            actionView.setEnabled(false);
            return;
        }

        if (is24Hour) {
            getEnteredTime();
            actionText.setEnabled(isValidTime(getState()));
            actionView.setEnabled(isValidTime(getState()));
        } else {
            actionText.setEnabled(inputMode != 0);
            actionView.setEnabled(inputMode != 0);
        }
    }

    private ColorLookup sampler;
    private TextView actionText;
    private View actionView;

    // Buffers reused on every color update.
    private final int[] viewLocation = new int[2];
    private final int[] ownLocation = new int[2];
    /**
     * Scratch style that ramp.setColorAt fills for each control in run.
     */
    private ColorStyle textColor = new ColorStyle();

    /**
     * Links layout and drawing to run: onLayout hands it the layout-changed flag, and dispatchDraw
     * gives it a chance to call run before the children draw.
     */
    private DeferredCallback updater = new DeferredCallback(this);

    public void setActionViews(TextView actionText, View actionView) {
        this.actionView = actionView;
        this.actionText = actionText;

        updateActionButtons();
    }

    /**
     * The hour is read from the first two of four digit positions, so a three-digit entry 7, 3, 0
     * gives 07. PM adds 12 except at 12 PM, 12 AM becomes 0, and 24-hour values are returned as
     * entered. For example, 730 with PM gives 19, and 1200 with AM gives 0.
     */
    public int getHours() {
        final int hours = digits[3] * 10 + digits[2];
        if (hours == 12) {
            switch (inputMode) {
                case 1:
                    return 12;
                case 2:
                    return 0;
                case 3:
                    return hours;
            }
        }
        return hours + (inputMode == 1 ? 12 : 0);
    }

    /**
     * The last two typed digits; 730 gives 30.
     */
    public int getMinutes() {
        return digits[1] * 10 + digits[0];
    }

    /**
     * writeToParcel writes digitCount, digits and inputMode in the order the Parcel constructor
     * reads them back.
     */
    @Override public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState customState = new SavedState(superState);

        customState.digits = digits;
        customState.inputMode = inputMode;
        customState.digitCount = digitCount;

        return customState;
    }

    /**
     * A state not produced by this class's onSaveInstanceState goes to the superclass unchanged.
     */
    @Override protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        digitCount = savedState.digitCount;
        digits = savedState.digits;

        // No digits were restored; start with an empty entry
        if (digits == null) {
            digits = new int[maxDigits];
            digitCount = -1;
        }
        
        // refreshAll rebuilds the label, key enablement and display from the restored fields; in
        // 24-hour mode inputMode becomes 3 again.
        inputMode = savedState.inputMode;
        refreshAll();
    }

    private static class SavedState extends BaseSavedState {
        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads digitCount, digits and inputMode in exactly the order writeToParcel writes them;
         * changing one order without the other corrupts the restored state.
         */
        private SavedState(Parcel in) {
            super(in);
            digitCount = in.readInt();
            digits = in.createIntArray();
            inputMode = in.readInt();
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(digitCount);
            dest.writeIntArray(digits);
            dest.writeInt(inputMode);
        }

        int digitCount;

        int[] digits;

        int inputMode;

        /**
         * Required by the Parcelable contract so the framework can rebuild a SavedState from a
         * Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Each layout asks updater to schedule a recoloring, passing along whether the bounds changed.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        updater.requestRun(changed);
    }

    /**
     * Runs any pending recoloring before the children are drawn, so they draw with the new colors.
     */
    @Override protected void dispatchDraw(Canvas canvas) {
        updater.runIfPending();

        super.dispatchDraw(canvas);
    }

    /**
     * Positions are taken in screen coordinates. Each control's screen y minus this view's screen
     * y gives its offset into the ramp, which spans 0 to getHeight(). Every control touched here
     * must already be inflated.
     */
    @Override public void run() {
        getLocationOnScreen(ownLocation);
        final ColorLookup.Rgb background = sampler.getTopSample();

        // Compute a color ramp representing colors the background takes in our coordinate space.
        final ColorRamp ramp = ColorRamp.build(0, getHeight(), 5, new ColorRamp.ColorSource() {
            @Override public ColorStyle colorAt(int y) {
                y += ownLocation[1];
                int screenIndex = sampler.getIndexAtScreenY(y);
                return ContrastColors.computeBackgroundColor(background, screenIndex, ContrastColors.ColorPreset.TEXT_BRIGHT);
            }
        });

        // Walk through all the views that we want to update, mapping their vertical offset to the
        // color ramp we just computed.
        for (int i = 0; i < 10; i++) {
            digitKeys[i].getLocationOnScreen(viewLocation);
            ramp.setColorAt(viewLocation[1] - ownLocation[1], textColor);
            digitKeys[i].setTextColor(toColorStateList(textColor));
        }

        leftKey.getLocationOnScreen(viewLocation);
        ramp.setColorAt(viewLocation[1] - ownLocation[1], textColor);
        leftKey.setTextColor(toColorStateList(textColor));

        rightKey.getLocationOnScreen(viewLocation);
        ramp.setColorAt(viewLocation[1] - ownLocation[1], textColor);
        rightKey.setTextColor(toColorStateList(textColor));

        timerView.getLocationOnScreen(viewLocation);
        ramp.setColorAt(viewLocation[1] - ownLocation[1], textColor);
        // The timer receives the full color plus a copy with alpha 100.
        timerView.setColors(textColor.color, ColorUtils.withAlpha(textColor.color, 100));

        deleteButton.getLocationOnScreen(viewLocation);
        ramp.setColorAt(viewLocation[1] - ownLocation[1], textColor);
        textColor.applyToImage(deleteButton);
        
        ampmLabel.getLocationOnScreen(viewLocation);
        ramp.setColorAt(viewLocation[1] - ownLocation[1], textColor);
        ampmLabel.setTextColor(toColorStateList(textColor));            
        
        // Sends the digits to timerView again after its colors have changed.
        updateTimerView();
    }

    /**
     * ColorStateList picks the first matching entry, so enabled controls get the full color. The
     * empty state set matches everything else, so disabled controls get the color with alpha 100
     * of 255.
     */
    private ColorStateList toColorStateList(ColorStyle style) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_enabled}, {}},
                new int[]{style.color, ColorUtils.withAlpha(style.color, 100)});
    }

    /**
     * Must be set before the first layout, because run dereferences sampler unconditionally.
     */
    public void setSampler(ColorLookup sampler) {
        this.sampler = sampler;
    }

    /**
     * Encodes the entry as 9 followed by exactly digitCount + 1 digits, so leading zeros still
     * count: empty gives 9, 0 gives 90, 1, 4 gives 914, and 1, 4, 3, 0 gives 91430. Appending
     * digit i turns state s into s * 10 + i, which is how updateKeyStates probes the keys.
     */
    int getState() {
        int state = 9;
        for (int i = 0; i <= digitCount; i++) {
            state = 10 * state;
        }

        return getEnteredTime() + state;
    }

    /**
     * Accepts a probe state that is already a valid time or can still become one. In 24-hour mode
     * that means any first digit, two digits whose second digit is 0 to 5 or that form 20 to 25,
     * and three digits starting with 0 or 1 and ending in 0 to 5. In 12-hour mode it means a first
     * digit of 1 to 9 (never 0) and two digits whose second digit is 0 to 5. Anything longer must
     * pass isValidTime.
     */
    boolean isKeyEnabled(int state) {
        if (isValidTime(state)) { return true; }


        if (is24Hour) {
            if (9 <= state && state <= 9) { return true; }

            if (90 <= state && state <= 99) { return true; }

            if (900 <= state && state <= 925) { return true; }
            if (930 <= state && state <= 935) { return true; }
            if (940 <= state && state <= 945) { return true; }
            if (950 <= state && state <= 955) { return true; }
            if (960 <= state && state <= 965) { return true; }
            if (970 <= state && state <= 975) { return true; }
            if (980 <= state && state <= 985) { return true; }
            if (990 <= state && state <= 995) { return true; }

            if (9000 <= state && state <= 9065) { return true; }
            if (9070 <= state && state <= 9075) { return true; }
            if (9080 <= state && state <= 9085) { return true; }
            if (9090 <= state && state <= 9095) { return true; }

            if (9100 <= state && state <= 9165) { return true; }
            if (9170 <= state && state <= 9175) { return true; }
            if (9180 <= state && state <= 9185) { return true; }
            if (9190 <= state && state <= 9195) { return true; }
        } else {
            if (9 <= state && state <= 9) { return true; }

            if (91 <= state && state <= 99) { return true; }

            if (910 <= state && state <= 915) { return true; }
            if (920 <= state && state <= 925) { return true; }
            if (930 <= state && state <= 935) { return true; }
            if (940 <= state && state <= 945) { return true; }
            if (950 <= state && state <= 955) { return true; }
            if (960 <= state && state <= 965) { return true; }
            if (970 <= state && state <= 975) { return true; }
            if (980 <= state && state <= 985) { return true; }
            if (990 <= state && state <= 995) { return true; }
        }

        return false;
    }

    /**
     * Accepts only complete times. In 24-hour mode these are H:MM (states 9000 to 9959) or HH:MM
     * from 00:00 to 23:59, plus 24:00. In 12-hour mode they are 1:00 to 9:59 or 10:00 to 12:59.
     * Minutes above 59 always fail, so 91260 is rejected.
     */
    boolean isValidTime(int time) {
        if (is24Hour) {
            if (9000 <= time && time <= 9059) { return true; }
            if (9100 <= time && time <= 9159) { return true; }
            if (9200 <= time && time <= 9259) { return true; }
            if (9300 <= time && time <= 9359) { return true; }
            if (9400 <= time && time <= 9459) { return true; }
            if (9500 <= time && time <= 9559) { return true; }
            if (9600 <= time && time <= 9659) { return true; }
            if (9700 <= time && time <= 9759) { return true; }
            if (9800 <= time && time <= 9859) { return true; }
            if (9900 <= time && time <= 9959) { return true; }
            if (90000 <= time && time <= 90059) { return true; }
            if (90100 <= time && time <= 90159) { return true; }
            if (90200 <= time && time <= 90259) { return true; }
            if (90300 <= time && time <= 90359) { return true; }
            if (90400 <= time && time <= 90459) { return true; }
            if (90500 <= time && time <= 90559) { return true; }
            if (90600 <= time && time <= 90659) { return true; }
            if (90700 <= time && time <= 90759) { return true; }
            if (90800 <= time && time <= 90859) { return true; }
            if (90900 <= time && time <= 90959) { return true; }
            if (91000 <= time && time <= 91059) { return true; }
            if (91100 <= time && time <= 91159) { return true; }
            if (91200 <= time && time <= 91259) { return true; }
            if (91300 <= time && time <= 91359) { return true; }
            if (91400 <= time && time <= 91459) { return true; }
            if (91500 <= time && time <= 91559) { return true; }
            if (91600 <= time && time <= 91659) { return true; }
            if (91700 <= time && time <= 91759) { return true; }
            if (91800 <= time && time <= 91859) { return true; }
            if (91900 <= time && time <= 91959) { return true; }
            if (92000 <= time && time <= 92059) { return true; }
            if (92100 <= time && time <= 92159) { return true; }
            if (92200 <= time && time <= 92259) { return true; }
            if (92300 <= time && time <= 92359) { return true; }
            if (92400 <= time && time <= 92400) { return true; }
        } else {
            if (9100 <= time && time <= 9159) { return true; }
            if (9200 <= time && time <= 9259) { return true; }
            if (9300 <= time && time <= 9359) { return true; }
            if (9400 <= time && time <= 9459) { return true; }
            if (9500 <= time && time <= 9559) { return true; }
            if (9600 <= time && time <= 9659) { return true; }
            if (9700 <= time && time <= 9759) { return true; }
            if (9800 <= time && time <= 9859) { return true; }
            if (9900 <= time && time <= 9959) { return true; }
            if (91000 <= time && time <= 91059) { return true; }
            if (91100 <= time && time <= 91159) { return true; }
            if (91200 <= time && time <= 91259) { return true; }
        }

        return false;
    }
}
