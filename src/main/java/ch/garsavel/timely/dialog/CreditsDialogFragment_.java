/*
 * Concrete credits dialog. onCreate loads the exit animation and its duration before the parent's
 * onCreate; no arguments are read. onCreateView keeps the parent's DialogView as root for
 * findView. onViewCreated looks up the credits and dialog views, then attaches the close listener
 * and the sampler. Builder attaches an empty bundle, and animateDismiss waits on the dialog view
 * before calling the parent.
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
import ch.garsavel.timely.view.CreditsView;

public final class CreditsDialogFragment_
    extends CreditsDialogFragment
{

    private View rootView_;

    private void initFields_(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * bindCloseButton uses dialogView, so dialogView must be assigned before it is called.
     */
    private void bindViews_() {
        creditsView = ((CreditsView) findView(R.id.credits_view));
        dialogView = ((DialogView) findView(R.id.parentPanel));
        bindCloseButton();
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewGroup = rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews_();
    }

    /**
     * Returns null until onCreateView has stored the root.
     */
    public View findView(int id) {
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    public static CreditsDialogFragment_.Builder builder() {
        return new CreditsDialogFragment_.Builder();
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View view = dialogView;
        // defers the dismissal by two animation frames
        ViewCompat.postOnAnimation(view, new Runnable() {

            @Override
            public void run() {
                ViewCompat.postOnAnimation(view, new Runnable() {

                    @Override
                    public void run() {
                        // CreditsDialogFragment_.super runs the parent's animateDismiss rather
                        // than this override.
                        CreditsDialogFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    public static class Builder {

        private Bundle args_;

        private Builder() {
            args_ = new Bundle();
        }

        public CreditsDialogFragment build() {
            CreditsDialogFragment_ fragment_ = new CreditsDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
