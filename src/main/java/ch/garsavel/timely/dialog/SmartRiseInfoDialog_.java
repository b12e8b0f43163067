/*
 * A concrete SmartRiseInfoDialog, created through builder(), whose build attaches an empty
 * argument bundle. onCreate loads the exit animation and duration before the parent runs. Once the
 * view exists, bindViews finds the message text, sun view and dialog panel in the stored root
 * view, then calls setUpViews and bindSampler in that order. animateDismiss delays the parent's
 * exit by two animation frames.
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
import ch.garsavel.timely.view.SmartRiseSunView;

public final class SmartRiseInfoDialog_ extends SmartRiseInfoDialog {

    private View rootView;

    /**
     * This needs an attached activity, since the animation and the duration resource are both
     * loaded through getActivity.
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
        // The lookups search the root that holds both the dialog panel and the inflated
        // smart_rise_dialog_content. A missing id leaves its field null.
        messageView = (AlertTextView) findViewById(R.id.alert_text_view);
        sunView = (SmartRiseSunView) findViewById(R.id.smart_rise_sun);
        dialogView = (DialogView) findViewById(R.id.parentPanel);
        // setUpViews dereferences messageView and dialogView, so it runs only after these lookups.
        setUpViews();
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored so that findViewById can search it later.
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

    public static SmartRiseInfoDialogBuilder builder() {
        return new SmartRiseInfoDialogBuilder();
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view = dialogView;
        // Defer the dismissal by two animation frames.
        ViewCompat.postOnAnimation(view, new Runnable() {

            @Override
            public void run() {
                // The inner post is queued from the outer callback, which defers the exit by a
                // second frame.
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        // The qualified super call reaches the parent's animateDismiss, so this
                        // override does not run again.
                        SmartRiseInfoDialog_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    public static class SmartRiseInfoDialogBuilder {

        private Bundle args;

        private SmartRiseInfoDialogBuilder() {
            // The dialog takes no arguments, but build still attaches this empty bundle.
            args = new Bundle();
        }


        public SmartRiseInfoDialog build() {
            SmartRiseInfoDialog_ fragment_ = new SmartRiseInfoDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
