package ch.garsavel.timely.time;

import com.google.common.collect.ImmutableSet;

import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class TimeZoneProvider implements org.joda.time.tz.Provider {

    ConcurrentHashMap<String, org.joda.time.DateTimeZone> zoneCache = new ConcurrentHashMap<String, org.joda.time.DateTimeZone>();
    /**
     * Captured once, when the provider is created.
     */
    ImmutableSet<String> availableIds = ImmutableSet.copyOf(TimeZone.getAvailableIDs());

    @Override
    public org.joda.time.DateTimeZone getZone(String id) {
        if (id == null) return null;

        // UTC is served by the library's own zone instance
        if (id.equals("UTC")) return org.joda.time.DateTimeZone.UTC;

        // Each id gets one ZoneInfoTimeZone that later calls reuse, since building one reads the
        // transition table by reflection (from the zone's java.time rules where the zone is not the
        // platform's ZoneInfo, as on a host).
        if (!zoneCache.containsKey(id)) {
            TimeZone zone = TimeZone.getTimeZone(id);
            // The platform answers GMT for an offset id such as "+02:00"; Joda then parses it itself.
            if (zone.getID().equals("GMT") && (id.startsWith("+") || id.startsWith("-"))) return null;
            zoneCache.put(id, new ZoneInfoTimeZone(zone));
        }
        return zoneCache.get(id);
    }

    @Override
    public Set<String> getAvailableIDs() {
        return availableIds;
    }
}
