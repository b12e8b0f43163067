/*
 * Draws a digital clock: hours and minutes, plus optional seconds, an am/pm marker and a date line
 * beneath. It draws with plain text when the localized seconds do not start with an ASCII digit,
 * and otherwise with one DigitRenderer per digit slot, which animates each change. A tick runnable
 * calls refresh, which reformats the changed units and advances three DigitAnimation windows that
 * each end at the next second, minute or hour boundary; it then reposts itself either every
 * animation frame or at the earliest window start. onLayout must run before the renderer path can
 * draw or position digits, because it creates the renderers and fixes the rows, spacing and colon
 * width. Colors are sampled from colorSampler at the view's position in the root view, either
 * directly or through ColorRamp animators that stopAnimation builds and startAnimation samples.
 */
package ch.garsavel.timely.view;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.OnStopListener;
import ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.cache.Cache;
import ch.garsavel.timely.clockdigits.DigitRenderer;
import ch.garsavel.timely.clockdigits.KerningTable;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.FontUtil;
import ch.garsavel.timely.util.MathUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

public class DigitalClockView extends ClockView implements OnStopListener, ItemCheckListener {
    boolean twoPane;
    /**
     * True when the localized time pattern has an unquoted 'a'; set in loadFormats and used to
     * decide whether am/pm text is formatted, measured and drawn.
     */
    private boolean hasAmPm;

    /**
     * Centre x of the colon for the plain-text path; updateClockX picks it from the one- or
     * two-digit value, and updatePosition adds it to the view's x to get the color sampling point.
     */
    private int baseX;
    private int oneDigitX;
    private int twoDigitX;

    /**
     * Set once stopAnimation has built the color ramps; returned by isAnimationEnabled.
     */
    protected boolean animating;

    /**
     * Sampling point, relative to the root view, passed to colorSampler when colors are chosen.
     */
    private int screenX;
    private int screenY;
    /**
     * Colon x positions for the renderer path: onDraw moves the colon from fromX to toX while the
     * minute animation runs, and each new minute window makes the old toX the new fromX.
     */
    private int fromX;
    private int toX;
    /**
     * Becomes true after the first changed layout has computed fromX and toX; until then
     * updateAnimations skips updateToX, because the renderers and colonHalfWidth do not exist yet.
     */
    private boolean positionsReady;
    /**
     * Top of the am/pm text in the renderer path; the text is shifted down by its own bounds top
     * so its glyph tops sit on this row.
     */
    private float row2Y;

    /**
     * Color ramps built by stopAnimation and sampled by startAnimation at the current view pager
     * position; null until stopAnimation runs.
     */
    private ColorRamp hourAnimator;
    private ColorRamp minuteAnimator;
    private ColorRamp secondAnimator;
    /**
     * True when at least one digit animation was inside its window at the last refresh; the tick
     * then reposts every frame instead of sleeping until the next window.
     */
    private boolean animationRunning;

    @Inject
    protected Analytics analytics;

    @Inject
    Cache cache;

    @Inject
    FontUtil fontUtil;

    /**
     * Created in onLayout and null before the first changed layout, so drawing and positioning
     * with the custom font depend on layout having run.
     */
    private DigitRenderer hourTens;
    private DigitRenderer hourOnes;
    private DigitRenderer minuteTens;
    private DigitRenderer minuteOnes;
    private DigitRenderer secondTens;
    private DigitRenderer secondOnes;

    @Inject
    BackgroundThemeChangeRegistry themeChangeRegistry;

    @Inject
    TimezoneLocaleChangedRegistry timezoneLocaleChangedRegistry;

    /**
     * Built by loadFormats from the parts of the localized time pattern, so each unit formats on
     * its own.
     */
    private SimpleDateFormat hourFormat;
    private SimpleDateFormat minuteFormat;
    private SimpleDateFormat secondFormat;
    private SimpleDateFormat amPmFormat;

    /**
     * Fraction of the clock text size used for the small paint; with a 100 px clock size the small
     * text is 30 px.
     */
    private final float dateScale = 0.3f;

    private final String separator = ":";

    /**
     * Scratch rectangle reused for every text measurement, so each getTextBounds call overwrites
     * the previous result.
     */
    private Rect textBounds = new Rect();
    private String hourText = "";
    /**
     * Numeric digit values of the current hour text; for a one-character hour only index 1 is
     * written, so index 0 keeps whatever value it held before.
     */
    private int[] hourDigits = new int[2];
    private String minuteText = "";
    private int[] minuteDigits = new int[2];
    private String secondText = "";
    private int[] secondDigits = new int[2];
    private String amPmText = "";
    private String dateText = "";

    /**
     * A value of -1 never equals a real hour, minute or second, so the next refresh reformats
     * every unit.
     */
    private int lastHour = -1;
    private int lastMinute = -1;
    private int lastSecond = -1;

    /**
     * One animation window per unit: it ends at the next boundary of that unit, while text and
     * digits hold the value that will be shown after that boundary, and progress runs linearly
     * from 0 to 1 across the window.
     */
    private class DigitAnimation {
        long startTime = 0;
        long endTime = 0;
        String text;
        int[] digits = new int[2];
        float progress;
        boolean animating;

        /**
         * Zeroing both times makes the next updateAnimations see the time past endTime and arm a
         * fresh window; progress, text and digits are left as they are.
         */
        public void reset() {
            startTime = 0;
            endTime = 0;
        }

        /**
         * Passes the linear progress through the accelerate-decelerate curve, so digits move
         * slowly at the ends of a transition and fastest in the middle.
         */
        float getInterpolatedProgress() {
            return interpolator.getInterpolation(progress);
        }
    }

    private DigitAnimation hourAnim = new DigitAnimation();
    private DigitAnimation minuteAnim = new DigitAnimation();
    private DigitAnimation secondAnim = new DigitAnimation();

    /**
     * Used to post the next tick at an uptime when no digit animation is running.
     */
    private Handler handler = new Handler();

    /**
     * True when the first character of the formatted seconds is an ASCII digit 0 to 9; it selects
     * the DigitRenderer path in onDraw, the custom typefaces and the colon position updates.
     */
    private boolean useCustomFont = false;

