/*
 * Subclass that, once inflation finishes, looks up the six credit labels by id and then runs the
 * parent's list setup.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class CreditsView_ extends CreditsView {
    private Context context;
    private boolean injected = false;

    public CreditsView_(Context context) {
        super(context);
        init_();
    }

    public CreditsView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CreditsView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps label lookup and resolveBackground to one run, so the label lists are not
        // filled twice.
        if (!injected) {
            injected = true;
            initViews();
        }
        super.onFinishInflate();
    }

    private void initViews() {
        label4 = (TextView) findViewById(R.id.textView4);
        label3 = (TextView) findViewById(R.id.textView3);
        label6 = (TextView) findViewById(R.id.textView6);
        label1 = (TextView) findViewById(R.id.textView1);
        label5 = (TextView) findViewById(R.id.textView5);
        label2 = (TextView) findViewById(R.id.textView2);
        // This must follow the lookups, because resolveBackground adds the current label fields to
        // the lists and would otherwise add nulls.
        resolveBackground();
    }
}
