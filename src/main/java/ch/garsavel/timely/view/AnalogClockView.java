/*
 * Draws an analog clock with hour, minute and second hands, optional tick marks, an optional
 * shaded face, and the date below it, recoloured to contrast with the wallpaper under the view. A
 * Handler-driven runnable calls refresh at each second boundary, which turns the current time into
 * hand angles; onDraw rotates the hand drawables by those angles around the face centre. onLayout
 * sizes the face and hands from the view size, then calls updateLayout. updateLayout samples
 * wallpaper colours at the face centre and edges and applies them as lighting filters, either once
 * or through colour ramps sampled by pager position. Nothing but the date is drawn until faceReady
 * is set, and fancy faces fade in from alpha 0.
 */
package ch.garsavel.timely.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.OnStopListener;
import ch.garsavel.timely.alarm.TimezoneLocaleChangedRegistry;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.FontUtil;
import ch.garsavel.timely.util.IconLibrary;

import javax.inject.Inject;

public class AnalogClockView extends ClockView implements OnStopListener, ItemCheckListener {

    /**
     * Centre-aligned paint for the date; its colour follows the sampled text colour and its size
     * comes from updateTextSize.
     */
    private final Paint textPaint;
    /**
     * Paints for the light and dark face bitmaps; applyColorFilters tints them with the top and
     * bottom wallpaper colours and setClockAlpha fades them.
     */
    private final Paint lightPaint = new Paint();
    private final Paint darkPaint = new Paint();

    /**
     * Read from the AnalogClock styleable: fancy (index 0, default true) adds the shaded face and
     * highlights, showTicks (index 1, default false) adds twelve tick marks.
     */
    private final boolean showTicks;
    private final boolean fancy;

    /**
     * hour12 is the hour of day modulo 12; the last* fields start at -1 through resetTimeCache so
     * the first refresh recomputes everything.
     */
    private int hour12;
    private int lastHour;
    private int lastMinute;
    private int lastSecond;

    /**
     * Hand rotations in degrees clockwise from twelve o'clock, set in refresh and used by
     * drawHands.
     */
    private int secondAngle;
    private float minuteAngle;
    private float hourAngle;

    /**
     * Top-left corners of each drawable relative to the face centre, filled by computeHandOffsets.
     */
    private int knobLeft;
    private int knobTop;

    private int secondLeft;
    private int secondTop;

    private int minuteLeft;
    private int minuteTop;

    private int hourLeft;
    private int hourTop;

    /**
     * Set at the end of stopAnimation once the colour ramps exist; isAnimationEnabled reports it.
     */
    private boolean ready;
    private LinearGradient lightGradient;
    private LinearGradient darkGradient;

    private int knobWidth;

    boolean twoPane;
    int textSize;

    /**
     * Icon aspect ratios from IconLibrary; each hand width, and the fancy background width, is a
     * length divided by the matching ratio.
     */
    private float backgroundScale;
    private final float hourScale;
    private final float minuteScale;
    private final float secondScale;

    /**
     * Face centre in view coordinates; centerY is half the face size, so the face sits at the top
     * of the view with the date below it.
     */
    private int centerX;
    private int centerY;

    private int dateY;

    private int width = 0; // Cached so the layout is only recomputed when the size changes
    private int height = 0;
    private int faceSize;
    private int backgroundWidth; // faceSize scaled by the background's aspect ratio
    private int knobSize;
    private int hourHandLength;
    private int hourHandWidth;
    private int minuteHandLength;
    private int minuteHandWidth;
    private int secondHandLength;
    private int secondHandWidth;

    private String dateText;

    private Handler handler = new Handler();
    int textPadding;

    int strokeWidth;

    /**
     * Refreshes the angles, then reposts itself for the next whole second of wall-clock time, so
     * ticks stay on second boundaries instead of drifting by the time each run takes.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            long now = getTime();
            // For now = 12,345 ms, align gives 13,000, so the wait is 655 ms; at an exact second
            // such as 13,000 it gives 14,000, a full second and never zero.
            long untilNextSecond = (align(now) - now);

            // The delay is added to uptime because postAtTime schedules on the uptime clock, not
            // the wall clock.
            handler.postAtTime(this, SystemClock.uptimeMillis() + untilNextSecond);
            invalidate();
        }

        private long align(long now) {
            return (now + (1000 - (now % 1000)));
        }
    };

    /**
     * Scratch array for getLocationOnScreen results, reused on every layout update.
     */
    private int[] viewLocation = new int[2];

