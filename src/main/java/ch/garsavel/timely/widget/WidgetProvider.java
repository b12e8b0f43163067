/*
 * Draws the home-screen widget as a bitmap and keeps it current. Broadcasts enter through
 * onReceive: the update action and the platform's onUpdate redraw widgets, resize broadcasts and
 * option changes store a new size in WidgetStore before redrawing, and deletions remove stored
 * sizes. Each redraw fills one shared WidgetLayout with the time, next alarm and size flags,
 * measures and draws it into a bitmap, pushes it through RemoteViews, and re-arms a repeating
 * alarm that sends the update action every minute.
 */
package ch.garsavel.timely.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.util.AlarmUtils;
import ch.garsavel.timely.widget.view.WidgetLayout;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class WidgetProvider extends AppWidgetProvider {
    @Inject DataManager dataManager;
    @Inject WidgetStore widgetStore;

    /**
     * Assigned in ensureInjected; the two fields after it are assigned by
     * WidgetProvider_.initServices before super.onReceive, and inflateLayout, scheduleUpdates and
     * onDisabled rely on that.
     */
    PackageManager packageManager;
    LayoutInflater layoutInflater;
    AlarmManager alarmManager;

    /**
     * Size used when WidgetStore has no entry for a widget, in the same units as the stored
     * minimum width and height.
     */
    int defaultWidth = 144;
    int defaultHeight = 132;

    /**
     * Inflated once per provider instance and reused for every widget it renders, each render
     * overwriting the previous content.
     */
    private WidgetLayout layout;

    private void ensureInjected(Context context) {
        // A null dataManager marks an instance not yet injected; graph injection fills dataManager
        // and widgetStore.
        if(dataManager == null) {
            ((TimelyApp) context.getApplicationContext()).getObjectGraph().inject(this);

            packageManager = context.getPackageManager();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sent by the minute alarm, ChangedBroadcastReceiver and WidgetDataListener; it redraws
        // every placed widget of WidgetProvider_.
        if(intent.getAction().equals("ch.garsavel.timely.widget.UPDATE_ACTION")) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetProvider_.class)));
        }
        else if(intent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {
            handleResize(context, intent);
        }
        else {
            super.onReceive(context, intent);
        }
    }

    private void handleResize(Context context, Intent intent) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId = intent.getIntExtra("widgetId", 0);
        int spanX = intent.getIntExtra("widgetspanx", 0);
        int spanY = intent.getIntExtra("widgetspany", 0);

        // Missing extras read as 0 and skip the update. Example: spans 3 by 2 store a minimum
        // width of 222 and a minimum height of 148.
        if(widgetId > 0 && spanX > 0 && spanY > 0) {
            Bundle sizes = new Bundle();

            sizes.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, spanY * 74);
            sizes.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, spanX * 74);

            onAppWidgetOptionsChanged(context, manager, widgetId, sizes);
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        ensureInjected(context);

        // A missing key reads as 0, and that 0 is stored as is.
        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        saveSizeAndUpdate(context, appWidgetManager, appWidgetId, minWidth, minHeight);
    }

    void saveSizeAndUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId, int width, int height) {
        // The size is stored first so that renderWidget reads it back from the store.
        widgetStore.saveSize(appWidgetId, width, height);
        updateWidget(context, appWidgetManager, appWidgetId);
    }

    void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Goes through onUpdate so a single-widget redraw also injects if needed and re-arms the
        // minute alarm.
        onUpdate(context, appWidgetManager, new int[] {appWidgetId});
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        ensureInjected(context);
        removeWidgetSizes(appWidgetIds);
    }

    void removeWidgetSizes(int[] appWidgetIds) {
        for(int appWidgetId : appWidgetIds) {
            widgetStore.removeSize(appWidgetId);
        }
    }

    private void scheduleUpdates(Context context) {
        DateTime now = DateTime.now(DateTimeZone.UTC);
        // Drops seconds and millis in UTC and adds one minute, so 10:15:42.300 becomes
        // 10:16:00.000.
        DateTime nextMinute = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), now.getHourOfDay(), now.getMinuteOfHour(), DateTimeZone.UTC).plusMinutes(1);

        PendingIntent pi = createUpdatePendingIntent(context);

        // Request code 0, the same explicit intent and FLAG_UPDATE_CURRENT give a matching
        // PendingIntent each time, so this cancel, and the one in onDisabled, replace any earlier
        // schedule.
        alarmManager.cancel(pi);

        // RTC does not wake the device; the alarm fires at the next whole minute and then every
        // 60,000 ms, and each firing reaches onUpdate, which re-arms it.
        alarmManager.setRepeating(AlarmManager.RTC, nextMinute.getMillis(), DateUtils.MINUTE_IN_MILLIS, pi);
    }

    @Override
    public void onDisabled(Context context) {
        ensureInjected(context);
        // Called when the last widget is removed, stopping the minute alarm.
        alarmManager.cancel(createUpdatePendingIntent(context));
    }

    public static Intent createUpdateIntent(Context context) {
        // Explicit to WidgetProvider_, so the alarm reaches this provider directly.
        return new Intent(context, WidgetProvider_.class)
                .setAction("ch.garsavel.timely.widget.UPDATE_ACTION");
    }

    private static PendingIntent createUpdatePendingIntent(Context context) {
        Intent updateIntent = createUpdateIntent(context);
        return PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ensureInjected(context);

        // The layout must exist before updateWidgets renders into it.
        inflateLayout();

        updateWidgets(context, appWidgetManager, appWidgetIds);
        scheduleUpdates(context);
    }

    private void inflateLayout() {
        if(layout == null) {
            // A null root and false leave the view unattached; it is only ever drawn off-screen
            // into a bitmap.
            layout = (WidgetLayout) layoutInflater.inflate(R.layout.widget_content, null, false);
        }
    }

    /**
     * Example: the default 144 by 132 is not short and gives min(62.6, 110), so 62; a short widget
     * 80 high gives 96.
     */
    private int computeDimension(Point size, boolean widgetShort) {
        if(!widgetShort) {
            return (int) Math.min(size.x / 2.3, size.y / 1.2);
        }
        else { // Height does all the work
            return (int) (size.y * 1.2);
        }
    }

    private boolean isNarrow(Point size) {
        return size.x < 180;
    }

    private boolean isShort(Point size) {
        return size.y < 90;
    }

    void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for(int appWidgetId : appWidgetIds) {
            renderWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private void renderWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        Point size = widgetStore.loadSize(appWidgetId);

        // Only x is checked because saveSize writes both keys together; -1 is what loadSize
        // returns for a missing key.
        if(size.x == -1) {
            size.x = defaultWidth;
            size.y = defaultHeight;
        }

        boolean widgetShort = isShort(size);
        // The short flag also chooses which formula computeDimension uses.
        layout.update(DateTime.now(), AlarmUtils.loadNextAlarm(context), isNarrow(size), widgetShort, computeDimension(size, widgetShort));

        // UNSPECIFIED with size 0 lets the layout take its own preferred size, which then becomes
        // the bitmap size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        layout.measure(w, h);

        // Must follow measure so that getWidth and getHeight below return the measured size;
        // createBitmap throws on a zero width or height.
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // ALPHA_8 keeps only the alpha channel, so only the coverage of what is drawn reaches the
        // bitmap, not its colors.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);

        pushBitmap(context, appWidgetManager, appWidgetId, bitmap);
    }

    void pushBitmap(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bitmap bitmap) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        remoteViews.setImageViewBitmap(R.id.widget_content, bitmap);
        // A tap on the widget opens MainActivity_.
        remoteViews.setOnClickPendingIntent(R.id.widget_content, createContentIntent(context));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    private PendingIntent createContentIntent(Context context) {
        Intent intent = new Intent(context, MainActivity_.class);
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
