package ch.garsavel.timely.time;

import com.google.b.b.w;

import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class TimeZoneProvider implements org.a.a.f.f {

    ConcurrentHashMap<String, org.a.a.g> zoneCache = new ConcurrentHashMap<String, org.a.a.g>();
    /**
     * Captured once, when the provider is created.
     */
    w<String> availableIds = w.a(TimeZone.getAvailableIDs());

    @Override
    public org.a.a.g a(String id) {
        if (id == null) return null;

        // UTC is served by the library's own zone instance
        if (id.equals("UTC")) return org.a.a.g.a_4;

        // Each id gets one ZoneInfoTimeZone that later calls reuse, since building one reads the
        // transition table by reflection.
        if (!zoneCache.containsKey(id)) {
            zoneCache.put(id, new ZoneInfoTimeZone(TimeZone.getTimeZone(id)));
        }
        return zoneCache.get(id);
    }

    @Override
    public Set<String> a() {
        return availableIds;
    }
}
