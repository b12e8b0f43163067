/*
 * Binds SettingsActionBarView's children after inflation. onFinishInflate looks up the title and
 * up button views by id and then turns on the bar's click forwarding, so both fields are set
 * before the parent class uses them.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class SettingsActionBarView_ extends SettingsActionBarView {

    private Context context_;
    private boolean alreadyInflated_ = false;

    public SettingsActionBarView_(Context context) {
        super(context);
        init_();
    }

    public SettingsActionBarView_(Context context, AttributeSet attr) {
        super(context, attr);
        init_();
    }

    public SettingsActionBarView_(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }

    private void rebind() {
        // findViewById returns null if the inflated layout lacks these ids, and the later
        // setTitleRes or updateTextColors calls would then fail.
        title = ((TextView) findViewById(R.id.title));
        upButton = ((ImageView) findViewById(R.id.up_button));

        registerClickListener();
    }

    @Override
    public void onFinishInflate() {
        // The flag makes binding happen only once, even if onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            rebind();
        }

        super.onFinishInflate();
    }
}
