/*
 * Prepares ClockFragment around its parent's lifecycle steps. Resource values and the saved hidden
 * flag are set before the parent's onCreate, and the view from the parent's onCreateView is kept
 * as the root. After onViewCreated, the three views are looked up and initClocks runs. clockHidden
 * is saved under "isHidden" and read back in onCreate. animateIn and animateOut both wait two
 * animation frames on container before the parent's animation starts.
 */
package ch.garsavel.timely.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.ClockContainerDetatched;
import ch.garsavel.timely.view.ClockPreviewGridView;

/**
 * Binds views and reads resources at the matching lifecycle steps, then routes animations through
 * postOnAnimation.
 */
public final class ClockFragment_ extends ClockFragment {

    private View rootView;

    private void readResources(Bundle savedInstanceState) {
        final Resources resources_ = getActivity().getResources();
        // Read before super.onCreate, so creation and onViewStateRestored(Bundle) already see twoPaneClockView.
        this.twoPaneClockView = resources_.getBoolean(R.bool.two_pane_clock_view);
        // applyTranslation uses this side padding as the hidden margin on API 16 when the detached
        // container has no child.
        this.clockPadding = resources_.getDimensionPixelSize(R.dimen.clock_padding_side);
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readResources(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        this.detachedContainer = (ClockContainerDetatched) findViewById(R.id.detached_clock_container);
        this.container = findViewById(R.id.clock_root_framelayout);
        this.previewGrid = (ClockPreviewGridView) findViewById(R.id.clock_preview_grid);
        // Runs only after all three views are assigned, because initClocks reads previewGrid and
        // detachedContainer.
        initClocks();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    public View findViewById(int id) {
        if (this.rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // onSaveInstanceState and restoreState use the same key, so the two strings must match.
        bundle.putBoolean("isHidden", clockHidden);
    }

    private void restoreState(Bundle retainedState) {
        if (retainedState == null) {
            return;
        }
        // Read during onCreate, so onViewStateRestored already sees the restored value.
        this.clockHidden = retainedState.getBoolean("isHidden");
    }

    @Override
    public void animateIn() {
        // container is captured now and must already be bound, which happens in onViewCreated; the
        // parent's animation starts two frames after this call.
        final View view = this.container;
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        ClockFragment_.super.animateIn();
                    }
                });
            }
        });
    }

    @Override
    public void animateOut() {
        final View view = this.container;
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        ClockFragment_.super.animateOut();
                    }
                });
            }
        });
    }
}