    private TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Reused buffers for on-screen locations, so updatePosition allocates nothing.
     */
    private int[] rootLocation = new int[2];
    private int[] viewLocation = new int[2];
    private float[] animatedWidths = new float[3];
    /**
     * Reused output holder that ColorRamp.setColorAt fills when sampling.
     */
    private ColorStyle animatedValue = new ColorStyle();

    /**
     * clockTime holds the current time for refresh, while calendarTime is set to an upcoming
     * boundary to format the value that will follow it; both take the default zone when
     * loadFormats runs.
     */
    private org.joda.time.MutableDateTime calendarTime;
    private org.joda.time.MutableDateTime clockTime;

    /**
     * After each refresh the tick either sleeps until the earliest window start or runs again on
     * the next frame. For example at 12:00:30.100 with seconds shown, the second window is 30.600
     * to 31.000, so the delay is 500 ms; the wall-clock delay is added to the uptime clock.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (!animationRunning) {
                long next = nextTime();
                long nextDelay = next - getTime();
                handler.postAtTime(tickRunnable, SystemClock.uptimeMillis() + nextDelay);
            } else {
                scheduleNextTick();
            }
            // Redraws on every tick, whether or not a digit changed.
            invalidate();
        }

        // Earliest start among the active windows; the hour window is always included and the
        // second window only when seconds are shown.
        private long nextTime() {
            if (showSeconds) {
                return Math.min(Math.min(secondAnim.startTime, minuteAnim.startTime), hourAnim.startTime);
            } else {
                return Math.min(minuteAnim.startTime, hourAnim.startTime);
            }
        }
    };

    private long getTime() {
        return System.currentTimeMillis();
    }

    /**
     * Registration only while attached, so theme and locale callbacks reach just a view that is on
     * screen; onDetachedFromWindow undoes both.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        themeChangeRegistry.register(this);
        timezoneLocaleChangedRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        themeChangeRegistry.unregister(this);
        timezoneLocaleChangedRegistry.unregister(this);
    }

    /**
     * showSeconds and showDate come from the styled attributes and are fixed for the life of the
     * view.
     */
    private final boolean showSeconds;
    private final boolean showDate;
    /**
     * Read from the attributes; used as the initial view pager position, as the step index for
     * color sampling, and as the item position that onItemChecked reacts to.
     */
    private int animationMode;

    private int clockTextSize;
    private int smallTextSize;
    private int dateTextSize;
    private Paint digitPaint;
    private Paint smallPaint;
    private Paint datePaint;
    private Paint amPmPaint;
    /**
     * Spacing derived from the clock text size: 10, 20 and 6 percent, so a 100 px size gives gaps
     * of 10, 20 and 6 px.
     */
    private final int gapSmall;
    private float gapMedium;
    private final int gapTiny;
    private Paint.FontMetrics fontMetrics;
    private Paint.FontMetrics dateFontMetrics;
    /**
     * Distance from the top of the font to its baseline as a positive number; used as the baseline
     * y of the clock row.
     */
    private int ascent;
    /**
     * Size passed to the hour and minute DigitRenderers: the clock text size minus the font
     * descent.
     */
    private float bottomOffset;

