/*
 * Routes AlarmEditFragment's calls onto a chosen thread or moment before the parent's version
 * runs. onCreate sets resource flags and the saved scrolledOnce flag before the parent's creation.
 * onCreateView keeps the root view, and after the parent's onViewCreated, alarmView is looked up
 * from that root and initFromArguments is called. UI calls are posted to a Handler, loadAlarm and
 * reloadAlarm run through BackgroundExecutor, and fadeInAlarm waits two animation frames. Every
 * wrapper returns before the parent's work runs, so a caller can't expect that work to be finished
 * when the call returns.
 */
package ch.garsavel.timely.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.AlarmEditFragmentView;

public final class AlarmEditFragment_ extends AlarmEditFragment {

    /**
     * Set by onCreateView; until then findViewById returns null for every id.
     */
    private View rootView;
    /**
     * Built with the fragment, so it posts to the looper of the thread that constructed it; each
     * handler.post wrapper below runs the parent's method on a later turn of that looper, in
     * posting order.
     */
    private Handler handler = new Handler();

    private void readResources(Bundle savedInstanceState) {
        // Reads resources before super.onCreate, so the parent's creation code already sees these fields.
        final Resources resources_ = getActivity().getResources();
        this.busy = resources_.getBoolean(R.bool.is_two_pane);
        this.hasBackStack = resources_.getBoolean(R.bool.two_pane_clock_view);
        // A null bundle, as on a first creation, leaves scrolledOnce at its default.
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readResources(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void setupActionBar() {
        this.alarmView = (AlarmEditFragmentView) findViewById(R.id.alarm_edit_fragment);
        this.initFromArguments();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        rootView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        if (rootView == null) {
            // When the parent supplies no view, the layout is inflated here; attachToRoot is false
            // because the fragment manager adds the returned view to viewGroup itself.
            rootView = layoutInflater.inflate(R.layout.alarm_edit_fragment, viewGroup, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated(view, ...), so findViewById can resolve against rootView before
        // initFromArguments uses alarmView.
        setupActionBar();
    }

    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void refreshWithoutAnimation(final FragmentState state) {
        // The parent receives the same state reference later; the caller has already returned by
        // then.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.refreshWithoutAnimation(state);
            }
        });
    }

    @Override
    public void dismissWithAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.dismissWithAnimation();
            }
        });
    }

    @Override
    public void cancelAndRestore() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.cancelAndRestore();
            }
        });
    }

    @Override
    public void rebindState(final FragmentState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.rebindState(state);
            }
        });
    }

    @Override
    public void collapseToCard() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.collapseToCard();
            }
        });
    }

    @Override
    public void close() {
        // Waits 50 ms before the parent's close runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.close();
            }
        }, 50);
    }

    @Override
    public void applyState(final FragmentState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.applyState(state);
            }
        });
    }

    @Override
    public void scheduleDismiss() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.scheduleDismiss();
            }
        });
    }

    @Override
    public void loadAlarm(final boolean fadeIn) {
        // The parent's loadAlarm runs on BackgroundExecutor's threads instead of the caller's, and
        // this returns before loading starts; fadeIn is captured as a final copy for the runnable.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.loadAlarm(fadeIn);
            }
        });
    }

    @Override
    public void reloadAlarm() {
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AlarmEditFragment_.super.reloadAlarm();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stored under "addShown"; restoreState reads the same key, so the two strings must stay
        // equal.
        bundle.putBoolean("addShown", this.scrolledOnce);
    }

    private void restoreState(Bundle retainedState) {
        if (retainedState == null) {
            return;
        }
        // Bundle.getBoolean yields false when the key is absent.
        this.scrolledOnce = retainedState.getBoolean("addShown");
    }

    @Override
    public void fadeInAlarm() {
        // The view from getView() is taken now. Both wrapped runs act on this same reference even if getView()
        // changes later.
        final View view = getView();
        // The outer post runs on the next animation frame and the inner one on the frame after, so
        // the parent's fadeInAlarm starts two frames later; view must be non-null, so call this
        // only while the fragment has a view.
        ViewCompat.postOnAnimation(view, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {
                    @Override
                    public void run() {
                        AlarmEditFragment_.super.fadeInAlarm();
                    }
                });
            }
        });
    }
}
