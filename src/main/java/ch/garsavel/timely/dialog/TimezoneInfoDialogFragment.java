/*
 * An alert dialog whose message, title and close button all come from resources; the message
 * resource is HTML rendered as styled text.
 */
package ch.garsavel.timely.dialog;

import android.text.Html;

import ch.garsavel.timely.R;

public class TimezoneInfoDialogFragment extends BaseAlertDialogFragment {

    @Override
    protected CharSequence getMessage() {
        return Html.fromHtml(getResources().getString(R.string.timezone_warning_message));
    }

    @Override
    protected int getTitleRes() {
        return R.string.timezone_warning_title;
    }

    @Override
    protected int getPositiveButtonRes() {
        return R.string.close;
    }

}
