/*
 * Picks a typeface for a piece of text. It uses GeosansLight.ttf from the cached fonts when every
 * character is ASCII or in the range 0xC0 to 0xFF, and the default typeface otherwise.
 * getDateTypeface applies the same test to today's long date in the device format.
 */
package ch.garsavel.timely.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;

import ch.garsavel.timely.cache.Cache;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FontUtil {

    private Context context;

    private Cache cache;

    @Inject
    public FontUtil(Context context, Cache cache) {
        this.context = context;
        this.cache = cache;
    }

    /**
     * An empty string counts as supported. For example, é (0xE9) passes, while ¡ (0xA1) and any
     * non-Latin letter fail.
     */
    private boolean isSupportedText(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!isAsciiChar(text.charAt(i)) && !isLatin1Char(text.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public Typeface getDateTypeface() {
        return getTypeface(DateFormat.getLongDateFormat(context).format(new Date()));
    }

    public Typeface getTypeface(String text) {
        return isSupportedText(text)
                ? cache.getFonts().getTypeface("GeosansLight.ttf")
                : cache.getFonts().getDefaultTypeface();
    }

    private boolean isAsciiChar(char her) {
        return her <= 127;
    }

    private boolean isLatin1Char(char her) {
        return her >= 0xC0 && her <= 0xFF;
    }
}
