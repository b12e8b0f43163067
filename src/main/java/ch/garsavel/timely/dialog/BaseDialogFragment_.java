/*
 * Concrete base dialog fragment that fills in the fields the base class expects. initFields loads
 * the exit animation and its duration before super.onCreate runs. onCreateView keeps the root
 * view, and onViewCreated looks up dialogView in it and binds the sampler. animateDismiss defers
 * the base exit animation by two animation frames.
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

public final class BaseDialogFragment_ extends BaseDialogFragment {

    /**
     * Null until onCreateView returns; findView depends on it.
     */
    private View rootView;

    /**
     * Runs before super.onCreate, so the animation fields are set before any superclass code.
     */
    private void initFields(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initFields(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews() {
        dialogView = (DialogView) findView(R.id.parentPanel);
        // Needs dialogView assigned on the line before, since bindSampler sets its background.
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    public View findView(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view1 = dialogView;
        // Each postOnAnimation defers to the next animation frame, so nesting two of them starts
        // the exit animation two frames after the request; view1 fixes the view at request time.
        ViewCompat.postOnAnimation(view1, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(view1, new Runnable() {
                    @Override
                    public void run() {
                        // super.animateDismiss runs only after both nested postOnAnimation callbacks.
                        BaseDialogFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }
}
