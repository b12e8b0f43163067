/*
 * A concrete TimezoneInfoDialogFragment, created through builder(), whose build attaches an empty
 * argument bundle. Before the parent's onCreate, onCreate loads the exit animation and duration
 * and reads the optional "dontDismissOnPositive" argument into keepOpen. Once the view exists,
 * bindViews finds the dialog panel and alert text in the stored root view, then calls bindContent
 * and bindSampler. animateDismiss delays the parent's exit by two animation frames.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;

public final class TimezoneInfoDialogFragment_ extends TimezoneInfoDialogFragment {

    private View rootView;

    /**
     * This runs before super.onCreate, so keepOpen is already set from the arguments when the
     * parent's callbacks run.
     */
    private void initState(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
        readArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        dialogView = (DialogView) findViewById(R.id.parentPanel);
        // bindContent comes after both lookups, so it can use dialogView and alertText. A missing
        // id leaves its field null.
        alertText = (AlertTextView) findViewById(R.id.alert_text_view);
        bindContent();
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept so that findViewById can search it.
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

    public static TimezoneInfoDialogBuilder builder() {
        return new TimezoneInfoDialogBuilder();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The key is set only if a caller put it into the arguments. builder() adds no keys,
            // so a fragment built with it keeps keepOpen at its default.
            if (args_.containsKey("dontDismissOnPositive")) {
                try {
                    keepOpen = args_.getBoolean("dontDismissOnPositive");
                } catch (ClassCastException e) {
                    Log.e("TimezoneInfoDialogFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view = dialogView;
        // Defer the dismissal by two animation frames.
        ViewCompat.postOnAnimation(view, new Runnable() {

            @Override
            public void run() {
                // The inner post is queued from the first callback, which adds a second frame of
                // delay.
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        // The qualified super call runs the parent's animateDismiss, not this
                        // override.
                        TimezoneInfoDialogFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    public static class TimezoneInfoDialogBuilder {

        private Bundle args;

        private TimezoneInfoDialogBuilder() {
            // build attaches this bundle with no entries.
            args = new Bundle();
        }


        public TimezoneInfoDialogFragment build() {
            TimezoneInfoDialogFragment_ fragment_ = new TimezoneInfoDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
