/*
 * Extends LicensesDialogFragment with view lookup and view binding. onCreate loads the exit
 * animation and its duration before the base onCreate. onCreateView keeps the root view so
 * findViewById can search it. onViewCreated then binds the licenses view and the dialog frame and
 * calls setUpListeners and bindSampler. animateDismiss waits two animation frames before running
 * the base dismiss animation. The Builder creates instances with an empty arguments bundle.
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
import ch.garsavel.timely.view.LicensesView;

public final class LicensesDialogFragment_ extends LicensesDialogFragment {
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and calls getActivity, so the fragment must already be
        // attached.
        initAnimations(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null until onCreateView has stored the root, which is why binding waits for
     * onViewCreated.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds after the base onViewCreated, once the root view stored by onCreateView can be
        // searched.
        bindViews();
    }

    public static LicensesDialogFragment_.Builder builder() {
        return new LicensesDialogFragment_.Builder();
    }

    private void initAnimations(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        // No state is restored here, since this dialog saves none.
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View dialogView_ = this.dialogView;
        // Posting twice delays the base dismiss animation by two animation frames of the dialog
        // view.
        ViewCompat.postOnAnimation(dialogView_, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(dialogView_, new Runnable() {
                    @Override
                    public void run() {
                        LicensesDialogFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    private void bindViews() {
        this.licensesView = ((LicensesView) findViewById(R.id.licenses_view));
        // Both fields are assigned before setUpListeners, which reads dialogView.
        this.dialogView = ((DialogView) findViewById(R.id.parentPanel));
        setUpListeners();
        bindSampler();
    }

    public static class Builder {
        private Bundle args = new Bundle();

        private Builder() {
        }

        public LicensesDialogFragment build() {
            LicensesDialogFragment_ fragment = new LicensesDialogFragment_();
            // Always an empty bundle, since this Builder sets no arguments.
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}
