/*
 * Watches the alarm provider URI and, on each change while at least one widget is placed, sends
 * the widget update broadcast. registerObserver needs ctx and resolver already injected, and must
 * be called on a thread with a Looper because the observer's Handler binds to the calling thread.
 */
package ch.garsavel.timely.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import ch.garsavel.timely.util.AlarmUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WidgetDataListener {
    @Inject Context ctx;
    @Inject AppWidgetManager widgetManager;
    @Inject ContentResolver resolver;

    /**
     * Fixed at construction; getAppWidgetIds with it lists only placed widgets of WidgetProvider_.
     */
    private final ComponentName widgetComponent;

    @Inject
    public WidgetDataListener(Context ctx) {
        widgetComponent = new ComponentName(ctx, WidgetProvider_.class);
    }

    public void registerObserver() {
        // false for notifyForDescendants means only changes reported on exactly this URI, not on
        // child URIs, reach onChange.
        resolver.registerContentObserver(Uri.parse(AlarmUtils.buildProviderUri(ctx)), false, new ContentChangeObserver(new Handler()));
    }

    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // With no placed widgets the change is ignored and nothing is broadcast.
            if(widgetManager.getAppWidgetIds(widgetComponent).length > 0) {
                Intent intent = new Intent("ch.garsavel.timely.widget.UPDATE_ACTION");
                ctx.sendBroadcast(intent);
            }
        }
    }
}
