/*
 * Builds SettingsFragment: onCreate gets a LayoutInflater from the activity before the base
 * onCreate runs, and onCreateView inflates the settings layout when the superclass returns none.
 * onViewCreated binds the root, scroll view, preference list and touch blocker before calling
 * setupView. bindSettings, animateIn and animateOut are posted to a Handler on the fragment's
 * creating thread, while loadSettings runs on a background executor, off the thread that works
 * with the views.
 */
package ch.garsavel.timely.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.view.ObservableScrollView;

import java.util.List;

public final class SettingsFragment_
        extends SettingsFragment {

    private Handler handler_ = new Handler();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // LayoutInflater instanciation
        inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
        // The inflater is assigned first so the base onCreate can already use it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.settings_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = (View) findViewById(R.id.view);
        scrollView = (ObservableScrollView) findViewById(R.id.preference_scroll);
        prefContainer = (LinearLayout) findViewById(android.R.id.list);
        touchBlocker = (View) findViewById(R.id.contrast_decreaser);
        // setupView runs only after all four view fields are bound.
        setupView();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Returns null before onCreateView has produced a view.
        return (View) contentView_.findViewById(id);
    }

    @Override
    public void bindSettings(final Settings newSettings, final List<Device> newDevices) {
        // The arguments are final so the posted runnable can capture them; binding then happens on
        // the handler's thread whatever thread called this.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SettingsFragment_.super.bindSettings(newSettings, newDevices);
            }
        });
    }

    @Override
    public void animateIn(final Animator.AnimatorListener animateOutListener) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SettingsFragment_.super.animateIn(animateOutListener);
            }
        });
    }

    @Override
    public void animateOut(final Animator.AnimatorListener listener) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                SettingsFragment_.super.animateOut(listener);
            }
        });
    }

    @Override
    public void loadSettings() {
        // The superclass's loadSettings runs on a background thread, not on the caller's.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SettingsFragment_.super.loadSettings();
            }
        });
    }
}
