/*
 * Base dialog fragment that injects itself from the application's object graph, inflates a shared
 * layout, and locks the host BackgroundActivity between onStart and onStop. dismiss and
 * dismissAllowingStateLoss both go to the AnimatedDialog built in onCreateDialog. Its first
 * dismiss request hides the dim and calls animateDismiss, which plays exitAnimation, waits
 * exitDuration, scales the view to zero and then posts the real dismiss. exitAnimation,
 * exitDuration and dialogView must be set by the time a dismiss animates, and the host activity
 * must be a BackgroundActivity.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.inject.TimelyApp;

/**
 * Base class for a DialogFragment.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Root panel of the inflated layout, assigned by subclasses such as BaseDialogFragment_ once
     * the view exists.
     */
    DialogView dialogView;
    /**
     * Delay in milliseconds before the collapse, passed to postDelayed.
     */
    int exitDuration;
    Animation exitAnimation;
    protected ColorLookup sampler;
    /**
     * Set while the view is being destroyed: the dialog is then dismissed without animation.
     */
    private boolean viewDestroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // @Inject fields are only set after this call, so they are not available in code that runs
        // before super.onCreate in a subclass.
        super.onCreate(savedInstanceState);

        ((TimelyApp)getActivity().getApplication()).getObjectGraph().inject(this);

        // supply themed style
        setStyle(1, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment machinery adds it to the dialog.
        return inflater.inflate(R.layout.dialog_fragment, container, false);
    }

    void bindSampler() {
        // The host must be a BackgroundActivity; the same sampler also drives the dialog
        // background.
        sampler = ((BackgroundActivity) getActivity()).getSampler();
        dialogView.setBackground(sampler, ((BackgroundActivity) getActivity()).getBackgroundView());
    }

    @Override
    public void onStart() {
        // lock here is paired with unlock in onStop().
        viewDestroyed = false;
        super.onStart();
        ((BackgroundActivity) getActivity()).lock();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BackgroundActivity) getActivity()).unlock();
    }

    @Override
    public void onDestroyView() {
        // Set before super.onDestroyView so a dismiss raised during teardown already skips the
        // animation.
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        // Goes through the AnimatedDialog override instead of DialogFragment's own dismiss, so
        // getDialog() must be non-null here.
        getDialog().dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        getDialog().dismiss();
    }

    void animateDismiss(final Dialog dialog) {
        // With the view gone there is nothing to animate; the dialog's dismissing flag is already
        // set, so this call closes it for real.
        if (viewDestroyed) {
            dialog.dismiss();
        } else {
            dialogView.startAnimation(exitAnimation);
            scheduleDismiss(dialog);
        }
    }

    private void scheduleDismiss(final Dialog dialog) {
        // The collapse runs exitDuration ms after the animation starts, so the exit animation is
        // expected to last about that long.
        dialogView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Zero scale hides the panel at once, and the real dismiss is posted so it runs on
                // a later pass of the message loop.
                dialogView.setScaleX(0);
                dialogView.setScaleY(0);
                dialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        }, exitDuration);
    }

    private class AnimatedDialog extends Dialog {
        /**
         * Set on the first dismiss request so the second request, the one animateDismiss makes,
         * really closes the dialog.
         */
        private boolean dismissing;

        public AnimatedDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void dismiss() {
            // The second request, or one for which isAdded() is false, really dismisses. dismissing
            // is never reset, so later calls also skip the animation.
            if (dismissing || !isAdded()) {
                // The fragment's view is hidden first so it does not show again while the window
                // closes.
                if (getView() != null) getView().setVisibility(View.INVISIBLE);
                super.dismiss();
            } else {
                // first dismiss request runs the exit animation before the real dismiss
                dismissing = true;
                // A hardware layer for the exit animation, and clearing FLAG_DIM_BEHIND removes
                // the dim right away instead of at the end.
                dialogView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                getDialog().getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                animateDismiss(this);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returning the animated subclass is what routes every dismiss through the override above.
        return new AnimatedDialog(getActivity(), R.style.DialogTheme);
    }
}
