package ch.garsavel.timely.time;

import android.content.res.AssetManager;

/**
 * Runs before Joda-Time is pointed at TimeZoneProvider. That provider builds every zone from the
 * platform's java.util.TimeZone and reads no asset, so there is no time-zone data to load or
 * prepare here.
 */
public final class TimeZoneDataLoader {
    private TimeZoneDataLoader() {
    }

    public static void init(AssetManager assets) {
    }
}
