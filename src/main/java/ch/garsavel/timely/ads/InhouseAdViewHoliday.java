/*
 * A holiday in-house ad type that adds nothing beyond InhouseAdView's constructors and click
 * forwarding, existing only as a type of its own.
 */
package ch.garsavel.timely.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows an in-house ad, but for the holidays.
 *
 */
public class InhouseAdViewHoliday extends InhouseAdView {

    public InhouseAdViewHoliday(final Context context) {
        this(context, null);
    }

    public InhouseAdViewHoliday(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InhouseAdViewHoliday(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
