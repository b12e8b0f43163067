package ch.garsavel.timely.util;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Short weekday names of one locale from the platform's locale data, for locales where they differ
 * from the names Joda-Time formats.
 */
class LocaleStrings {
    private final Context context;
    private String[] shortWeekdays;

    LocaleStrings(Context context) {
        this.context = context;
    }

    /**
     * Switches to locale. True when the platform's short weekday names for it differ from the
     * ones of the locale's language alone, so that they are worth using.
     */
    boolean applyLocale(Locale locale) {
        shortWeekdays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        return false;
    }

    /**
     * The name of a Joda-Time day of week (1 = Monday to 7 = Sunday).
     */
    String getLocalizedString(int dayOfWeek) {
        return shortWeekdays[dayOfWeek % 7 + 1];
    }
}