    private final long getTime()
    {
        return System.currentTimeMillis();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistration in onDetachedFromWindow, so each attach
        // adds one registration that detach removes.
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
     * Stores the view's position relative to the root view in viewLocation by subtracting the
     * root's screen position from the view's; updateLayout adds it to the face centre to find the
     * wallpaper point beneath.
     */
    private void getViewCoordinates() {
        getRootView().getLocationOnScreen(rootLocation);
        getLocationOnScreen(viewLocation);

        viewLocation[0] = viewLocation[0] - rootLocation[0];
        viewLocation[1] = viewLocation[1] - rootLocation[1];
    }

    private Drawable knobDrawable;
    private Drawable hourHandDrawable;
    private Drawable minuteHandDrawable;
    private Drawable secondHandDrawable;

    public AnalogClockView(Context context) {
        this(context, null);
    }

    public AnalogClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The style flags are read first because the aspect ratio, paints and tick setup below
        // depend on them.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnalogClock, defStyle, 0);
        try {
            fancy = a.getBoolean(0, true);
            showTicks = a.getBoolean(1, false);
        } finally {
            a.recycle();
        }

        if (fancy) {
            backgroundScale = IconLibrary.getAspectRatio(IconLibrary.IconType.ANALOG_CLOCK_BACKGROUND);
        }

        hourScale = IconLibrary.getAspectRatio(IconLibrary.IconType.ANALOG_CLOCK_HOUR);
        minuteScale = IconLibrary.getAspectRatio(IconLibrary.IconType.ANALOG_CLOCK_MINUTE);
        secondScale = IconLibrary.getAspectRatio(IconLibrary.IconType.ANALOG_CLOCK_SECOND);

        // DST_IN keeps the destination only where the mask is opaque, so buildHighlightBitmaps
        // uses this paint to fade each face copy along a vertical gradient.
        maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(fontUtil.getDateTypeface());
        textPaint.setAntiAlias(true);
        // The calendar and the time cache must both exist before refresh, which reads them.
        initCalendar();

        resetTimeCache();
        refresh();

        lightPaint.setAntiAlias(true);
        lightPaint.setFilterBitmap(true);

        darkPaint.setAntiAlias(true);
        darkPaint.setFilterBitmap(true);

        // tickPaintBright is replaced with a fresh paint only when ticks are shown; otherwise both
        // tick paints keep their unstyled initial values.
        if (showTicks) {
            tickPaintDim.setStyle(Paint.Style.STROKE);
            tickPaintDim.setAntiAlias(true);
            tickPaintDim.setFilterBitmap(true);

            tickPaintBright = new Paint();
            tickPaintBright.setStyle(Paint.Style.STROKE);
            tickPaintBright.setAntiAlias(true);
            tickPaintBright.setFilterBitmap(true);
        }
    }

