/*
 * Supplies the provider's system services and moves its work off the receiving call. onReceive
 * records the context and fetches the layout inflater and alarm manager, then runs the normal
 * receive path. Size saving, size removal and rendering of all widgets run through
 * BackgroundExecutor, while single-widget updates and bitmap pushes are posted to a Handler, so a
 * redraw renders on a background thread and hands each bitmap back to the handler's thread.
 */
package ch.garsavel.timely.widget;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;

public final class WidgetProvider_
    extends WidgetProvider
{
    /**
     * This is the class named in every ComponentName. Its overrides move calls onto handler or
     * hand them to BackgroundExecutor.execute as Runnables.
     */
    private Context context;
    /**
     * Bound to the Looper of the thread that creates this provider.
     */
    private Handler handler = new Handler();

    private void initServices() {
        // The strings are the values of Context.LAYOUT_INFLATER_SERVICE and Context.ALARM_SERVICE.
        layoutInflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        alarmManager = ((AlarmManager) context.getSystemService("alarm"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Must come before super.onReceive, whose paths inflate the layout and schedule alarms
        // with these services.
        initServices();
        super.onReceive(context, intent);
    }

    @Override
    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WidgetProvider_.super.updateWidget(context, appWidgetManager, appWidgetId);
            }

        });
    }

    @Override
    public void pushBitmap(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final Bitmap bitmap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WidgetProvider_.super.pushBitmap(context, appWidgetManager, appWidgetId, bitmap);
            }

        });
    }

    @Override
    public void saveSizeAndUpdate(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final int width, final int height) {
        // The store write runs on the background thread and then posts updateWidget, so the redraw
        // starts only after the new size is saved.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WidgetProvider_.super.saveSizeAndUpdate(context, appWidgetManager, appWidgetId, width, height);
            }

        });
    }

    @Override
    public void removeWidgetSizes(final int[] appWidgetIds) {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WidgetProvider_.super.removeWidgetSizes(appWidgetIds);
            }

        });
    }

    @Override
    public void updateWidgets(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetIds[]) {
        // This returns at once, so onUpdate's following scheduleUpdates can run before rendering
        // finishes.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WidgetProvider_.super.updateWidgets(context, appWidgetManager, appWidgetIds);
            }

        });
    }
}
