/*
 * An in-house ad that invites regular users to upgrade, showing two texts loaded from HTML string
 * resources; the text views are bound by its subclass.
 */
package ch.garsavel.timely.ads;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

/**
 * Shows an in-house ad about go to premium for regular Timely users.
 *
 */
public class InhouseAdViewNormal extends InhouseAdView {
    TextView upgradeToProText;
    TextView likeTimelyText;

    public InhouseAdViewNormal(final Context context) {
        this(context, null);
    }

    public InhouseAdViewNormal(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InhouseAdViewNormal(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both text fields must already be bound, as InhouseAdViewNormal_ does before calling this.
     * Parsing the strings as HTML lets their markup show as styled text.
     */
    void bindText() {
        likeTimelyText.setText(Html.fromHtml(getResources().getString(R.string.like_timely_text)));
        upgradeToProText.setText(Html.fromHtml(getResources().getString(R.string.upgrade_to_pro_text)));
    }
}
