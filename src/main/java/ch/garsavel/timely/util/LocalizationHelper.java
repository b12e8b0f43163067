/*
 * Creates one LocaleStrings from the context and passes string lookups and locale changes on to
 * it, returning its results unchanged.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalizationHelper {

    private LocaleStrings localeStrings;

    @Inject
    public LocalizationHelper(Context context) {
        localeStrings = new LocaleStrings(context);
    }

    public String getLocalizedString(int stringId) {
        return localeStrings.getLocalizedString(stringId);
    }

    public boolean applyLocale(Locale locale) {
        return localeStrings.applyLocale(locale);
    }

}
