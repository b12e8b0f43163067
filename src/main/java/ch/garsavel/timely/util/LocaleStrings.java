package ch.garsavel.timely.util;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Short weekday names of a locale, from the platform's locale data.
 */
class LocaleStrings {
    private String[] shortWeekdays;

    LocaleStrings(Context context) {
    }

    /**
     * Switches to the names of locale. False when the platform has none for it.
     */
    boolean applyLocale(Locale locale) {
        shortWeekdays = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        return shortWeekdays[1] != null && shortWeekdays[1].length() > 0;
    }

    /**
     * The name of a day (0 = Monday to 6 = Sunday), after applyLocale.
     */
    String getLocalizedString(int dayOfWeek) {
        return shortWeekdays[(dayOfWeek + 1) % 7 + 1];
    }
}
