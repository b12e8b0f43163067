/*
 * Reacts to time-zone, locale and time changes by resetting Joda-Time's default zone from
 * java.util.TimeZone's default and then refreshing the registry, which rebuilds formats and
 * notifies its listeners. register and unregister attach this instance to a context for those
 * three broadcasts.
 */
package ch.garsavel.timely.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TimezoneLocaleChangedReceiver extends BroadcastReceiver {
    private TimezoneLocaleChangedRegistry registry;

    @Inject public TimezoneLocaleChangedReceiver(TimezoneLocaleChangedRegistry registry) {
        this.registry = registry;
    }

    public void onReceive(Context context, Intent intent) {
        // The zone is updated before the refresh, so listeners read the new default.
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forTimeZone(TimeZone.getDefault()));
        registry.refresh(context);
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(this, filter);
    }

    public void unregister(Context context) {
        // Android throws IllegalArgumentException if this receiver is not registered with that
        // context.
        context.unregisterReceiver(this);
    }
}