    /**
     * Copies strokeWidth onto both tick paints; does nothing when ticks are hidden.
     */
    void updateStrokeWidth() {
        if (showTicks) {
            tickPaintDim.setStrokeWidth(strokeWidth);
            tickPaintBright.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void onAttach() {
        // Basic protection against multiple calls to onAttach/onDetach
        onDetach();

        // Clearing the cache makes the next refresh recompute the date text and all angles even if
        // the time has not moved since the last detach.
        resetTimeCache();
        refresh();

        // post runs the first tick at once; the runnable then keeps rescheduling itself until
        // onDetach removes it.
        handler.post(tickRunnable);
    }

    /**
     * A fresh calendar picks up the current default zone; onTimezoneChanged calls this again
     * because an existing MutableDateTime keeps the zone it was built with.
     */
    private void initCalendar() {
        this.calendar = new org.joda.time.MutableDateTime(org.joda.time.DateTimeZone.getDefault());
    }

    @Override
    public void onDetach() {
        handler.removeCallbacks(tickRunnable);
    }

    private org.joda.time.MutableDateTime calendar;

    /**
     * Recomputes hand angles from the current time; the date text is reformatted only when the
     * hour changes and the angles only when the second changes.
     */
    @Override
    public void refresh() {

        long time = getTime();
        this.calendar.setMillis(time);

        int hour = this.calendar.getHourOfDay();

        if (hour != lastHour) {
            lastHour = hour;
            // Example: 15:00 gives hour12 3, which contributes 90 degrees to the hour angle.
            hour12 = lastHour % 12;

            // Because the date is rebuilt only on an hour change, a new day appears when the hour
            // goes from 23 to 0.
            updateDateText(time);
        }

        int minute = this.calendar.getMinuteOfHour();
        if (minute != lastMinute) {
            lastMinute = minute;
        }

        int second = this.calendar.getSecondOfMinute();
        if (second != lastSecond) {
            lastSecond = second;

            // A second is 6 degrees and the minute hand moves 0.1 degree per second; the hour hand
            // moves 30 degrees per hour, 0.5 per minute and 1/120 per second. Example: 3:15:30
            // gives second 180, minute 90 + 3 = 93, hour 90 + 7.5 + 0.25 = 97.75 degrees.
            secondAngle = lastSecond * 6;
            minuteAngle = lastMinute * 6 + lastSecond * 0.1f;
            hourAngle = hour12 * 30 + lastMinute * 0.5f + lastSecond * 0.008333334f;
        }

    }

    /**
     * Returns a resource fraction, with a separate dimen for fancy faces, read with base and
     * parent base 1.
     */
    @Override
    public float getHeightPositionFactor() {
        if (fancy) {
            return getContext().getResources().getFraction(R.dimen.analog_clock_view_fancy_height_position_factor, 1, 1);
        } else {
            return getContext().getResources().getFraction(R.dimen.analog_clock_view_height_position_factor, 1, 1);
        }
    }

    /**
     * Returns the date padding negated as the next-alarm padding correction.
     */
    @Override
    public int getNextAlarmPaddingCorrection() {
        return -textPadding;
    }

    private boolean faceReady = false;

    @Override
    protected boolean isAnimationEnabled() {
        return ready;
    }

    /**
     * Samples each colour ramp at the current pager position and applies the result, so repeated
     * calls while paging blend between stages. Face and tick colours stay 0 when those parts are
     * off; the ramps must already have been built by stopAnimation.
     */
    @Override
    void startAnimation() {
        int lightColor = 0;
        int darkColor = 0;
        if (fancy) {
            lightColor = sampleRamp(lightHighlightAnimator);
            darkColor = sampleRamp(darkHighlightAnimator);
        }

        int tickColor = 0;
        int tickDim = 0;
        if (showTicks) {
            tickColor = sampleRamp(tickBrightAnimator);
            tickDim = sampleRamp(tickDimAnimator);
        }

        int handColor = sampleRamp(handAnimator);
        int textColor = sampleRamp(textAnimator);
        int accentColor = sampleRamp(secondHandAnimator);

        applyColorFilters(lightColor, darkColor, handColor, accentColor, textColor, tickColor, tickDim);
        invalidate();
    }

    /**
     * For example, a pager position of 1.5 samples the ramp at 1500.
     */
    private int sampleRamp(ColorRamp ramp) {
        // The pager position maps onto the ramp's 0..2000. sampleValue is one shared object that
        // every call overwrites, so only the returned int is kept.
        ramp.setColorAt((int) (viewPagerPosition * 1000), sampleValue);
        return sampleValue.color;
    }

    /**
     * Rebuilds every colour ramp from the current screen centre and face size, applies the colours
     * for the present pager position, and only then sets ready. Each ramp source turns its time
     * into a sample index through stageIndex.
     */
    @Override
    void stopAnimation() {
        if (fancy) {
            lightHighlightAnimator = ColorRamp.build(0, ANIMATION_DURATION, ANIMATION_STAGES,
                    new ColorRamp.ColorSource() {
                        @Override
                        public ColorStyle colorAt(int	millis) {
                            int sampleIndex = stageIndex(millis);
                            // The top highlight follows the wallpaper at the top edge of the face,
                            // half a face above the centre.
                            int topColor = colorSampler.getIndexAt(centerScreenX, centerScreenY - faceSize / 2, sampleIndex);
                            int vividTopColor = vividColor(topColor);
                            ColorStyle colorStyle = new ColorStyle();
                            colorStyle.color = vividTopColor;
                            return colorStyle;
                        }
                    }
            );

            darkHighlightAnimator = ColorRamp.build(0, ANIMATION_DURATION, ANIMATION_STAGES,
                    new ColorRamp.ColorSource() {
                        @Override
                        public ColorStyle colorAt(int	millis) {
                            int sampleIndex = stageIndex(millis);
                            // The bottom highlight follows the wallpaper half a face below the
                            // centre.
                            int bottomColor = colorSampler.getIndexAt(centerScreenX, centerScreenY + faceSize / 2, sampleIndex);
                            int vividBottomColor = vividColor(bottomColor);
                            ColorStyle colorStyle = new ColorStyle();
                            colorStyle.color = vividBottomColor;
                            return colorStyle;
                        }
                    }
            );
        }

        if (showTicks) {
            tickBrightAnimator = ColorRamp.build(0, ANIMATION_DURATION, ANIMATION_STAGES,
                    new ColorRamp.ColorSource() {
                        @Override
                        public ColorStyle colorAt(int	millis) {
                            int sampleIndex = stageIndex(millis);
                            int wallpaperColor = colorSampler.getIndexAt(centerScreenX, centerScreenY, sampleIndex);
                            // Bright and dim ticks use the same TEXT_NORMAL contrast preset
                            // through tickColor and handColor; they differ only in the alpha set
                            // in applyColorFilters.
                            int tickColor = tickColor(wallpaperColor, sampleIndex);
                            ColorStyle colorStyle = new ColorStyle();
                            colorStyle.color = tickColor;
                            return colorStyle;
                        }
                    }
            );

            tickDimAnimator = ColorRamp.build(0, ANIMATION_DURATION, ANIMATION_STAGES,
                    new ColorRamp.ColorSource() {
                        @Override
                        public ColorStyle colorAt(int	millis) {
                            int sampleIndex = stageIndex(millis);
                            int wallpaperColor = colorSampler.getIndexAt(centerScreenX, centerScreenY, sampleIndex);
                            int dimColor = handColor(wallpaperColor, sampleIndex);
                            ColorStyle colorStyle = new ColorStyle();
                            colorStyle.color = dimColor;
                            return colorStyle;
                        }
                    }
            );
        }

        handAnimator = ColorRamp.build(0, ANIMATION_DURATION, ANIMATION_STAGES,
                new ColorRamp.ColorSource() {
                    @Override
                    public ColorStyle colorAt(int	millis) {
                        int sampleIndex = stageIndex(millis);
                        int wallpaperColor = colorSampler.getIndexAt(centerScreenX, centerScreenY, sampleIndex);
                        // Hour and minute hands keep the wallpaper hue with a fifth of its
                        // saturation at full brightness.
                        int handColor = paleColor(wallpaperColor);
                        ColorStyle colorStyle = new ColorStyle();
                        colorStyle.color = handColor;
                        return colorStyle;
                    }
                }
        );


        textAnimator = ColorRamp.build(0, ANIMATION_DURATION, ANIMATION_STAGES,
                new ColorRamp.ColorSource() {
                    @Override
                    public ColorStyle colorAt(int	millis) {
                        int sampleIndex = stageIndex(millis);
                        int wallpaperColor = colorSampler.getIndexAt(centerScreenX, centerScreenY, sampleIndex);
                        int textColor = ultraBrightColor(wallpaperColor, sampleIndex);
                        ColorStyle colorStyle = new ColorStyle();
                        colorStyle.color = textColor;
                        return colorStyle;
                    }
                }
        );

        secondHandAnimator = ColorRamp.build(0, ANIMATION_DURATION, ANIMATION_STAGES,
                new ColorRamp.ColorSource() {
                    @Override
                    public ColorStyle colorAt(int	millis) {
                        int sampleIndex = stageIndex(millis);
                        int wallpaperColor = colorSampler.getIndexAt(centerScreenX, centerScreenY, sampleIndex);
                        // The second hand and knob share this accent colour, keeping 40% of the
                        // saturation at full brightness.
                        int accentColor = mutedColor(wallpaperColor);
                        ColorStyle colorStyle = new ColorStyle();
                        colorStyle.color = accentColor;
                        return colorStyle;
                    }
                }
        );

        startAnimation();
        ready = true;
    }


    /**
     * Abbreviated weekday plus date without the year, formatted for the context's locale.
     */
    private void updateDateText(long time) {
        dateText = DateUtils.formatDateTime(
                getContext(),
                time,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /**
     * -1 never equals a real hour, minute or second, so each comparison in refresh triggers once.
     */
    private void resetTimeCache() {
        lastHour = -1;
        lastMinute = -1;
        lastSecond = -1;
    }

    /**
     * textSize must be set before calling. Padding is half the text size, or 40% with ticks:
     * textSize 40 gives 20, or 16 with ticks.
     */
    void updateTextSize() {
        textPaint.setTextSize(textSize);

        if (!showTicks) {
            textPadding = textSize / 2;
        } else {
            textPadding = (int) (textSize * 0.4f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is 80% of the smaller spec size square, plus room for the date line. Example:
        // specs of 1000 and 600 give a 480-pixel face.
        int hSize = MeasureSpec.getSize(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(heightMeasureSpec);
        // The date line needs the descent plus the text size less the padding; the extra pixel
        // covers truncation to int.
        int textHeight = (int) (textPaint.getFontMetrics().descent + textSize - textPadding) + 1;

        int size = (int) Math.min(wSize * 0.8f, hSize * 0.8f);
        setMeasuredDimension(size, textHeight + size);
    }

    private int centerScreenX;
    private int centerScreenY;

    private ColorRamp handAnimator;
    private ColorRamp textAnimator;
    private ColorRamp secondHandAnimator;

    private ColorRamp lightHighlightAnimator;
    private ColorRamp darkHighlightAnimator;

    private ColorRamp tickBrightAnimator;
    private ColorRamp tickDimAnimator;

    private Paint maskPaint;
    private Bitmap lightBitmap;
    private Bitmap darkBitmap;
    private int highlightX;
    private int highlightY;
    private Drawable highlightsDrawable;


    @Inject
    protected Analytics analytics;

    @Inject
    FontUtil fontUtil;

    @Inject
    BackgroundThemeChangeRegistry themeChangeRegistry;

    @Inject
    TimezoneLocaleChangedRegistry timezoneLocaleChangedRegistry;

    @Override
    protected void onLayout(boolean	changed, int left, int top, int right, int bottom) {
        // Sizes are recomputed only when the layout changed and the size differs from the cached
        // one, because this rebuilds all drawables and the highlight bitmaps.
        if (changed) {
            if (getWidth() != width || getHeight() != height) {
                width = getWidth();
                centerX = width / 2;

                height = getHeight();
                // Example: width 500, textSize 40, padding 20. Height 520 gives 20 < 20, false, so
                // faceSize is 500; height 510 gives 10 < 20, so faceSize is 510 - 40 + 20 = 490.
                if (height - width < textSize - textPadding) {
                    // container not tall enough to contain face + text if face at 100%
                    faceSize = height - textSize + textPadding;
                } else {
                    faceSize = width;
                }

                centerY = faceSize / 2;
                // backgroundScale is set only for fancy faces, so other faces use faceSize as the
                // width instead of dividing by it.
                backgroundWidth = fancy ? (int) (faceSize / backgroundScale) : faceSize;

                // Knob and hand lengths are fixed fractions of the face; each hand width is its
                // length divided by the icon's aspect ratio, so the artwork keeps its shape.
                knobSize = (int) (faceSize * 0.03661111f);
                knobWidth = knobSize;

                hourHandLength = (int) (faceSize * 0.26564625f);
                hourHandWidth = (int) (hourHandLength / hourScale);

                minuteHandLength = (int) (faceSize * 0.42465988f);
                minuteHandWidth = (int) (minuteHandLength / minuteScale);

                secondHandLength = (int) (faceSize * 0.42091838f);
                secondHandWidth = (int) (secondHandLength / secondScale);

                // The offsets need the sizes above and must exist before the bounds below use
                // them.
                computeHandOffsets();

                // Icons are requested by height with width 0 and cast to BitmapDrawable, so
                // IconLibrary has to return bitmap drawables here.
                knobDrawable = IconLibrary.getIcon(
                        IconLibrary.IconType.ANALOG_CLOCK_KNOB,
                        0,
                        knobSize,
                        getContext());
                ((BitmapDrawable)knobDrawable).setAntiAlias(true);
                knobDrawable.setFilterBitmap(true);
                // Bounds are relative to the face centre, so onDraw translates to the centre first
                // and each rotation spins a hand around that point.
                knobDrawable.setBounds(knobLeft, knobTop, knobLeft + knobWidth, knobTop + knobSize);
                
                minuteHandDrawable = IconLibrary.getIcon(
                        IconLibrary.IconType.ANALOG_CLOCK_MINUTE, 
                        0, 
                        minuteHandLength, 
                        getContext());
                ((BitmapDrawable)minuteHandDrawable).setAntiAlias(true);
                minuteHandDrawable.setFilterBitmap(true);
                minuteHandDrawable.setBounds(minuteLeft, minuteTop, minuteLeft + minuteHandWidth, minuteTop + minuteHandLength);

                hourHandDrawable = IconLibrary.getIcon(
                        IconLibrary.IconType.ANALOG_CLOCK_HOUR, 
                        0, 
                        hourHandLength, 
                        getContext());
                ((BitmapDrawable)hourHandDrawable).setAntiAlias(true);
                hourHandDrawable.setFilterBitmap(true);
                hourHandDrawable.setBounds(hourLeft, hourTop, hourLeft + hourHandWidth, hourTop + hourHandLength);

                secondHandDrawable = IconLibrary.getIcon(
                        IconLibrary.IconType.ANALOG_CLOCK_SECOND, 
                        0, 
                        secondHandLength, 
                        getContext());
                ((BitmapDrawable)secondHandDrawable).setAntiAlias(true);
                secondHandDrawable.setFilterBitmap(true);
                secondHandDrawable.setBounds(secondLeft, secondTop, secondLeft + secondHandWidth, secondTop + secondHandLength);

                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // The date baseline sits the font descent plus textPadding above the bottom of the
                // view.
                dateY = (int) (height - fontMetrics.descent - textPadding);

                if (fancy) {
                    Drawable backgroundDrawable = (BitmapDrawable) IconLibrary.getIcon(
                            IconLibrary.IconType.ANALOG_CLOCK_BACKGROUND,
                            backgroundWidth,
                            faceSize,
                            getContext());
                    backgroundDrawable.setBounds(0, 0, backgroundWidth, faceSize);
                    ((BitmapDrawable) backgroundDrawable).setAntiAlias(true);
                    backgroundDrawable.setFilterBitmap(true);

                    // The highlight layer, and the light and dark bitmaps drawn in drawFace, are
                    // shifted about half their size up and left so they centre on the face centre.
                    highlightX = (int) (-backgroundWidth * 0.50302625f);
                    highlightY = (int) (-faceSize * 0.51428574f);
                    highlightsDrawable = IconLibrary.getIcon(
                            IconLibrary.IconType.ANALOG_CLOCK_HIGHLIGHTS,
                            backgroundWidth,
                            faceSize,
                            getContext());
                    highlightsDrawable.setBounds(highlightX, highlightY, highlightX + backgroundWidth, highlightY + faceSize);
                    ((BitmapDrawable) highlightsDrawable).setAntiAlias(true);

                    // Opaque white at the top fading to transparent at the bottom, and
                    // darkGradient the other way; as DST_IN masks they keep the upper or lower
                    // part of a face copy.
                    lightGradient = new LinearGradient(
                            0,
                            0,
                            0,
                            faceSize,
                            0xffffffff,
                            0x00000000,
                            Shader.TileMode.CLAMP
                    );

                    darkGradient = new LinearGradient(
                            0,
                            faceSize,
                            0,
                            0,
                            0xffffffff,
                            0x00000000,
                            Shader.TileMode.CLAMP
                    );

                    // faceReady is cleared before the rebuild; setHighlightBitmaps sets it again
                    // and starts the fade-in.
                    faceReady = false;
                    buildHighlightBitmaps(lightGradient, darkGradient, maskPaint, backgroundDrawable, backgroundWidth, faceSize);
                } else {
                    // Without the fancy face the offsets are simply centred and no bitmaps are
                    // built.
                    highlightX = (int) -(backgroundWidth * 0.5f);
                    highlightY = (int) -(faceSize * 0.5f);
                }

                // Runs last because it needs the face size and the drawables created above.
                updateLayout();
            }
        }

    }

    private int[] rootLocation = new int[2];

    /**
     * Centres each drawable horizontally on the pivot and places the pivot a fixed fraction down
     * its length, leaving a tail past the centre. Example: a 200-pixel second hand gets top -164,
     * leaving a 36-pixel tail.
     */
    private void computeHandOffsets() {
        knobLeft = -knobWidth / 2;
        knobTop = -knobSize / 2;

        secondLeft = -secondHandWidth / 2;
        secondTop = (int) -(secondHandLength * 0.82f);

        minuteLeft = (int) -minuteHandWidth / 2;
        minuteTop = (int) -(minuteHandLength * 0.84000003f);

        hourLeft = (int) -hourHandWidth / 2;
        hourTop = (int) -(hourHandLength * 0.86f);
    }

    /**
     * Recomputes the face centre on screen and recolours. When running is true it rebuilds the
     * colour ramps through stopAnimation; otherwise it samples the wallpaper once at index 1 and
     * applies fixed colours.
     */
    void updateLayout() {
        getViewCoordinates();

        centerScreenX = centerX + viewLocation[0];
        centerScreenY = centerY + viewLocation[1];

        if (running) {
            stopAnimation();
        } else {
            // Index 1 is the same sample index stageIndex gives at 1000 ms.
            int wallpaperColor = colorSampler.getIndexAt(centerScreenX, centerScreenY, 1);

            int handColor = paleColor(wallpaperColor);
            int accentColor = mutedColor(wallpaperColor);
            int textColor = ultraBrightColor(wallpaperColor, 1);

            int topColor = 0;
            int bottomColor = 0;

            if (fancy) {
                int sampleY;
                sampleY = centerScreenY - faceSize / 2;

                topColor = colorSampler.getIndexAt(centerScreenX, sampleY, 1);
                topColor = vividColor(topColor);
                sampleY = centerScreenY + faceSize / 2;

                bottomColor = colorSampler.getIndexAt(centerScreenX, sampleY, 1);
                bottomColor = vividColor(bottomColor);
            }

            int tickColor = 0;
            int tickDim = 0;
            if (showTicks) {
                tickColor = tickColor(wallpaperColor, 1);
                tickDim = handColor(wallpaperColor, 1);
            }

            applyColorFilters(topColor, bottomColor, handColor, accentColor, textColor, tickColor, tickDim);
        }

        // Fancy faces become visible only through setHighlightBitmaps and its fade; other faces
        // are shown at full alpha here.
        if (!fancy) {
            setClockAlpha(255);
            faceReady = true;
        }

        invalidate();
    }
    private Paint tickPaintBright = new Paint();
    private Paint tickPaintDim = new Paint();

    /**
     * A LightingColorFilter with add 0 multiplies each channel by the colour, so white artwork
     * takes that colour. It uses the hand drawables, so onLayout must have run. Tick alphas are
     * set after setColor because setColor also replaces alpha.
     */
    private void applyColorFilters(int topColor, int bottomColor, int handColor, int accentColor, int textColor, int tickBrightColor, int tickDimColor) {

        if (fancy) {
            lightPaint.setColorFilter(new LightingColorFilter(topColor, 0));
            darkPaint.setColorFilter(new LightingColorFilter(bottomColor, 0));
        }

        if (showTicks) {
            tickPaintBright.setColor(tickBrightColor);
            tickPaintBright.setAlpha((int) (0.95f * 255));

            tickPaintDim.setColor(tickDimColor);
            tickPaintDim.setAlpha((int) (0.5f * 255));
        }

        textPaint.setColor(textColor);

        LightingColorFilter normalLightingFilter = new LightingColorFilter(handColor, 0);
        hourHandDrawable.setColorFilter(normalLightingFilter);
        minuteHandDrawable.setColorFilter(normalLightingFilter);

        LightingColorFilter brightLightingFilter = new LightingColorFilter(accentColor, 0);
        secondHandDrawable.setColorFilter(brightLightingFilter);
        knobDrawable.setColorFilter(brightLightingFilter);
    }

    /**
     * Each of the three contrast helpers passes the colour sample at sampleIndex and the wallpaper
     * colour to ContrastColors with a preset; this one uses the ultra-bright text preset.
     */
    private int ultraBrightColor(int	wallpaperColor, int sampleIndex) {
        ColorLookup.Rgb sampledColor = colorSampler.getSampleAt(sampleIndex);
        int ultraBrightColor = ContrastColors.computeBackgroundArgb(sampledColor, wallpaperColor, ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT);
        return ultraBrightColor;
    }

    private int handColor(int	wallpaperColor, int sampleIndex) {
        ColorLookup.Rgb sampledColor = colorSampler.getSampleAt(sampleIndex);
        int normalColor = ContrastColors.computeBackgroundArgb(sampledColor, wallpaperColor, ContrastColors.ColorPreset.TEXT_NORMAL);
        return normalColor;
    }

    private int tickColor(int	wallpaperColor, int sampleIndex) {
        ColorLookup.Rgb sampledColor = colorSampler.getSampleAt(sampleIndex);
        return ContrastColors.computeBackgroundArgb(sampledColor, wallpaperColor, ContrastColors.ColorPreset.TEXT_NORMAL);
    }

    /**
     * Draws the face twice into ARGB bitmaps of faceWidth by faceHeight and masks each copy with
     * one gradient through the DST_IN paint, giving top-lit and bottom-lit copies that drawFace
     * tints separately. When not fancy nothing is drawn and the current bitmaps pass through
     * unchanged.
     */
    void buildHighlightBitmaps(
            LinearGradient lightGradient,
            LinearGradient darkGradient,
            Paint maskPaint,
            Drawable faceBitmap,
            int faceWidth,
            int faceHeight
    ) {
        if (fancy) {
            lightBitmap = Bitmap.createBitmap(faceWidth, faceHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(lightBitmap);
            faceBitmap.draw(canvas);
            maskPaint.setShader(lightGradient);
            canvas.drawPaint(maskPaint);

            darkBitmap = Bitmap.createBitmap(faceWidth, faceHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(darkBitmap);
            faceBitmap.draw(canvas);
            maskPaint.setShader(darkGradient);
            canvas.drawPaint(maskPaint);
        }

        setHighlightBitmaps(lightBitmap, darkBitmap);
    }

    void setHighlightBitmaps(Bitmap lightBitmap, Bitmap darkBitmap) {
        this.lightBitmap = lightBitmap;
        this.darkBitmap = darkBitmap;

        faceReady = true;

        fadeIn();
    }

    /**
     * Animates the clockAlpha property from 0 to 255 over 400 ms; ObjectAnimator reaches
     * setClockAlpha by that name, so renaming it breaks the fade.
     */
    private void fadeIn() {
        ObjectAnimator fadeIn = ObjectAnimator.ofInt(this, "clockAlpha", 0, 255);
        fadeIn.setDuration(400);
        fadeIn.start();
    }

    /**
     * Scratch buffer shared by the three HSV helpers, each of which fully overwrites it before
     * use.
     */
    private float hsvBuffer[] = new float[3];

    /**
     * Shared output for sampleRamp, overwritten on every sample.
     */
    private ColorStyle sampleValue = new ColorStyle();

    /**
     * Keeps 70% of the saturation and brightens by 1.8, capped at 1: value 0.4 becomes 0.72, while
     * 0.6 would be 1.08 and is capped at 1.
     */
    private int vividColor(int color) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[1] *= 0.7f;
        hsvBuffer[2] = Math.min(hsvBuffer[2] * 1.8f, 1.0f);
        return Color.HSVToColor(hsvBuffer);
    }

    /**
     * Keeps a fifth of the saturation and forces full brightness, giving a near-white tint of the
     * hue.
     */
    private int paleColor(int color) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[1] *= 0.2f;
        hsvBuffer[2] = 1.0f;
        return Color.HSVToColor(hsvBuffer);
    }

    private int mutedColor(int color) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[1] *= 0.4f;
        hsvBuffer[2] = 1.0f;
        return Color.HSVToColor(hsvBuffer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Face, ticks and hands are drawn in that order around the translated centre, so hands
        // cover ticks and ticks cover the face; the date is drawn even before faceReady.
        if (faceReady) {

            canvas.save();
            canvas.translate(centerX, centerY);

            if (fancy) {
                drawFace(canvas);
            }

            if (showTicks) {
                drawTicks(canvas);
            }

            drawHands(canvas);

            canvas.restore();

        }
        drawDate(canvas);
    }

    @Override
    public float getContainerPaddingPartialTop() {
        return 0;
    }

    @Override
    public float getContainerPaddingPartialBottom() {
        return 0;
    }


    /**
     * Draws twelve radial lines inward from 77.5% of the face radius, rotating 30 degrees after
     * each; every third one (12, 3, 6 and 9) is longer and uses the bright paint. Example:
     * faceSize 400 gives radius 155, long ticks 24 pixels and short ones 16.
     */
    private void drawTicks(Canvas canvas) {
        Paint tickPaint;
        final float PADDING = 0.775f;
        float radius = faceSize / 2 * PADDING;
        float tickLength;

        float tickPaintLength = faceSize * 0.04f;

        canvas.save();
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                tickLength = faceSize * 0.06f;
                tickPaint = tickPaintBright;
            } else {
                tickLength = tickPaintLength;
                tickPaint = tickPaintDim;
            }

            canvas.drawLine(0, -radius + tickLength, 0, -radius, tickPaint);
            canvas.rotate(360f / 12f);
        }
        canvas.restore();
    }

    /**
     * The date is centred on centerX because textPaint aligns text to the centre, and sits on the
     * baseline set in onLayout.
     */
    private void drawDate(Canvas canvas) {

        canvas.save();
        canvas.translate(centerX, dateY);
        canvas.drawText(dateText, 0, 0, textPaint);
        canvas.restore();
    }

    /**
     * Light then dark bitmaps with their tinting paints, then the untinted highlights on top.
     */
    private void drawFace(Canvas canvas) {
        canvas.drawBitmap(lightBitmap, highlightX, highlightY, lightPaint);
        canvas.drawBitmap(darkBitmap, highlightX, highlightY, darkPaint);
        highlightsDrawable.draw(canvas);
    }

    /**
     * Each hand rotates inside its own save and restore so the rotations do not add up; the knob
     * is drawn last and unrotated to cover the pivot.
     */
    private void drawHands(Canvas canvas) {
        canvas.save();
        canvas.rotate(hourAngle);
        hourHandDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(minuteAngle);
        minuteHandDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        canvas.rotate(secondAngle);
        secondHandDrawable.draw(canvas);
        canvas.restore();

        knobDrawable.draw(canvas);
    }

    /**
     * Colour ramps span 2000 ms in three stages, matching the three cases of stageIndex.
     */
    private final static int ANIMATION_DURATION = 2000;
    private final static int ANIMATION_STAGES = 3;

    /**
     * Tick alphas keep their 50% and 95% ratios of the given alpha; the date paint is not faded.
     */
    public void setClockAlpha(int alpha) {
        lightPaint.setAlpha(alpha);
        darkPaint.setAlpha(alpha);
        tickPaintDim.setAlpha((int) (0.5f * alpha));
        tickPaintBright.setAlpha((int) (0.95f * alpha));
        hourHandDrawable.setAlpha(alpha);
        minuteHandDrawable.setAlpha(alpha);
        secondHandDrawable.setAlpha(alpha);
        knobDrawable.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void onItemChecked(int position, boolean checked) {
        // Recolours when the default position is checked or while running; the checked flag itself
        // is not read.
        if (position == defaultPosition || running) {
            updateLayout();
            invalidate();
        }
    }

    @Override
    public void onTimezoneChanged() {
        // The next refresh reads the new zone and updates the date and hour angle once the hour
        // differs from the cached one.
        initCalendar();
    }

    /**
     * Maps ramp time to a sample index: 0 ms to 0, 1000 ms to 1, and any other time to 2.
     */
    private int stageIndex(int millis) {
        return (millis == 0 ? 0 : (millis == 1000 ? 1 : 2));
    }
}