    @SuppressLint("NewApi")
    public DigitalClockView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        // Attribute values are read by index 0 to 3 of the Clock styleable, with defaults used
        // when the attribute is absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Clock, style, 0);
        try {
            showSeconds = a.getBoolean(3, true);
            showDate = a.getBoolean(2, true);
            animationMode = a.getInteger(1, 1);
            clockTextSize = a.getDimensionPixelSize(0,
                    getResources().getDimensionPixelSize(R.dimen.default_clock_text_size));
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }
        smallTextSize = (int) (clockTextSize * dateScale);
        dateTextSize = context.getResources().getDimensionPixelSize(R.dimen.date_size);
        digitPaint = new Paint();
        digitPaint.setColor(0xFFFFFFFF);
        digitPaint.setAntiAlias(true);
        smallPaint = new Paint(digitPaint);
        smallPaint.setAntiAlias(true);
        datePaint = new Paint(digitPaint);
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setAntiAlias(true);
        amPmPaint = new Paint(digitPaint);
        amPmPaint.setAntiAlias(true);
        // setTextLocale exists only from API 17, so older releases keep the paint's default
        // locale.
        if (Build.VERSION.SDK_INT >= 17) {
            digitPaint.setTextLocale(Locale.getDefault());
        }
        // loadFormats must follow paint creation, because it sets the typefaces and text sizes;
        // refresh then needs the formats it builds.
        loadFormats();
        resetState();
        refresh();
        gapSmall = (int) (clockTextSize * 0.1f);
        gapMedium = (int) (clockTextSize * 0.2f);
        gapTiny = (int) (clockTextSize * 0.06f);
        // Font metrics are read after loadFormats so they reflect the final typeface and text
        // size.
        fontMetrics = digitPaint.getFontMetrics();
        dateFontMetrics = datePaint.getFontMetrics();
        ascent = (int) -fontMetrics.top;
        bottomOffset = clockTextSize - fontMetrics.descent;
        // Starts the pager position at the configured animation mode, e.g. mode 1 gives position
        // 1.0.
        setViewPagerPosition((float) animationMode);
    }

    public DigitalClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalClockView(Context context) {
        this(context, null);
    }

    /**
     * Reset animation state.
     */
    private void resetState() {
        lastHour = -1;
        lastMinute = -1;
        lastSecond = -1;
        secondAnim.reset();
        minuteAnim.reset();
        hourAnim.reset();
    }

    /**
     * Splits the localized time pattern into hour, minute, second and am/pm letter runs and builds
     * one formatter for each. For "h:mm a" it yields "h", "mm", no seconds (defaulted to "ss") and
     * "a"; for "HH:mm" it yields no am/pm, so hasAmPm becomes false.
     */
    private void loadFormats() {
        clockTime = new org.joda.time.MutableDateTime(org.joda.time.DateTimeZone.getDefault());
        calendarTime = new org.joda.time.MutableDateTime(org.joda.time.DateTimeZone.getDefault());

        String pattern = ((SimpleDateFormat) DateFormat.getTimeFormat(getContext())).toLocalizedPattern();
        String a = "";
        String h = "";
        String m = "";
        String s = "";
        boolean inQuote = false;

        // Split the localized time pattern into its hour, minute, second and am/pm parts, skipping quoted text
        for (char c : pattern.toCharArray()) {
            // Each quote flips the quoted state, so letters inside quoted literal text are
            // skipped; a doubled quote flips it twice and leaves it unchanged.
            if (c == '\'') {
                inQuote = !inQuote;
            } else {
                switch (c) {
                    case 'H':
                    case 'k':
                    case 'h':
                    case 'K':
                        if (!inQuote) {
                            h += c;
                        }
                        break;
                    case 'm':
                        if (!inQuote) {
                            m += c;
                        }
                        break;
                    case 's':
                        if (!inQuote) {
                            s += c;
                        }
                        break;
                    case 'a':
                        if (!inQuote) {
                            a += c;
                        }
                        break;
                }
            }
        }

        hourFormat = new SimpleDateFormat(h, Locale.getDefault());
        minuteFormat = new SimpleDateFormat(m, Locale.getDefault());
        // The time pattern may carry no seconds, so a two-digit seconds pattern is used in that
        // case.
        if ("".equals(s)) {
            s = "ss";
        }
        secondFormat = new SimpleDateFormat(s, Locale.getDefault());
        Date now = new Date();
        // Probes the locale's digit forms: if the first formatted seconds character is not an
        // ASCII digit, the subtraction falls outside 0 to 9 and the plain-text path is used.
        int digit = secondFormat.format(now).charAt(0) - '0';
        useCustomFont = digit >= 0 && digit <= 9;
        if (useCustomFont) {
            Typeface timeFont = cache.getFonts().getTypeface("GeosansLight.ttf");
            digitPaint.setTypeface(timeFont);
            Typeface f = fontUtil.getDateTypeface();
            smallPaint.setTypeface(f);
            amPmPaint.setTypeface(f);
            datePaint.setTypeface(f);
        }
        // Text sizes are set on every call, including when the default typefaces are kept.
        digitPaint.setTextSize(clockTextSize);
        smallPaint.setTextSize(smallTextSize);
        datePaint.setTextSize(dateTextSize);

        hasAmPm = !"".equals(a);
        if (hasAmPm) {
            amPmFormat = new SimpleDateFormat(a, Locale.getDefault());
            // Formats two instants 12 hours apart, keeps the wider of the two am/pm widths, and
            // shrinks the am/pm paint so that width fits the maximum dimension. For example, with
            // small size 30, a limit of 40 and a widest marker of 50, the size becomes 30 * 40 /
            // 50 = 24.
            Date am = new Date(3600000 * 6);
            String amStr = amPmFormat.format(am);
            smallPaint.getTextBounds(amStr, 0, amStr.length(), textBounds);
            int theAm = textBounds.right - textBounds.left;
            int pm = 3600000 * 18;
            Date pmD = new Date(pm);
            amStr = amPmFormat.format(pmD);
            smallPaint.getTextBounds(amStr, 0, amStr.length(), textBounds);
            int thePm = textBounds.right - textBounds.left;
            theAm = Math.max(thePm, theAm);
            int maxAmPmWidth = getResources().getDimensionPixelSize(R.dimen.clock_max_am_pm_width);
            if (theAm > maxAmPmWidth) {
                amPmPaint.setTextSize((float) smallTextSize * maxAmPmWidth / theAm);
            } else {
                amPmPaint.setTextSize(smallTextSize);
            }
        }
    }

    /**
     * Advances the animation windows first, then reformats each unit only when its value has
     * changed since the last call.
     */
    @Override
    public void refresh() {
        long now = getTime();
        clockTime.setMillis(now);
        updateAnimations(now);

        int hour = clockTime.getHourOfDay();

        if (hour != lastHour) {
            hourText = hourFormat.format(clockTime.toDate());
            // A one-character hour such as "9" fills only the ones slot, which is where the
            // renderer path draws a single hour digit.
            if (hourText.length() > 1) {
                hourDigits[1] = hourText.charAt(1) - '0';
                hourDigits[0] = hourText.charAt(0) - '0';
            } else {
                hourDigits[1] = hourText.charAt(0) - '0';
            }
            // The am/pm marker can only change when the hour does, so it is reformatted here.
            if (hasAmPm) {
                amPmText = amPmFormat.format(clockTime.toDate());
            }
            lastHour = hour;
            // The hour text length may have changed (e.g. 9 to 10), which moves the plain-text
            // colon position.
            updateClockX();
            // The date is refreshed only on an hour change; midnight is such a change, so the day
            // rolls over then.
            if (showDate) {
                updateDateText(now);
            }
        }

        int minute = clockTime.getMinuteOfHour();

        if (minute != lastMinute) {
            minuteText = minuteFormat.format(clockTime.toDate());
            // Reads exactly two characters from the minute text.
            minuteDigits[0] = minuteText.charAt(0) - '0';
            minuteDigits[1] = minuteText.charAt(1) - '0';
            lastMinute = minute;
        }

        // Seconds are formatted only when shown, so secondText stays empty otherwise.
        if (showSeconds) {
            int second = clockTime.getSecondOfMinute();
            if (second != lastSecond) {
                secondText = secondFormat.format(clockTime.toDate());
                secondDigits[0] = secondText.charAt(0) - '0';
                secondDigits[1] = secondText.charAt(1) - '0';
                lastSecond = second;
            }
        }
    }

    @Override
    public float getHeightPositionFactor() {
        return getContext().getResources().getFraction(R.dimen.digital_clock_view_height_position_factor, 1, 1);
    }

    @Override
    protected boolean isAnimationEnabled() {
        return animating;
    }

    /**
     * Abbreviated weekday plus date, without the year.
     */
    private void updateDateText(long time) {
        dateText = DateUtils.formatDateTime(getContext(), time,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /**
     * For each unit: before the window nothing changes; inside it progress is elapsed / length;
     * once past its end a new window is armed that ends at the next boundary (400 ms long for
     * seconds, 800 ms for minutes and hours). For example at 10:15:59.300 the minute window is
     * 59.200 to 00.000, so progress is 100 / 800 = 0.125.
     */
    private void updateAnimations(long time) {
        boolean updateNeeded = false;
        animationRunning = false;
        if (showSeconds) {
            long currentStartTime = secondAnim.startTime;
            long currentEndTime = secondAnim.endTime;

            if (time > currentStartTime) {
                if (time <= currentEndTime) {
                    secondAnim.progress = (time - currentStartTime) / 400.0f;
                    animationRunning = true;
                    secondAnim.animating = true;
                } else {
                    secondAnim.animating = false;
                    // Boundaries are whole multiples of the unit since the epoch; the next value
                    // is formatted at the end of the window, so the animation leads up to the
                    // moment the displayed value changes.
                    currentEndTime = nextSecondTick(time);
                    currentStartTime = currentEndTime - 400;
                    secondAnim.startTime = currentStartTime;
                    secondAnim.endTime = currentEndTime;
                    secondAnim.progress = 0;
                    calendarTime.setMillis(currentEndTime);
                    String next = secondFormat.format(calendarTime.toDate());
                    secondAnim.text = next;
                    secondAnim.digits[0] = next.charAt(0) - '0';
                    secondAnim.digits[1] = next.charAt(1) - '0';
                }
            }
        }

        long currentStartTime = minuteAnim.startTime;
        long currentEndTime = minuteAnim.endTime;

        if (time > currentStartTime) {
            if (time > currentEndTime) {
                minuteAnim.animating = false;
                currentEndTime = nextMinuteTick(time);
                currentStartTime = currentEndTime - 800;
                minuteAnim.startTime = currentStartTime;
                minuteAnim.endTime = currentEndTime;
                minuteAnim.progress = 0;
                calendarTime.setMillis(currentEndTime);
                String next = minuteFormat.format(calendarTime.toDate());
                minuteAnim.text = next;
                minuteAnim.digits[0] = next.charAt(0) - '0';
                if (next.length() > 1) {
                    minuteAnim.digits[1] = next.charAt(1) - '0';
                }
                // A new minute window begins: the colon starts from the last target, and updateToX
                // computes the next one.
                fromX = toX;
                updateNeeded = true;
            } else {
                minuteAnim.progress = (time - currentStartTime) / 800.0f;
                animationRunning = true;
                minuteAnim.animating = true;
            }
        }

        currentStartTime = hourAnim.startTime;
        currentEndTime = hourAnim.endTime;

        if (time > currentStartTime) {
            if (time <= currentEndTime) {
                hourAnim.progress = (time - currentStartTime) / 800.0f;
                animationRunning = true;
                hourAnim.animating = true;
            } else {
                hourAnim.animating = false;
                currentEndTime = nextHourTick(time);
                currentStartTime = currentEndTime - 800;
                hourAnim.startTime = currentStartTime;
                hourAnim.endTime = currentEndTime;
                hourAnim.progress = 0;
                calendarTime.setMillis(currentEndTime);
                String next = hourFormat.format(calendarTime.toDate());
                hourAnim.text = next;
                // A one-character next hour writes only index 1, as refresh does.
                if (next.length() > 1) {
                    hourAnim.digits[0] = next.charAt(0) - '0';
                    hourAnim.digits[1] = next.charAt(1) - '0';
                } else {
                    hourAnim.digits[1] = next.charAt(0) - '0';
                }
            }
        }

        // The target position can only be computed after layout has created the renderers.
        if (updateNeeded && positionsReady) {
            updateToX();
        }
    }

    /**
     * Colon position for the current digits; only the renderer path uses fromX.
     */
    private void updateFromX() {
        if (useCustomFont) {
            fromX = computeDigitsX(hourDigits[0], hourDigits[1], minuteDigits[0], minuteDigits[1], hourText.length() > 1);
        }
    }

    private void updateToX() {
        if (useCustomFont) {
            // When the next minute is 00 the hour changes too, so the target uses the next hour's
            // digits and length. For example 9:59 with an "h" pattern targets the layout of
            // "10:00".
            boolean next = minuteAnim.digits[0] == 0 && minuteAnim.digits[1] == 0;
            toX = computeDigitsX(next ? hourAnim.digits[0] : hourDigits[0], next ? hourAnim.digits[1] : hourDigits[1],
                    minuteAnim.digits[0], minuteAnim.digits[1], next ? (hourAnim.text.length() > 1) : hourText.length() > 1);
        }
    }

    /**
     * Returns the x position of the colon that centres the whole time string in the view.
     */
    private int computeDigitsX(int h1, int h2, int m1, int m2, boolean isTwoDigitInNextHour) {
        // Adds up digit widths and kerning across the whole row and remembers the width up to the
        // colon's centre. With a 600 px view, a 400 px row and 180 px of hours, the colon goes at
        // 300 - 200 + 180 = 280; seconds or am/pm reserve only the width of a seconds-tens 0 plus
        // a gap or kerning.
        float textHeight = hourTens.getHeight();
        int x = 0;
        if (isTwoDigitInNextHour) {
            x += hourTens.getDigitBounds(h1, true).width();
            x += KerningTable.kerning(h1, h2, textHeight);
        }
        x += hourOnes.getDigitBounds(h2, true).width();
        x += KerningTable.kerning(h2, 10, textHeight);
        x += colonHalfWidth;
        int hoursWidth = x;
        x += colonHalfWidth;
        x += KerningTable.kerning(10, m1, textHeight);
        x += minuteTens.getDigitBounds(m1, true).width();
        x += KerningTable.kerning(m1, m2, textHeight);
        x += minuteOnes.getDigitBounds(m2, true).width();

        if (showSeconds || hasAmPm) {
            if (showAmPm()) {
                x += gapTiny;
            } else {
                x += KerningTable.kerning(m2, 11, textHeight);
            }
            x += secondTens.getDigitBounds(0, true).width();
        }
        return getWidth() / 2 - x / 2 + hoursWidth;
    }

    /**
     * Time of the next whole hour since the epoch; e.g. 3,600,500 gives 7,200,000, and a time
     * exactly on a boundary gives the following boundary.
     */
    private long nextHourTick(long time) {
        return 1000 * 60 * 60 - (time % (1000 * 60 * 60)) + time;
    }

    private long nextMinuteTick(long time) {
        return 1000 * 60 - (time % (1000 * 60)) + time;
    }

    private long nextSecondTick(long time) {
        return 1000 - (time % 1000) + time;
    }

    /**
     * Runs the tick on the next animation frame, or after 16 ms on releases before API 16.
     */
    private void scheduleNextTick() {
        if (Build.VERSION.SDK_INT >= 16) {
            ViewCompat.postOnAnimation(this, tickRunnable);
        } else {
            postDelayed(tickRunnable, 16);
        }
    }

    /**
     * Height runs from the font top down to whichever is lower, the font bottom or the date's
     * descent, plus 2 px; width is capped at three times that height. With top -90, bottom 20,
     * date descent 5, date size 30 and gap 20, the height is 55 + 90 + 2 = 147 and the width is at
     * most 441.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        float heightF = fontMetrics.bottom;
        if (showDate) {
            heightF = Math.max(heightF, dateFontMetrics.descent + dateTextSize + gapMedium);
        }
        int height = (int) (heightF - fontMetrics.top);
        height += 2;
        width = (int) Math.min(height * 3f, width);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Plain-text colon positions for one- and two-digit hours; a 600 px view with a 100 px
            // clock size gives 262 and 295.
            oneDigitX = (int) (getWidth() / 2 - clockTextSize * 0.375f);
            twoDigitX = (int) (getWidth() / 2 - clockTextSize * 0.05f);

            updateClockX();

            // Renderers are created on the first changed layout and reused afterwards.
            if (hourTens == null) {
                hourTens = new DigitRenderer(bottomOffset);
                hourOnes = new DigitRenderer(bottomOffset);
                minuteTens = new DigitRenderer(bottomOffset);
                minuteOnes = new DigitRenderer(bottomOffset);
            }

            float secondScale = 0.3f;
            float secondsTextSize = bottomOffset * secondScale;
            if (secondTens == null) {
                secondTens = new DigitRenderer(secondsTextSize);
                secondOnes = new DigitRenderer(secondsTextSize);
                // Direct drawing is turned on for the small seconds renderers only on API 15 or
                // lower at 120 dpi or less.
                if (Build.VERSION.SDK_INT <= 15 && getResources().getDisplayMetrics().densityDpi <= 120) {
                    secondTens.setDirectDraw(true);
                    secondOnes.setDirectDraw(true);
                }
            }

            // Row positions and spacing come from the renderers' margins and widths, so they are
            // set only here.
            row1Y = ascent - bottomOffset + minuteTens.getMargin();

            row2Y = ascent - bottomOffset + (2 * minuteTens.getMargin());
            row3Y = ascent - secondsTextSize + secondTens.getMargin();
            digitSpacing = minuteTens.getWidth();
            amPmLeftGap = secondTens.getWidth();
            amPmRightGap = secondTens.getStrokeWidth();

            // Recolors the renderers, which now exist, using the new position in the root view.
            updatePosition();

            colonHalfWidth = digitPaint.measureText(":") / 2;

            // Colon positions are set on the first layout, and on every changed layout when
            // dayDream is set.
            if (!positionsReady || dayDream) {
                updateFromX();
                updateToX();
                positionsReady = true;
            }
        }
    }

    /**
     * digitSpacing is the width of the minute-tens renderer; the am/pm gaps come from the
     * seconds-tens width and stroke width; colonHalfWidth is half the measured ":".
     */
    private float digitSpacing;
    private float amPmLeftGap;
    private float amPmRightGap;
    private float colonHalfWidth;

    private float row1Y;
    private float row3Y;

    /**
     * Converts the view's on-screen location into coordinates relative to the root view.
     */
    private void getViewCoordinates() {
        getRootView().getLocationOnScreen(rootLocation);
        getLocationOnScreen(viewLocation);
        viewLocation[0] -= rootLocation[0];
        viewLocation[1] -= rootLocation[1];
    }

    /**
     * The sampling point is baseX across and half a digit spacing below the view's top. While
     * running, the color ramps are rebuilt; otherwise colors are sampled once for animationMode.
     */
    void updatePosition() {
        getViewCoordinates();
        screenX = baseX + viewLocation[0];
        screenY = (int) (digitSpacing / 2 + viewLocation[1]);

        if (running) {
            stopAnimation();
        } else {
            int animationStep = colorSampler.getIndexAt(screenX, screenY, animationMode);
            applyColors(hourColor(animationStep, animationMode), secondColor(animationStep, animationMode),
                    minuteColor(animationStep, animationMode));
        }
    }

    /**
     * The hour color is used for all four hour and minute renderers; the second color goes to the
     * seconds renderers, the am/pm paint and, in the renderer path, the colon paint; the minute
     * argument colors only the date.
     */
    private void applyColors(int hour, int second, int minute) {
        hourTens.setColor(hour);
        hourOnes.setColor(hour);
        minuteTens.setColor(hour);
        minuteOnes.setColor(hour);
        secondTens.setColor(second);
        secondOnes.setColor(second);
        if (useCustomFont) {
            digitPaint.setColor(second);
        }
        datePaint.setColor(minute);
        amPmPaint.setColor(second);
    }

    @Override
    void stopAnimation() {
        // Each ramp is keyed over positions 0 to 2000, and each color source turns a position into
        // a step and samples the color at the view's sampling point. startAnimation then applies
        // the colors for the current pager position.
        hourAnimator = ColorRamp.build(
                0, 2000, 3, new ColorRamp.ColorSource() {
                    @Override
                    public ColorStyle colorAt(int position) {
                        int animationStep = animationStepFor(position);
                        int animationColor = colorSampler.getIndexAt(screenX, screenY, animationStep);
                        int color = hourColor(animationColor, animationStep);
                        ColorStyle value = new ColorStyle();
                        value.color = color;
                        return value;
                    }
                });
        minuteAnimator = ColorRamp.build(
                0, 2000, 3, new ColorRamp.ColorSource() {
                    @Override
                    public ColorStyle colorAt(int position) {
                        int animationStep = animationStepFor(position);
                        int animationColor = colorSampler.getIndexAt(screenX, screenY, animationStep);
                        int color = minuteColor(animationColor, animationStep);
                        ColorStyle value = new ColorStyle();
                        value.color = color;
                        return value;
                    }
                });
        secondAnimator = ColorRamp.build(
                0, 2000, 3, new ColorRamp.ColorSource() {
                    @Override
                    public ColorStyle colorAt(int position) {
                        int animationStep = animationStepFor(position);
                        int animationColor = colorSampler.getIndexAt(screenX, screenY, animationStep);
                        int color = secondColor(animationColor, animationStep);
                        ColorStyle value = new ColorStyle();
                        value.color = color;
                        return value;
                    }
                });
        startAnimation();
        animating = true;
    }

    @Override
    void startAnimation() {
        int hour = sampleAnimator(hourAnimator);
        int minute = sampleAnimator(minuteAnimator);
        int second = sampleAnimator(secondAnimator);
        applyColors(hour, second, minute);
        invalidate();
    }

    /**
     * The pager position is scaled by 1000 into ramp positions, e.g. 1.5 samples position 1500.
     */
    private int sampleAnimator(ColorRamp animator) {
        animator.setColorAt((int) (viewPagerPosition * 1000f), animatedValue);
        return animatedValue.color;
    }

    /**
     * Hour and minute colors use the ultra-bright text preset; secondColor differs only by using
     * the secondary time preset.
     */
    private int hourColor(int animationColor, int animationStep) {
        return ContrastColors.computeBackgroundArgb(colorSampler.getSampleAt(animationStep), animationColor,
                ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT);
    }

    private int minuteColor(int animationColor, int animationStep) {
        return ContrastColors.computeBackgroundArgb(colorSampler.getSampleAt(animationStep), animationColor,
                ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT);
    }

    private int secondColor(int animationColor, int animationStep) {
        return ContrastColors.computeBackgroundArgb(colorSampler.getSampleAt(animationStep), animationColor,
                ContrastColors.ColorPreset.TIME_SECONDARY);
    }

    /**
     * A two-character hour uses the two-digit colon position and any other length uses the
     * one-digit position.
     */
    private void updateClockX() {
        baseX = (hourText.length() == 2) ? twoDigitX : oneDigitX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Plain-text path: the colon is centred at baseX, the hour is right-aligned to the colon's
        // left edge and the minutes left-aligned to its right edge, and seconds and am/pm follow
        // the minutes' right bound after a tiny gap.
        if (!useCustomFont) {
            float cx = baseX;
            float maxHeight;
            digitPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(separator, cx, ascent, digitPaint);
            digitPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(hourText, cx - colonHalfWidth, ascent, digitPaint);
            digitPaint.setTextAlign(Paint.Align.LEFT);
            digitPaint.getTextBounds(minuteText, 0, minuteText.length(), textBounds);
            float cx2 = cx + colonHalfWidth;
            canvas.drawText(minuteText, cx2, ascent, digitPaint);
            cx2 += textBounds.right + gapTiny;
            smallPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(secondText, cx2, ascent, smallPaint);
            // Top of the minute glyphs; the am/pm text is moved down by its own bounds so its top
            // lines up with them.
            maxHeight = ascent + textBounds.top;
            if (hasAmPm) {
                amPmPaint.getTextBounds(amPmText, 0, amPmText.length(), textBounds);
                float cy = maxHeight;
                cy -= textBounds.top;
                canvas.drawText(amPmText, cx2, cy, amPmPaint);
            }
        } else {
            float x;
            boolean rollover = false;
            // During the minute animation the colon glides from fromX to toX. A rollover is when
            // the next hour text has a different length, as in 9 to 10.
            if (minuteAnim.animating) {
                float progress = minuteAnim.getInterpolatedProgress();
                x = fromX * (1 - progress) + toX * progress;
                rollover = hourAnim.text.length() != hourText.length();
            } else {
                x = fromX;
            }
            digitPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(separator, x, ascent, digitPaint);
            int digit = hourDigits[1];
            // Hour digits are placed right to left, starting one digit spacing left of the colon's
            // left edge.
            float hourX = x - colonHalfWidth - digitSpacing;
            hourX = drawHourOnes(canvas, hourX, digit);
            drawHourTens(canvas, hourX, rollover);
            digit = minuteDigits[0];
            x = x + colonHalfWidth;
            x = drawMinuteTens(canvas, x, digit);
            // Each draw helper returns the x where the next element starts, so the calls must run
            // in this order.
            x = drawMinuteOnes(canvas, x) + digitSpacing;
            if (showAmPm()) {
                x += gapTiny;
            }
            if (showSeconds) {
                drawSeconds(canvas, drawSecondTens(canvas, x));
            }
            // The am/pm text sits at the x after the minutes, with its top on row2Y.
            if (hasAmPm) {
                canvas.save();
                amPmPaint.getTextBounds(amPmText, 0, amPmText.length(), textBounds);
                canvas.translate(x, row2Y - textBounds.top);
                canvas.drawText(amPmText, 0, 0, amPmPaint);
                canvas.restore();
            }
        }
        if (showDate) {
            canvas.save();
            // The date is centred horizontally, with its baseline dateTextSize plus the medium gap
            // below the clock baseline.
            canvas.translate(getWidth() / 2, ascent + dateTextSize + gapMedium);
            canvas.drawText(dateText, 0, 0, datePaint);
            canvas.restore();
        }
    }

    private boolean showAmPm() {
        return hasAmPm;
    }

    /**
     * Draws the seconds ones digit. While animating, the "previous" digit is the upcoming value
     * from secondAnim, and kerning and anchor offsets are blended by progress so the glyph moves
     * smoothly into its next position.
     */
    private void drawSeconds(Canvas canvas, float cx) {
        canvas.save();
        int digit = secondDigits[1];
        int previousDigit;
        float kerning = KerningTable.kerning(secondDigits[0], digit, secondOnes.getHeight());
        if (!secondAnim.animating) {
            cx += kerning;
            cx -= secondOnes.getAnchorX(digit);
            canvas.translate(cx, row3Y);
            secondOnes.draw(canvas, digit);
        } else {
            float progress = secondAnim.getInterpolatedProgress();
            previousDigit = secondAnim.digits[1];
            kerning = MathUtils.lerp(
                    kerning,
                    KerningTable.kerning(secondAnim.digits[0], previousDigit, secondOnes.getHeight()),
                    progress);
            cx += kerning;
            cx -= secondOnes.getAnchorX(digit) * (1.0f - progress) + secondOnes.getAnchorX(previousDigit) * progress;
            canvas.translate(cx, row3Y);
            secondOnes.drawTransition(canvas, digit, previousDigit, progress);
        }
        canvas.restore();
    }

    /**
     * Draws the seconds tens digit and returns the x for the ones digit. It morphs only if the
     * tens value actually changes; the offset after the digit is the stroke width plus the width
     * of the seconds-tens renderer.
     */
    private float drawSecondTens(Canvas canvas, float cx) {
        canvas.save();
        int digit = secondDigits[0];
        if (!secondAnim.animating) {
            cx -= secondTens.getAnchorX(digit);
            canvas.translate(cx, row3Y);
            secondTens.draw(canvas, digit);
            cx -= secondTens.getAnchorY(digit);
        } else {
            int previousDigit = secondAnim.digits[0];
            if (digit != previousDigit) {
                float progress = secondAnim.getInterpolatedProgress();
                float a1 = secondTens.getAnchorX(digit);
                float a2 = secondTens.getAnchorX(previousDigit);
                float inverse = 1.0f - progress;
                cx -= a1 * inverse + a2 * progress;
                canvas.translate(cx, row3Y);
                secondTens.drawTransition(canvas, digit, previousDigit, progress);
                float b1 = secondTens.getAnchorY(digit);
                float b2 = secondTens.getAnchorY(previousDigit);
                cx -= b1 * inverse + b2 * progress;
            } else {
                cx -= secondTens.getAnchorX(digit);
                canvas.translate(cx, row3Y);
                secondTens.draw(canvas, digit);
                cx -= secondTens.getAnchorY(digit);
            }
        }
        canvas.restore();
        cx += amPmRightGap + amPmLeftGap;
        return cx;
    }

    /**
     * Draws the minute ones digit and returns the x after it. While the minute animation runs and
     * the digit changes, kerning and both anchor offsets are blended by progress; the trailing
     * kerning is added only when no am/pm follows.
     */
    private float drawMinuteOnes(Canvas canvas, float cx) {
        int digit = minuteDigits[1];
        int previousDigit;
        float kerning = KerningTable.kerning(minuteDigits[0], digit, minuteOnes.getHeight());

        canvas.save();
        if (!minuteAnim.animating) {
            cx = drawMinuteDigit(canvas, cx, digit, kerning);
        } else if (minuteAnim.text.length() > 1) {
            previousDigit = minuteAnim.digits[1];
            if (digit != previousDigit) {
                float progress = minuteAnim.getInterpolatedProgress();
                float kerning2 = KerningTable.kerning(minuteAnim.digits[0], previousDigit, minuteOnes.getHeight());
                float k = MathUtils.lerp(kerning, kerning2, progress);
                float a1 = minuteOnes.getAnchorX(digit);
                float a2 = minuteOnes.getAnchorX(previousDigit);
                float shift = MathUtils.lerp(a1, a2, progress);
                cx = cx + k - shift;
                canvas.translate(cx, row1Y);
                minuteOnes.drawTransition(canvas, digit, previousDigit, minuteAnim.getInterpolatedProgress());
                float b1 = minuteOnes.getAnchorY(digit);
                float b2 = minuteOnes.getAnchorY(previousDigit);
                float diff = MathUtils.lerp(b1, b2, progress);
                cx = cx - diff;
                if (!showAmPm()) {
                    kerning2 = KerningTable.kerning(digit, 11, minuteOnes.getHeight());
                    kerning = KerningTable.kerning(previousDigit, 11, minuteOnes.getHeight());
                    k = MathUtils.lerp(kerning2, kerning, progress);
                    cx += k;
                }
            } else {
                cx = drawMinuteDigit(canvas, cx, digit, kerning);
            }
        }
        canvas.restore();
        return cx;
    }

    /**
     * Static placement of the minute ones digit: kerning, then anchor offsets, then kerning after
     * the digit when there is no am/pm.
     */
    private float drawMinuteDigit(Canvas canvas, float cx, int digit, float kerning) {
        cx += kerning;
        cx -= minuteOnes.getAnchorX(digit);
        canvas.translate(cx, row1Y);
        minuteOnes.draw(canvas, digit);
        cx -= minuteOnes.getAnchorY(digit);
        if (!showAmPm()) {
            cx += KerningTable.kerning(digit, 11, minuteOnes.getHeight());
        }
        return cx;
    }

    /**
     * Kerning here is taken from the colon to the tens digit and blended towards the next digit's
     * kerning while animating; the result is moved one digit spacing on for the ones digit.
     */
    private float drawMinuteTens(Canvas canvas, float cx, int digit) {
        canvas.save();
        int previousDigit;
        float kerning = KerningTable.kerning(10, digit, minuteTens.getHeight());
        if (!minuteAnim.animating) {
            cx = drawMinuteTensDigit(canvas, cx, digit, kerning);
        } else {
            previousDigit = minuteAnim.digits[0];
            if (digit != previousDigit) {
                float progress = minuteAnim.getInterpolatedProgress();
                float kerning2 = KerningTable.kerning(10, previousDigit, minuteTens.getHeight());
                kerning = MathUtils.lerp(kerning, kerning2, progress);
                float a1 = minuteTens.getAnchorX(digit);
                float a2 = minuteTens.getAnchorX(previousDigit);
                cx = cx + kerning - MathUtils.lerp(a1, a2, progress);
                canvas.translate(cx, row1Y);
                minuteTens.drawTransition(canvas, digit, previousDigit, minuteAnim.getInterpolatedProgress());
                float b1 = minuteTens.getAnchorY(digit);
                float b2 = minuteTens.getAnchorY(previousDigit);
                cx = cx - MathUtils.lerp(b1, b2, progress);
            } else {
                cx = drawMinuteTensDigit(canvas, cx, digit, kerning);
            }
        }
        cx += digitSpacing;
        canvas.restore();
        return cx;
    }

    private float drawMinuteTensDigit(Canvas canvas, float cx, int digit, float kerning) {
        cx += kerning;
        cx -= minuteTens.getAnchorX(digit);
        canvas.translate(cx, row1Y);
        minuteTens.draw(canvas, digit);
        cx -= minuteTens.getAnchorY(digit);
        return cx;
    }

    /**
     * With two hour digits and a rollover, the next hour text is shorter, so the tens slot uses
     * drawTransitionOrBlank. With one digit and a rollover, the next hour gains a tens digit, which comes
     * in by transition while x moves by the progress share of its width.
     */
    private void drawHourTens(Canvas canvas, float x, boolean rollover) {
        // The tens slot sits one digit spacing left of the x returned by drawHourOnes. Outside a
        // rollover, the kerning against the ones digit is blended between the current and next
        // hour while animating.
        if (hourText.length() > 1) {
            x -= digitSpacing;
            int digit = hourDigits[0];
            float kerning = KerningTable.kerning(digit, hourDigits[1], hourTens.getHeight());
            canvas.save();
            int previousDigit;
            if (!hourAnim.animating) {
                drawHourTensDigit(canvas, x, digit, kerning);
            } else if (!rollover) {
                previousDigit = hourAnim.digits[0];
                float k2 = KerningTable.kerning(previousDigit, hourAnim.digits[1], hourTens.getHeight());
                float progress = hourAnim.getInterpolatedProgress();
                x -= MathUtils.lerp(kerning, k2, progress);
                if (digit != previousDigit) {
                    float b1 = hourTens.getAnchorY(digit);
                    float b2 = hourTens.getAnchorY(previousDigit);
                    x += MathUtils.lerp(b1, b2, progress);
                    canvas.translate(x, row1Y);
                    hourTens.drawTransition(canvas, digit, previousDigit, progress);
                } else {
                    x += hourTens.getAnchorY(digit);
                    canvas.translate(x, row1Y);
                    hourTens.draw(canvas, digit);
                }
            } else {
                // On a rollover from two digits, index 1 of hourAnim holds the next hour's single
                // digit, and x moves between the tens offset and a full digit spacing as progress
                // runs.
                previousDigit = hourAnim.digits[1];
                float progress = hourAnim.getInterpolatedProgress();
                float y1 = hourTens.getAnchorY(digit) - kerning;
                float y2 = digitSpacing - hourTens.getAnchorX(digit);
                x += MathUtils.lerp(y1, y2, progress);
                canvas.translate(x, row1Y);
                hourTens.drawTransitionOrBlank(canvas, digit, previousDigit, progress);
            }
            canvas.restore();
        } else if (rollover) {
            canvas.save();
            int digit = hourAnim.digits[0];
            float kerning = KerningTable.kerning(digit, hourAnim.digits[1], hourTens.getHeight());
            float progress = hourAnim.getInterpolatedProgress();
            float y1 = digitSpacing;
            y1 -= hourTens.getAnchorY(digit);
            y1 += kerning;
            x -= y1 * progress;
            canvas.translate(x, row1Y);
            hourTens.drawTransition(canvas, hourDigits[1], digit, progress);
            canvas.restore();
        }
    }

    /**
     * Static tens placement: kerning is subtracted and the anchor offset added before translating.
     */
    private void drawHourTensDigit(Canvas canvas, float x, int digit, float kerning) {
        x -= kerning;
        x += hourTens.getAnchorY(digit);
        canvas.translate(x, row1Y);
        hourTens.draw(canvas, digit);
    }

    /**
     * Draws the hour ones digit at x and returns the position that drawHourTens works from; while
     * the hour animation runs and the digit changes, both offsets and the kerning are blended by
     * progress.
     */
    private float drawHourOnes(Canvas canvas, float x, int digit) {
        canvas.save();
        float kerning2 = KerningTable.kerning(digit, 10, hourOnes.getHeight());
        if (!hourAnim.animating) {
            x = drawHourOnesDigit(canvas, x, digit, kerning2);
        } else {
            int previousDigit = hourAnim.digits[1];
            if (digit != previousDigit) {
                float progress = hourAnim.getInterpolatedProgress();
                float kerning1 = KerningTable.kerning(previousDigit, 10, hourOnes.getHeight());
                x -= MathUtils.lerp(kerning2, kerning1, progress);
                float a1 = hourOnes.getAnchorY(digit);
                float a2 = hourOnes.getAnchorY(previousDigit);
                x += MathUtils.lerp(a1, a2, progress);
                canvas.translate(x, row1Y);
                hourOnes.drawTransition(canvas, digit, previousDigit, hourAnim.getInterpolatedProgress());
                float b1 = hourOnes.getAnchorX(digit);
                float b2 = hourOnes.getAnchorX(previousDigit);
                x += MathUtils.lerp(b1, b2, progress);
            } else {
                x = drawHourOnesDigit(canvas, x, digit, kerning2);
            }
        }
        canvas.restore();
        return x;
    }

    private float drawHourOnesDigit(Canvas canvas, float x, int digit, float kerning2) {
        x -= kerning2;
        x += hourOnes.getAnchorY(digit);
        canvas.translate(x, row1Y);
        hourOnes.draw(canvas, digit);
        x += hourOnes.getAnchorX(digit);
        return x;
    }

    @Override
    public void onAttach() {
        // Clears any pending tick first so that only one tick chain runs, then rebuilds state and
        // starts ticking at once.
        onDetach();
        resetState();
        refresh();
        if (positionsReady) {
            // fromX is refreshed only after layout, when the renderers exist.
            updateFromX();
        }
        post(tickRunnable);
    }

    @Override
    public void onDetach() {
        // The tick may be queued on the view or on the handler, so it is removed from both.
        removeCallbacks(tickRunnable);
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void reset() {
        // Recomputes both colon positions, but only once a minute text has been formatted.
        if (minuteText.length() > 0) {
            updateFromX();
            updateToX();
        }
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        // Reacts when the item at animationMode changes or the color animation is running; the
        // checked flag itself is not read.
        if (position == animationMode || running) {
            updatePosition();
            invalidate();
        }
    }

    @Override
    public void onLocaleChanged() {
        // Rebuilds the formatters and both times in the current default zone, then forces every
        // unit to be reformatted.
        loadFormats();
        resetState();
        refresh();
    }

    private int animationStepFor(int position) {
        // Ramp position 0 maps to step 0, 1000 to step 1, and any other position to step 2.
        if (position == 0) return 0;
        if (position == 1000) return 1;
        return 2;
    }

    /**
     * Fixed fractions for the container padding: 20 percent at the bottom and 10 percent at the
     * top.
     */
    @Override
    public float getContainerPaddingPartialBottom() {
        return 0.20f;
    }

    @Override
    public float getContainerPaddingPartialTop() {
        return 0.10f;
    }

    @Override
    public int getNextAlarmPaddingCorrection() {
        return 0;
    }
}
