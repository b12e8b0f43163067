/*
 * Shows seven UnderlinedSwitchView day toggles in a row and translates between their check states
 * and a list of booleans. setCheckedDays refreshes the week order, relabels the children and
 * checks child getWeekIndex()[i] for list entry i, with listener callbacks muted meanwhile. A user
 * change rebuilds the whole list in that same order for the DaysChangeListener. onMeasure shares
 * the spare width out as gaps, and onLayout places the children edge to edge.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.inject.ViewInjector;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.util.LocalizationHelper;

import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.LocalDate;

public class WeekdaySelector extends ViewGroup implements CompoundButton.OnCheckedChangeListener {
    /**
     * These ids set the slot order. populateDayViews labels slot i with day getWeekOrder()[i],
     * which need not match the id names.
     */
    private static final int[] dayIds = {
            R.id.mon,
            R.id.tue,
            R.id.wed,
            R.id.thu,
            R.id.fri,
            R.id.sat,
            R.id.sun,
    };

    private org.joda.time.format.DateTimeFormatter formatter = new org.joda.time.format.DateTimeFormatterBuilder().appendDayOfWeekShortText().toFormatter();

    private DaysChangeListener listener;
    /**
     * Set only inside setCheckedDays, so the setChecked calls made there do not reach the
     * listener.
     */
    private boolean updatingChecks;

    boolean shortNames;

    @Inject
    AlarmUtils alarmUtils;

    @Inject
    protected LocalizationHelper localizationHelper;

    public WeekdaySelector(Context context) {
        this(context, null);
    }

    public WeekdaySelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewInjector.injectView(this);
    }

    private void populateDayViews() {
        int count = dayIds.length;
        for (int i = 0; i < count; i++) {
            int dayIndex = dayIds[i];
            UnderlinedSwitchView dayView = (UnderlinedSwitchView) findViewById(dayIndex);
            dayView.setText(formatDayName(alarmUtils.getWeekOrder()[i]));
            dayView.setOnCheckedChangeListener(this);
        }
    }

    public String formatDayName(int dayOfWeek) {
        // The day is turned into a date offset from a fixed base, so each dayOfWeek always prints
        // the same weekday's short name. A localized string replaces it when
        // localizationHelper.applyLocale accepts the default locale.
        String title = dateForDay(dayOfWeek).toString(formatter);

        boolean applyLocale = localizationHelper.applyLocale(Locale.getDefault());
        if (applyLocale) {
            String localizedString = localizationHelper.getLocalizedString(dayOfWeek);
            title = localizedString;
        }

        title = title.toUpperCase(Locale.getDefault());

        // With shortNames set, "MON" becomes "MO"; names of two characters or fewer are kept as
        // they are.
        if (shortNames && title.length() > 2) {
            title = title.substring(0, 2);
        }
        return title;
    }

    public static String formatDayNameWithFormatter(int dayOfWeek, org.joda.time.format.DateTimeFormatter formatter) {
        return dateForDay(dayOfWeek).toString(formatter).toUpperCase(Locale.getDefault());
    }

    private static LocalDate dateForDay(int dayOfWeek) {
        return new LocalDate(2013, 4, 29).plusDays(dayOfWeek);
    }

    public void setColors(int checkedColor, int uncheckedColor) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            UnderlinedSwitchView v = (UnderlinedSwitchView) getChildAt(i);
            v.setColors(checkedColor, uncheckedColor);
        }
    }

    public int getChildPaddingTop() {
        View v = getChildAt(0);
        // Needs at least one child and reads only the first.
        return v.getPaddingTop();
    }

    public int getChildPaddingLeft() {
        View v = getChildAt(0);
        return v.getPaddingLeft();
    }

    public void setCheckedDays(com.google.common.collect.ImmutableList<Boolean> daysArray, Settings settings) {
        updatingChecks = true;
        // The week order is refreshed before populateDayViews relabels with it. getWeekIndex then
        // maps list position i to the child that shows that day.
        alarmUtils.updateWeekOrder(settings);
        populateDayViews();
        int N = daysArray.size();
        for (int i = 0; i < N; i++) {
            if (daysArray.get(i)) {
                UnderlinedSwitchView v = (UnderlinedSwitchView) getChildAt(alarmUtils.getWeekIndex()[i]);
                v.setChecked(true);
            } else {
                UnderlinedSwitchView v = (UnderlinedSwitchView) getChildAt(alarmUtils.getWeekIndex()[i]);
                v.setChecked(false);
            }
        }
        updatingChecks = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (updatingChecks) {
            return;
        }

        com.google.common.collect.ImmutableList.Builder builder = com.google.common.collect.ImmutableList.builder();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Reading children through getWeekIndex hands the listener a list in the same order
            // setCheckedDays takes, so the list can be passed back unchanged. setListener must
            // have been called, as there is no null check.
            CompoundButton s = (CompoundButton) getChildAt(alarmUtils.getWeekIndex()[i]);
            boolean isChecked1 = s.isChecked();
            builder.add(isChecked1);
        }

        listener.onDaysChanged(builder.build());
    }

    public void setListener(DaysChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int childHeight = 0;
        int childWidth = 0;
        for (int i = 0; i < childCount; i++) {
            UnderlinedSwitchView day = (UnderlinedSwitchView) getChildAt(i);
            // The first pass measures natural widths with no constraint; their sum gives the spare
            // width, and the tallest child sets this view's height.
            day.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childWidth += day.getMeasuredWidth();
            childHeight = Math.max(childHeight, day.getMeasuredHeight());
        }

        setMeasuredDimension(measuredWidth, childHeight);

        int gaps = childCount - 1;
        // Spare width is split into childCount - 1 gaps. The two end children take half a gap each
        // and inner ones a full gap, which together use it up exactly.
        float gapWidth = (float) (measuredWidth - childWidth) / gaps;

        float previousWidth = 0;
        int prevActualWidth = 0;
        for (int i = 0; i < childCount; i++) {
            UnderlinedSwitchView day = (UnderlinedSwitchView) getChildAt(i);
            // the outermost children only get half a gap
            float adjustedGapWidth = i == 0 || i == gaps ? gapWidth / 2 : gapWidth;
            previousWidth += day.getMeasuredWidth() + adjustedGapWidth;
            // Each width is the running float total, minus what was already handed out, rounded,
            // so rounding errors don't pile up. For example, seven 80 px children in 700 px give a
            // 23.33 px gap, then 92 and 103 px for the first two, and the widths sum to exactly
            // 700.
            int currentActualWidth = Math.round(previousWidth - prevActualWidth);
            // Remeasuring at these exact widths keeps each child's underline width from the first
            // pass, since UnderlinedSwitchView updates it only under a non-exact spec.
            day.measure(MeasureSpec.makeMeasureSpec(currentActualWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(day.getMeasuredHeight(), MeasureSpec.EXACTLY));
            prevActualWidth += currentActualWidth;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int childLeft = 0;
        for (int i = 0; i < count; i++) {
            UnderlinedSwitchView child = (UnderlinedSwitchView) getChildAt(i);
            // Children go left to right at their measured widths, except the last, which is pinned
            // so it ends flush with this view's right edge.
            int horizontalPixelOffset = (i == count - 1) ? width - child.getMeasuredWidth() : childLeft;
            int left = horizontalPixelOffset;
            int right = (i == count - 1) ? width : horizontalPixelOffset + child.getMeasuredWidth();
            child.layout(left, 0, right, child.getMeasuredHeight());
            childLeft += child.getMeasuredWidth();
        }
    }

    public interface DaysChangeListener {
        /**
         * The list is in week-index order, one entry per child.
         */
        public void onDaysChanged(com.google.common.collect.ImmutableList<Boolean> daysArray);
    }
}
