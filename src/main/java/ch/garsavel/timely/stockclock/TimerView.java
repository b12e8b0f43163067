/*
 * A clock face that finds up to five digit and label views after inflation, gives them one shared
 * typeface, and shows a time passed in as separate digits. The constructor reads the typeface from
 * the injected cache, onFinishInflate looks up the child views and styles them, and setTime and
 * setColors then work only on the views found there. The active and dimmed colors are shared
 * state: setColors changes them, and setTime reads them on its next call.
 */
package ch.garsavel.timely.stockclock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.inject.ViewInjector;

import javax.inject.Inject;

public class TimerView extends LinearLayout {

    private ZeroTopPaddingTextView hoursTens;
    private ZeroTopPaddingTextView minutesTens;
    private ZeroTopPaddingTextView hoursOnes;
    private ZeroTopPaddingTextView minutesOnes;
    private ZeroTopPaddingTextView ampmLabel;
    private TextView seconds;

    private Typeface typeface;

    private int activeColor;
    private int inactiveColor;

    @Inject
    Cache cache;

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cache field is read on the next line, so injection has to fill it here, before
        // anything else in the constructor uses it.
        ViewInjector.injectView(this);

        typeface = cache.getFonts().getTypeface("GeosansLight.ttf");

        // These defaults last until setColors replaces them.
        activeColor = Color.WHITE;
        inactiveColor = Color.GRAY;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup yields null when the layout has no view with that id, and every later use of
        // these fields checks for null first.
        hoursTens = (ZeroTopPaddingTextView) findViewById(R.id.hours_tens);
        minutesTens = (ZeroTopPaddingTextView) findViewById(R.id.minutes_tens);
        hoursOnes = (ZeroTopPaddingTextView) findViewById(R.id.hours_ones);
        minutesOnes = (ZeroTopPaddingTextView) findViewById(R.id.minutes_ones);
        ampmLabel = (ZeroTopPaddingTextView) findViewById(R.id.ampm_label);
        // Because seconds stays null, setTime never writes a seconds value.
        seconds = null;


        if (minutesTens != null) {
            minutesTens.setTypeface(typeface);
            // Padding is applied again after the typeface changes so it is worked out from the
            // view's current text size.
            minutesTens.applyPadding();
        }
        if (minutesOnes != null) {
            minutesOnes.setTypeface(typeface);
            minutesOnes.applyPadding();
        }
        if (hoursOnes != null) {
            hoursOnes.setTypeface(typeface);
            hoursOnes.applyPadding();
        }
        if (hoursTens != null) {
            hoursTens.setTypeface(typeface);
            hoursTens.applyPadding();
        }
        if (ampmLabel != null) {
            ampmLabel.setTypeface(typeface);
            ampmLabel.applyPadding();
        }
        // This lookup is used without a null check, so the inflated layout must contain a
        // hours_seperator view.
        TextView hoursSeparator = (TextView) findViewById(R.id.hours_seperator);
        hoursSeparator.setTypeface(typeface);
    }

    /**
     * A digit of -1 is shown as a dimmed placeholder; a tens-of-hours digit of -2 hides that view.
     */
    public void setTime(int hoursT, int hoursO, int minT, int minO, int sec) {
        // Tens of hours has three cases: -2 makes the view invisible but keeps its space in the
        // row, -1 shows the placeholder in the dimmed color, and any other value is printed as a
        // digit. For example, setTime(-2, 9, 3, 0, 0) leaves the tens slot blank and shows 9, 3
        // and 0.
        if (hoursTens != null) {
            if (hoursT == -2) {
                hoursTens.setVisibility(View.INVISIBLE);
            } else if (hoursT == -1) {
                hoursTens.setText("ˇ");
                hoursTens.setTypeface(typeface);
                hoursTens.setTextColor(inactiveColor);
                hoursTens.applyPadding();
                // Visibility is set again because an earlier call with -2 may have hidden this
                // view.
                hoursTens.setVisibility(View.VISIBLE);
            } else {
                hoursTens.setText(String.format("%d", hoursT));
                hoursTens.setTypeface(typeface);
                hoursTens.setTextColor(activeColor);
                hoursTens.applyPadding();
                hoursTens.setVisibility(View.VISIBLE);
            }
        }
        if (hoursOnes != null) {
            // Ones of hours has no -2 case, so a value of -2 here would be printed as the text
            // "-2".
            if (hoursO == -1) {
                hoursOnes.setText("ˇ");
                hoursOnes.setTypeface(typeface);
                hoursOnes.setTextColor(inactiveColor);
                hoursOnes.applyPadding();
            } else {
                hoursOnes.setText(String.format("%d", hoursO));
                hoursOnes.setTypeface(typeface);
                hoursOnes.setTextColor(activeColor);
                hoursOnes.applyPadding();
            }
        }

        // The minute views only get text and color here; they keep the typeface and padding set in
        // onFinishInflate.
        if (minutesTens != null) {
            if (minT == -1) {
                minutesTens.setText("ˇ");
                minutesTens.setTextColor(inactiveColor);
            } else {
                minutesTens.setTextColor(activeColor);
                minutesTens.setText(String.format("%d", minT));
            }
        }
        if (minutesOnes != null) {
            if (minO == -1) {
                minutesOnes.setText("ˇ");
                minutesOnes.setTextColor(inactiveColor);
            } else {
                minutesOnes.setText(String.format("%d", minO));
                minutesOnes.setTextColor(activeColor);
            }
        }
        if (seconds != null) {
            // "%02d" pads to two digits, so a value of 7 shows as "07".
            seconds.setText(String.format("%02d", sec));
        }
    }

    /**
     * Only the separator is recolored at once; the digit views pick up the new colors on the next
     * setTime call.
     */
    public void setColors(int color, int dimColor) {
        this.activeColor = color;
        this.inactiveColor = dimColor;

        TextView hoursSeparator = (TextView) findViewById(R.id.hours_seperator);
        hoursSeparator.setTextColor(activeColor);
    }

}
