/*
 * Holds a fixed catalogue of three clock faces, each mapping an integer id to a layout resource
 * and an optional product that unlocks it. The constructor builds the map once and then marks both
 * analog faces as needing the premium pack. Callers look up entries by id, list the ids, or
 * inflate a face's layout, with unknown ids falling back to the digital face.
 */
package ch.garsavel.timely.registry;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.view.ClockView;

import com.google.common.collect.Maps;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ClockRegistry {
    public static final int CLOCK_DIGITAL = 1;
    public static final int CLOCK_ANALOG_SIMPLE = 2;
    public static final int CLOCK_ANALOG = 3;

    /**
     * Keyed by clock id. The map itself is immutable, but its ClockEntry values stay mutable,
     * which is how product gets set after the copy.
     */
    private final ImmutableMap<Integer, ClockEntry> clocks;

    @Inject
    public ClockRegistry() {
        Map<Integer, ClockEntry> map = Maps.newHashMap();
        map.put(CLOCK_DIGITAL, new ClockEntry(CLOCK_DIGITAL, R.layout.digital_clock));
        map.put(CLOCK_ANALOG_SIMPLE, new ClockEntry(CLOCK_ANALOG_SIMPLE, R.layout.analog_clock_simple));
        map.put(CLOCK_ANALOG, new ClockEntry(CLOCK_ANALOG, R.layout.analog_clock));
        // Once copied, no ids can be added or removed after construction.
        this.clocks = ImmutableMap.copyOf(map);
        // Only the default clock face is free.
        clocks.get(CLOCK_ANALOG_SIMPLE).product = Sku.CLOCK_PACK_PREMIUM;
        clocks.get(CLOCK_ANALOG).product = Sku.CLOCK_PACK_PREMIUM;
    }

    /**
     * Unknown ids fall back to the default face, so clockId 7 inflates R.layout.digital_clock.
     * attachToRoot is false, so root only supplies layout parameters and the caller must add the
     * view itself. The cast requires each layout's root view to be a ClockView.
     */
    public ClockView inflateClock(int clockId, ViewGroup root, LayoutInflater inflater) {
        ClockEntry entry =
                hasClock(clockId) ?
                        clocks.get(clockId) :
                        clocks.get(getDefaultClockId());
        return (ClockView) inflater.inflate(entry.getLayoutResId(), root, false);
    }

    public boolean hasClock(int clockId) {
        return clocks.containsKey(clockId);
    }

    /**
     * The entry of the clock, or null for an unknown id.
     */
    public ClockEntry findClock(int clockId) {
        return clocks.get(clockId);
    }

    /**
     * Built-in clocks are always offered, so none is unavailable whatever the flag.
     */
    public boolean isUnavailable(ClockEntry clock, boolean strict) {
        return false;
    }

    /**
     * Returns the map's own immutable key set, here the ids 1, 2 and 3.
     */
    public ImmutableSet<Integer> getClockIds() {
        return clocks.keySet();
    }

    public int getClockCount() {
        return clocks.size();
    }

    public int getDefaultClockId() {
        return CLOCK_DIGITAL;
    }

    /**
     * One clock face: its id, its layout resource and the product that unlocks it. The product
     * stays null unless the registry sets it.
     */
    public static class ClockEntry {
        private final int clockId;
        private final int layoutResId;
        private Sku product;

        /**
         * The constructor is private, so only the registry's constructor creates entries.
         */
        private ClockEntry(int clockId, int layoutResId) {
            this.clockId = clockId;
            this.layoutResId = layoutResId;
        }

        public int getLayoutResId() {
            return layoutResId;
        }

        /**
         * The product that unlocks this clock face, or null for a free one.
         */
        public Sku getProduct() {
            return product;
        }
    }
}
