/*
 * A concrete SonyWarningDialogFragment, created through builder(), whose build attaches an empty
 * argument bundle. onCreate loads the exit animation and duration before the parent runs. Once the
 * view exists, bindViews finds the warning text, link and dialog panel in the stored root view,
 * then calls setUpViews and bindSampler in that order. animateDismiss delays the parent's exit by
 * two animation frames.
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

public final class SonyWarningDialogFragment_ extends SonyWarningDialogFragment {

    private View rootView;

    /**
     * The animation and duration resource are loaded through getActivity, so the fragment must
     * already be attached.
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
        // These ids are searched in the root, which holds the dialog panel and the inflated
        // warning layout. A missing id leaves its field null.
        messageView = (AlertTextView) findViewById(R.id.warning_text);
        linkView = (ColorableTextView) findViewById(R.id.warning_link);
        dialogView = (DialogView) findViewById(R.id.parentPanel);
        // setUpViews uses messageView, linkView and dialogView, so all three must be bound before
        // this call.
        setUpViews();
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept for findViewById.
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

    public static SonyWarningDialogBuilder builder() {
        return new SonyWarningDialogBuilder();
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view = dialogView;
        // Defer the dismissal by two animation frames.
        ViewCompat.postOnAnimation(view, new Runnable() {

            @Override
            public void run() {
                // The inner post is queued from the outer callback, which pushes the exit back by
                // a second frame.
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        // The qualified super call targets the parent's animateDismiss, so the
                        // delay is applied only once.
                        SonyWarningDialogFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    public static class SonyWarningDialogBuilder {

        private Bundle args;

        private SonyWarningDialogBuilder() {
            // The dialog needs no arguments, and build attaches this bundle empty.
            args = new Bundle();
        }


        public SonyWarningDialogFragment build() {
            SonyWarningDialogFragment_ fragment_ = new SonyWarningDialogFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
