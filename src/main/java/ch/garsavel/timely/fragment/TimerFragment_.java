/*
 * Binds TimerFragment's button and clock fields to views in the inflated layout after
 * onViewCreated. It wires the reset button to onStartStopClick and the plus button to
 * animateSetTime, then calls updateVisibility. The view returned by the superclass onCreateView is
 * kept as the root for every id lookup.
 */
package ch.garsavel.timely.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import ch.garsavel.timely.view.StartStopImageButton;
import ch.garsavel.timely.view.StopWatchClockView;

public final class TimerFragment_
    extends TimerFragment
{

    private View rootView_;

    /**
     * Has an empty body, so the saved state passed to it is ignored.
     */
    private void injectExtras_(Bundle args) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        // An id missing from the layout leaves its field null.
        plusButton = ((Button) findViewInRoot(ch.garsavel.timely.R.id.plusButton));
        resetButton = ((ImageButton) findViewInRoot(ch.garsavel.timely.R.id.resetButton));
        startStopButton = ((StartStopImageButton) findViewInRoot(ch.garsavel.timely.R.id.startStop));
        clockView = ((StopWatchClockView) findViewInRoot(ch.garsavel.timely.R.id.timerClock));
        {
            View resetButton_ = findViewInRoot(ch.garsavel.timely.R.id.resetButton);
            if (resetButton_!= null) {
                resetButton_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TimerFragment_.this.onStartStopClick();
                    }

                }
                );
            }
        }
        {
            View plusButton_ = findViewInRoot(ch.garsavel.timely.R.id.plusButton);
            if (plusButton_!= null) {
                plusButton_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TimerFragment_.this.animateSetTime();
                    }

                }
                );
            }
        }
        // Comes last because updateVisibility uses the four view fields assigned above.
        updateVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No fallback inflation here, because TimerFragment.onCreateView always inflates its own
        // layout.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        return rootView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Returns null until onCreateView stores the root, and also when the id is not in the layout.
     */
    public View findViewInRoot(int id) {
        if (rootView_ == null) {
            return null;
        } else {
            return rootView_.findViewById(id);
        }
    }

}
