/*
 * Fills in the two fragment fields by looking up ids fragment1 and fragment2 in the support
 * fragment manager of the host FragmentActivity, then shows the stopwatch side. If the context is
 * not a FragmentActivity, the lookups return null and the fields stay null.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import ch.garsavel.timely.R;
import ch.garsavel.timely.fragment.StopWatchFragment;
import ch.garsavel.timely.fragment.TimerFragment;

public final class FragmentRotateView_ extends FragmentRotateView { 


    private Context context;

    /**
     * Ensures the fragments are bound at most once, even if onFinishInflate is called again.
     */
    private boolean initialized = false;

    public FragmentRotateView_(Context context) {
        super(context);
        initContext();

    }

    public FragmentRotateView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext();

    }

    public FragmentRotateView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext();

    }

    private void initContext() {
        this.context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
    }

    private void bindFragments() {
        stopWatchFragment = (StopWatchFragment)findFragment(R.id.fragment1);
        timerFragment = (TimerFragment)findFragment(R.id.fragment2);
        // setSide does nothing if either fragment view is still null at this point.
        showStopwatch();
    }


    @Override
    public void onFinishInflate() {

        if (!initialized) {
            initialized = true;
            // Binding happens before the superclass's onFinishInflate runs.
            bindFragments();
        }

        super.onFinishInflate();
    }

    private Fragment findFragment(int fragmentId) {
        if (context instanceof FragmentActivity) {
            return (((FragmentActivity) context).getSupportFragmentManager().findFragmentById(fragmentId));
        }
        return (null);
    }

}
