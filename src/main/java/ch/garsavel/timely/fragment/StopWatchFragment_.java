/*
 * Binds the stopwatch fragment's view fields. It keeps the root view returned by onCreateView, and
 * in onViewCreated it looks up the scroll view, lap list, clock and buttons by id inside that
 * root, wires the action button to onActionClick, then calls updateVisibility. Because lookups
 * return null until the root is stored, binding must not happen before onCreateView.
 */
package ch.garsavel.timely.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.LapListView;
import ch.garsavel.timely.view.StartStopImageButton;
import ch.garsavel.timely.view.StopWatchClockView;

public final class StopWatchFragment_ extends StopWatchFragment {
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState_) {
        // State is restored before the superclass onCreate runs; restoreState has an empty body.
        restoreState(savedInstanceState_);
        super.onCreate(savedInstanceState_);
    }

    private void bindViews() {
        this.scrollView = ((ScrollView) findViewInRoot(R.id.lapListScrollView));
        this.lapList = ((LapListView) findViewInRoot(R.id.lapListView));
        this.clockView = ((StopWatchClockView) findViewInRoot(R.id.stopWatchClock));
        this.startStopButton = ((StartStopImageButton) findViewInRoot(R.id.startStop));
        this.actionButton = ((ImageButton) findViewInRoot(R.id.actionButton));

        // The click listener is attached only if the layout contains an actionButton view.
        View localView = findViewInRoot(R.id.actionButton);
        if (localView != null) {
            localView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    StopWatchFragment_.this.onActionClick();
                }
            });
        }

        updateVisibility();
    }

    public View onCreateView(LayoutInflater inflater_, ViewGroup container_, Bundle savedInstanceState_) {
        this.contentView_ = super.onCreateView(inflater_, container_, savedInstanceState_);
        return this.contentView_;
    }

    public void onViewCreated(View view_, Bundle savedInstanceState_) {
        super.onViewCreated(view_, savedInstanceState_);
        bindViews();
    }

    /**
     * Searches only within the stored root, so views outside this fragment's layout are never
     * found.
     */
    public View findViewInRoot(int id_) {
        if (this.contentView_ == null) {
            return null;
        }

        return this.contentView_.findViewById(id_);
    }

    private void restoreState(Bundle savedInstanceState_) {}
}
