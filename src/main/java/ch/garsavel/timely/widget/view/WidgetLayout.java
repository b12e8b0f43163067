package ch.garsavel.timely.widget.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.garsavel.timely.util.AlarmUtils;

import org.joda.time.DateTime;

/**
 * The widget's content, drawn off screen into a bitmap: the time and, below it, the next alarm.
 */
public class WidgetLayout extends LinearLayout {

    TextView timeText;
    TextView nextAlarmText;

    public WidgetLayout(Context context) {
        super(context);
    }

    public WidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The time text is dimension pixels high and the alarm line a third of that. A short widget
     * shows the time only, a narrow one the alarm time without its day.
     */
    public void update(DateTime time, DateTime nextAlarm, boolean narrow, boolean widgetShort, int dimension) {
        String format = DateFormat.is24HourFormat(getContext()) ? "kk:mm" : "h:mm";
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        timeText.setText(DateFormat.format(format, time.getMillis()));

        if (nextAlarm == null || widgetShort) {
            nextAlarmText.setVisibility(GONE);
        } else {
            nextAlarmText.setVisibility(VISIBLE);
            nextAlarmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension / 3f);
            String alarmTime = AlarmUtils.formatTime(getContext(), nextAlarm);
            nextAlarmText.setText(narrow ? alarmTime : AlarmUtils.formatDayName(nextAlarm) + " " + alarmTime);
        }
    }
}
