/*
 * Binds the two preview text fields by id once inflation is finished. The injected_ flag limits
 * the lookup to one run, and it happens before super.onFinishInflate so the fields are set before
 * any layout calls applyTheme.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class ChallengePreviewView_
    extends ChallengePreviewView
{

    private Context context_;
    private boolean injected_ = false;

    public ChallengePreviewView_(Context context) {
        super(context);
        init_();
    }

    public ChallengePreviewView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ChallengePreviewView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity _activity = ((Activity) context_);
        }
    }

    private void bindViews() {
        // Both ids must exist among the inflated children, or the field stays null and the first
        // themed layout throws.
        previewText = ((TextView) findViewById(R.id.challenge_preview_text));
        preview = ((TextView) findViewById(R.id.challenge_preview));
    }

    @Override
    public void onFinishInflate() {
        if (!injected_) {
            injected_ = true;
            bindViews();
        }
        super.onFinishInflate();
    }
}
