package ch.garsavel.timely.config;

/**
 * Flags fixed when the app is built.
 */
public final class BuildFlags {
    /** Makes every SKU entitled; never set in a released build. */
    public static final boolean UNLOCK_ALL = false;

    private BuildFlags() { }
}
