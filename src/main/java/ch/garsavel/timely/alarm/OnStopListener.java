package ch.garsavel.timely.alarm;

/**
 * Told by TimezoneLocaleChangedRegistry that the time zone or the locale changed. A listener
 * overrides the one method it needs; by default onTimezoneLocaleChanged calls the other two.
 */
public interface OnStopListener {
    default void onTimezoneLocaleChanged() {
        onTimezoneChanged();
        onLocaleChanged();
    }

    default void onTimezoneChanged() {
    }

    default void onLocaleChanged() {
    }
}
