/*
 * Wires a ChallengeDialogFragment into the fragment lifecycle. onCreate loads the exit animation
 * and its duration, reads the initial challenge id from the arguments and restores saved ids, and
 * only then calls the parent's onCreate. onCreateView keeps the returned root so findView can
 * search it. onViewCreated then binds the list, scroll and dialog views before calling
 * bindListeners and bindSampler. Instances come from Builder, which puts the initial id into the
 * argument bundle, and dismissal waits on the dialog view before reaching the parent's
 * animateDismiss.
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
import ch.garsavel.timely.view.ObservableScrollView;

public final class ChallengeDialogFragment_
    extends ChallengeDialogFragment
{

    private View rootView_;

    /**
     * Runs before super.onCreate so the parent already sees the animation, duration, initial id
     * and restored ids. getActivity is used, so the fragment must be attached.
     */
    private void initFields_(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
        readInitialId();
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initFields_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void bindViews_() {
        challengeList = ((ChallengeListView) findView(R.id.challenge_list_view));
        scrollView = ((ObservableScrollView) findView(R.id.challenge_scroll));
        dialogView = ((DialogView) findView(R.id.parentPanel));
        bindListeners();
        bindSampler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView_ stays null until this returns, so findView answers null to any lookup made
        // before this point.
        View viewGroup = rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews_();
    }

    public View findView(int id) {
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    public static ChallengeDialogFragment_.Builder builder() {
        return new ChallengeDialogFragment_.Builder();
    }

    /**
     * With no arguments or no "initialId" key, initialChallengeId keeps its field default. A
     * ClassCastException is only logged.
     */
    private void readInitialId() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("initialId")) {
                try {
                    initialChallengeId = ((long) args.getLong("initialId"));
                } catch (ClassCastException e) {
                    Log.e("ChallengeDialogFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys "previewId" and "selectedId" must match the ones restoreState reads back.
        outState.putLong("previewId", pendingChallengeId);
        outState.putLong("selectedId", selectedChallengeId);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Bundle.getLong returns 0 for a missing key, so a saved bundle without these entries sets
        // both ids to 0.
        pendingChallengeId = ((long) savedInstanceState.getLong("previewId"));
        selectedChallengeId = ((long) savedInstanceState.getLong("selectedId"));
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
                        // ChallengeDialogFragment_.super reaches the parent's animateDismiss from
                        // inside the anonymous Runnable instead of calling this override again.
                        ChallengeDialogFragment_.super.animateDismiss(dialog);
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

        public ChallengeDialogFragment build() {
            ChallengeDialogFragment_ fragment_ = new ChallengeDialogFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

        /**
         * Writes the "initialId" key that readInitialId looks for; without this call the fragment
         * starts with no initial id argument.
         */
        public ChallengeDialogFragment_.Builder challenge(long initialId) {
            args_.putLong("initialId", initialId);
            return this;
        }
    }
}
