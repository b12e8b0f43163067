package ch.garsavel.timely.config;

/**
 * Build switches of the app.
 */
public final class AppFlags {
    /** Switches the referral sync off. */
    public static final boolean disabled = false;

    private AppFlags() {
    }
}
