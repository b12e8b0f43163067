/*
 * Loads the separator color in its constructors and, on the first onFinishInflate only, looks up
 * the separator, done and overflow views and then calls bindListeners.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import ch.garsavel.timely.R;

/** Subclass of {@link AlarmEditActionBarView} that loads its resources and binds its child views. */
public final class AlarmEditActionBarView_ extends AlarmEditActionBarView {
    private Context context_;

    private boolean alreadyInflated_ = false;

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) { }
        // Set during construction, so it is ready before bindListeners applies it after inflation.
        separatorColor = context_.getResources().getColor(R.color.separator_background);
    }

    public AlarmEditActionBarView_(Context context) {
        super(context);
        init_();
    }

    public AlarmEditActionBarView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }

    private void bindViews() {
        separator = findViewById(R.id.separator);
        done = findViewById(R.id.action_done);
        overflow = findViewById(R.id.action_overflow);

        // Runs after all three lookups; if an id is missing from the layout, its field stays null
        // and bindListeners throws.
        this.bindListeners();
    }

}
