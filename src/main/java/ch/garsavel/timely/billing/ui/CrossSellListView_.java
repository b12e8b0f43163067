/*
 * Supplies CrossSellListView with its LayoutInflater, taken from the context's system service in
 * init, which both constructors call. onFinishInflate runs its after-inject step once.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public final class CrossSellListView_ extends CrossSellListView {

    private boolean viewsInjected = false;
    private Context context;


    public CrossSellListView_(Context context) {
        super(context);
        init();
    }

    public CrossSellListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        context = getContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = ((Activity) context);
        }
        // setItems inflates every row with this inflater.
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    private void afterInject() {
    }

    @Override
    public void onFinishInflate() {
        if (!viewsInjected) {
            viewsInjected = true;
            afterInject();
        }
        super.onFinishInflate();
    }
}
