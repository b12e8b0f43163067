/*
 * Fits TimerStopWatchFragment into the lifecycle: it keeps the view from onCreateView as the root
 * for id lookups, assigns rotateView in onViewCreated and replays any flip that was requested
 * earlier.
 */
package ch.garsavel.timely.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.view.FragmentRotateView;

/**
 * Binds rotateView once the view exists and routes saveRingtone through BackgroundExecutor.execute.
 */
public final class TimerStopWatchFragment_
    extends TimerStopWatchFragment
{

    private View rootView_;

    /**
     * Has an empty body, so the saved state passed from onCreate is unused.
     */
    private void injectExtras_(Bundle args) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        rotateView = ((FragmentRotateView) findViewInRoot(ch.garsavel.timely.R.id.fragmentRotateView));
        // Called right after binding, so a flipSide that came in while rotateView was null takes
        // effect now.
        applyPendingFlip();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // Inflated only when the superclass returns no view; attachToRoot false. The activity's
            // inflater adds the layout's two fragments to the activity, where FragmentRotateView_ looks.
            rootView_ = getActivity().getLayoutInflater().inflate(ch.garsavel.timely.R.layout.timer_stopwatch_fragment, container, false);
        }
        return rootView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Returns null until onCreateView stores the root view.
     */
    public View findViewInRoot(int id) {
        if (rootView_ == null) {
            return null;
        } else {
            return rootView_.findViewById(id);
        }
    }

    @Override
    public void saveRingtone(final RingtoneRegistry.Ringtone ringtone) {
        // The commit runs on a background thread, and this method returns before it finishes.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                TimerStopWatchFragment_.super.saveRingtone(ringtone);
            }

        }
        );
    }

}
