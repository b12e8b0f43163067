/*
 * Listens for time-zone change broadcasts. On each one it rebuilds Joda-Time's default zone from
 * java.util.TimeZone's current default, ignoring the intent's contents.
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
public class TimezoneBroadcastReceiver extends BroadcastReceiver {
    @Inject public TimezoneBroadcastReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    /**
     * Filters on ACTION_TIMEZONE_CHANGED only. Each call registers this same instance with the
     * given context.
     */
    public void registerForTimezone(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(this, filter);
    }
}
