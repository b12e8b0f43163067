/*
 * A concrete TimePickerDialog, created through builder(), whose build attaches an empty argument
 * bundle. onCreate loads the exit animation and duration before the parent runs. Once the view
 * exists, bindViews looks up only the dialog panel, because the picker field was already set in
 * onCreateView, and then calls setUpViews and bindSampler. animateDismiss delays the parent's exit
 * by two animation frames.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;

public final class TimePickerDialog_ extends TimePickerDialog {

    private View rootView;

    /**
     * The animation and duration resource come through getActivity, so the fragment must be
     * attached.
     */
    private void initState(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        // setUpViews reads the positive and negative buttons from dialogView, so this lookup must
        // come first. A missing id leaves it null.
        dialogView = (DialogView) findViewById(R.id.parentPanel);
        setUpViews();
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored so that findViewById can search it.
        rootView = super.onCreateView(inflator, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    /**
     * This returns null until onCreateView has stored the root.
     */
    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        } else {
            return rootView.findViewById(id);
        }
    }

    public static TimePickerDialogBuilder builder() {
        return new TimePickerDialogBuilder();
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view = dialogView;
        // Defer the dismissal by two animation frames.
        ViewCompat.postOnAnimation(view, new Runnable() {

            @Override
            public void run() {
                // The inner post is queued from the first callback, so the exit waits one more
                // frame.
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        // The qualified super call runs the parent's animateDismiss rather than
                        // this override.
                        TimePickerDialog_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    public static class TimePickerDialogBuilder {

        private Bundle args;

        private TimePickerDialogBuilder() {
            // No arguments are taken, and build attaches this bundle empty.
            args = new Bundle();
        }


        public TimePickerDialog build() {
            TimePickerDialog_ fragment_ = new TimePickerDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
