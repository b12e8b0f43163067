/*
 * Concrete license list that, once inflation finishes, looks up the labels with ids textView1
 * through textView16 into licenseLabel1 through licenseLabel16 and then sorts them into the left
 * and right lists. The initialized flag limits this to one pass, which runs before the parent's
 * onFinishInflate.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.garsavel.timely.R;

public final class LicensesView_ extends LicensesView {
    private boolean initialized = false;

    private Context context;


    public LicensesView_(Context context) {
        super(context);
        initLicensesView();
    }

    public LicensesView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLicensesView();
    }

    public LicensesView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLicensesView();
    }

    private void initLicensesView() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    private void bindLabels() {
        licenseLabel3 = (TextView) findViewById(R.id.textView3);
        licenseLabel6 = (TextView) findViewById(R.id.textView6);
        licenseLabel11 = (TextView) findViewById(R.id.textView11);
        licenseLabel15 = (TextView) findViewById(R.id.textView15);
        licenseLabel1 = (TextView) findViewById(R.id.textView1);
        licenseLabel5 = (TextView) findViewById(R.id.textView5);
        licenseLabel8 = (TextView) findViewById(R.id.textView8);
        licenseLabel2 = (TextView) findViewById(R.id.textView2);
        licenseLabel13 = (TextView) findViewById(R.id.textView13);
        licenseLabel7 = (TextView) findViewById(R.id.textView7);
        licenseLabel10 = (TextView) findViewById(R.id.textView10);
        licenseLabel4 = (TextView) findViewById(R.id.textView4);
        licenseLabel12 = (TextView) findViewById(R.id.textView12);
        licenseLabel14 = (TextView) findViewById(R.id.textView14);
        licenseLabel9 = (TextView) findViewById(R.id.textView9);
        licenseLabel16 = (TextView) findViewById(R.id.textView16);

        // Called only after every lookup, because it copies the field references; the order of the
        // lookups above does not matter.
        resolveBackground();
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second bind if onFinishInflate is called again.
        if (!initialized) {
            initialized = true;
            bindLabels();
        }
        super.onFinishInflate();
    }

}
