/*
 * Redraws every placed widget after time, time zone, locale or package-replacement broadcasts,
 * first resetting the Joda default zone and the am/pm formats and then sending the widget update
 * action.
 */
package ch.garsavel.timely.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;
import ch.garsavel.timely.util.AmPmHelper;

import java.util.TimeZone;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;

public class ChangedBroadcastReceiver extends BaseBroadcastReceiver {
    @Inject AppWidgetManager widgetManager;
    @Inject AmPmHelper amPmHelper;

    ComponentName widgetComponent;
    
    private void initialize(Context context) {
        // A null widgetManager marks an instance not yet injected, so injection and the
        // ComponentName happen once per receiver instance.
        if(widgetManager == null) {
            super.inject(context);

            widgetComponent = new ComponentName(context, WidgetProvider_.class);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        initialize(context);
        
        if(Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) 
        || Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())
        || Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())
        || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // An empty array means no widget is placed, and the receiver does nothing further.
            int[] ids = widgetManager.getAppWidgetIds(widgetComponent);

            if(ids.length > 0) {
                // Joda-Time keeps its own default zone apart from java.util.TimeZone, so without
                // this reset redrawn widgets would keep the old zone.
                DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
                amPmHelper.initFormats(context);
                // The action WidgetProvider.onReceive answers by redrawing all widgets; formats
                // are reset beforehand so that redraw uses them.
                context.sendBroadcast(new Intent("ch.garsavel.timely.widget.UPDATE_ACTION"));
            }
        }
    }

}
