/*
 * Binds AboutFragmentView's child views by resource id once inflation finishes, then wires them up
 * through registerListeners. The alreadyInflated_ flag limits binding to the first onFinishInflate
 * call.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

/** Subclass of {@link AboutFragmentView} that binds its child views after inflation. */
public final class AboutFragmentView_ extends AboutFragmentView {
    private Context context_;

    private boolean alreadyInflated_ = false;

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) { }
    }

    public AboutFragmentView_(Context context) {
        super(context);
        init_();
    }

    public AboutFragmentView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public AboutFragmentView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Binding happens before super.onFinishInflate, so the fields are already set when the
            // framework's own inflation handling runs.
            bindViews();
        }
        super.onFinishInflate();
    }

    private void bindViews() {
        // Each lookup searches this view's hierarchy; an id missing from the layout leaves its
        // field null.
        creditsText = (TextView) findViewById(R.id.credits_text);
        timelyText = (TextView) findViewById(R.id.timely_text);
        privacyText = (TextView) findViewById(R.id.privacy_text);
        twitterButton = findViewById(R.id.twitter_button);
        divider = findViewById(R.id.divider);
        icon = findViewById(R.id.icon_view);
        fbButton = findViewById(R.id.fb_button);
        openSourceText = (TextView) findViewById(R.id.open_source_text);
        plusButton = findViewById(R.id.plus_button);
        sendFeedbackText = (TextView) findViewById(R.id.send_feedback_text);
        tosText = (TextView) findViewById(R.id.tos_text);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
        garsavelText = (TextView) findViewById(R.id.garsavel_text);
        rateApplicationText = (TextView) findViewById(R.id.rate_application_text);
        versionText = (TextView) findViewById(R.id.version_text);

        // Must come after every lookup above, because registerListeners dereferences these fields
        // and would throw on any that stayed null.
        registerListeners();
    }

}
