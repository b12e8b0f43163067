package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.o;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;

public final class BaseDialogFragment_ extends BaseDialogFragment {

    private View rootView;

    /**
     * Runs before super.a, so the animation fields are set before any superclass code.
     */
    private void initFields(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(k(), R.anim.dialog_exit);
        exitDuration = k().getResources().getInteger(R.integer.config_activityShortDur);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        initFields(savedInstanceState);
        super.a(savedInstanceState);
    }

    private void bindViews() {
        dialogView = (DialogView) findView(R.id.parentPanel);
        bindSampler();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.a(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Views can only be bound now, since findView needs rootView from onCreateView.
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
        o.a(view1, new Runnable() {
            @Override
            public void run() {
                o.a(view1, new Runnable() {
                    @Override
                    public void run() {
                        // super.animateDismiss runs only after both nested o.a callbacks.
                        BaseDialogFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }
}
