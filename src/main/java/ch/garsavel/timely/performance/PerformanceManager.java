package ch.garsavel.timely.performance;

import ch.garsavel.timely.preference.AllUsersSharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The animation performance level of the device: LOW, MEDIUM or HIGH (0, 50, 100, the values of
 * the settings list). The first-run benchmark measures it, the user may change it in the
 * settings; it is kept in the all-users preferences and mapped here to the parameters of the
 * background effects.
 */
@Singleton
public class PerformanceManager {
    static final String PREF_KEY_PERFORMANCE_LEVEL = "pref_key_performance_level";

    public static final int LOW = 0;
    public static final int MEDIUM = 50;
    public static final int HIGH = 100;

    /**
     * Mean frame times (ns) of the benchmark below which the device counts as HIGH or MEDIUM:
     * 25 ms is 40 frames per second, 40 ms is 25.
     */
    static final long HIGH_MAX_FRAME_NANOS = 25000000L;
    static final long MEDIUM_MAX_FRAME_NANOS = 40000000L;

    private final AllUsersSharedPreferences allUserPrefs;
    private final PerformanceLevelChangedRegistry registry;

    @Inject
    public PerformanceManager(AllUsersSharedPreferences allUserPrefs, PerformanceLevelChangedRegistry registry) {
        this.allUserPrefs = allUserPrefs;
        this.registry = registry;
    }

    /**
     * True until a level is stored, so the benchmark runs once.
     */
    public boolean isFirstRun() {
        return !allUserPrefs.contains(PREF_KEY_PERFORMANCE_LEVEL);
    }

    /**
     * HIGH until a level is stored, which matches the effects' own defaults.
     */
    public int getPerformanceLevel() {
        return allUserPrefs.getInt(PREF_KEY_PERFORMANCE_LEVEL, HIGH);
    }

    /**
     * The level the user picked in the settings or the benchmark measured for this device.
     */
    public void setPerformanceLevel(int level) {
        int oldLevel = getPerformanceLevel();
        allUserPrefs.edit().putInt(PREF_KEY_PERFORMANCE_LEVEL, level).apply();
        if (level != oldLevel) {
            registry.notifyLevelChanged(level);
        }
    }

    /**
     * The level for the benchmark's mean frame time in nanoseconds.
     */
    public static int levelFromUptime(long frameNanos) {
        if (frameNanos < HIGH_MAX_FRAME_NANOS) {
            return HIGH;
        } else if (frameNanos < MEDIUM_MAX_FRAME_NANOS) {
            return MEDIUM;
        }
        return LOW;
    }

    /**
     * The level rounded down to LOW, MEDIUM or HIGH; the circle effect takes it as the largest
     * ripple start size in pixels, so LOW shows no ripples.
     */
    public static int levelToBucket(int level) {
        if (level >= HIGH) {
            return HIGH;
        } else if (level >= MEDIUM) {
            return MEDIUM;
        }
        return LOW;
    }

    /**
     * The gradient's fade scale: the seam is width / scale wide, 0 turns the fade off.
     */
    public static float levelToMultiplier(int level) {
        switch (levelToBucket(level)) {
            case HIGH:
                return 2f;
            case MEDIUM:
                return 4f;
            default:
                return 0f;
        }
    }

    /**
     * Whether the bubbles are shown.
     */
    public static boolean isHighPerformance(int level) {
        return level >= HIGH;
    }

    /**
     * How long a bubble field keeps spawning, in ms: 2000 at HIGH.
     */
    public static int levelToDelayMillis(int level) {
        return level * 20;
    }

    /**
     * The number of dots: 2 at LOW up to 15 at HIGH.
     */
    public static int scaleToTwoToFifteen(int level) {
        return 2 + (13 * level) / HIGH;
    }

    /**
     * The number of beams: 5 at LOW up to 30 at HIGH.
     */
    public static int scaleToFiveToThirty(int level) {
        return 5 + (25 * level) / HIGH;
    }
}
