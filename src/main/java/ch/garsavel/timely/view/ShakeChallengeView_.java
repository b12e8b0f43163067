/*
 * Binds ShakeChallengeView's image and text children by id the first time inflation finishes. The
 * parent's onMeasure and onLayout dereference these fields directly.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class ShakeChallengeView_ extends ShakeChallengeView {

    private Context context_;
    private boolean alreadyInflated_ = false;

    public ShakeChallengeView_(Context context) {
        super(context);
        init_();
    }

    public ShakeChallengeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ShakeChallengeView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = (Activity) context_;
        }
    }

    private void rebind() {
        // A layout without these ids would leave the fields null, and the parent's onMeasure would
        // then fail.
        shakeImageView = ((MipMapImageView) findViewById(R.id.shake_image_view));
        shakeText = ((TextView) findViewById(R.id.shake_text));

    }

    @Override
    public void onFinishInflate() {
        // Guards against binding twice if onFinishInflate is called repeatedly.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            rebind();

        }

        super.onFinishInflate();
    }
}
