package ch.garsavel.timely.strings;

import android.text.TextUtils;

/**
 * Lookup map for arbitrary strings.
 */
public abstract class StringLookup {
    public static final StringLookup EMPTY = new NullStringLookup();
    /**
     * Android system properties, such as the debug.* settings set with "adb shell setprop".
     */
    public static final StringLookup SYSTEM_PROPERTIES = new SystemPropertyLookup();

    /**
     * Private constructor: only classes nested in this file can extend StringLookup.
     */
    private StringLookup() {
    }

    protected abstract String lookup(String unit);

    /**
     * If the mapping is empty, return the backup value instead
     * @param key key.
     * @param backup backup value.
     * @return the string or the backup string if the string is null or empty.
     */
    public String getOrDefault(final String key, final String backup) {
        final String toReturn = lookup(key);

        // Null and empty results are treated the same, so an empty mapping falls back to backup.
        if (TextUtils.isEmpty(toReturn)) {
            return backup;
        } else {
            return toReturn;
        }
    }

    private static class NullStringLookup extends StringLookup {
        @Override
        public String lookup(final String unit) {
            return null;
        }
    }

    /**
     * android.os.SystemProperties is hidden from apps, so it is reached by reflection; where it
     * can't be reached, every key reads as unset.
     */
    private static class SystemPropertyLookup extends StringLookup {
        @Override
        public String lookup(final String unit) {
            try {
                return (String) Class.forName("android.os.SystemProperties")
                        .getMethod("get", String.class).invoke(null, unit);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
