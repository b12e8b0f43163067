/*
 * Wires EnterReferralCodeDialog to its resources and views. onCreate loads dimensions, the exit
 * animation, system services and any saved state before the base onCreate runs. onViewCreated
 * looks up the views in the created root view and then binds listeners and the sampler.
 * showKeyboard, animateErrorIn and animateDismiss are deferred through a Handler or the view's
 * animation queue, and the posted runnables reach the superclass implementations through the
 * static accessors. Instances are created through newBuilder with an empty arguments bundle.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.view.ColorableProgressBar;
import ch.garsavel.timely.view.ReferralCodeEditText;
import ch.garsavel.timely.view.ReferralLayout;

public final class EnterReferralCodeDialog_
        extends EnterReferralCodeDialog {

    /**
     * The Handler is created together with the fragment and uses the Looper of the thread that
     * constructs it.
     */
    private Handler handler_ = new Handler();

    private View contentView_;

    @Override
    public void showKeyboard() {
        // The keyboard request is posted with a 300 ms delay instead of running inside the calling
        // lifecycle method.
        handler_.postDelayed(new ShowKeyboardRunnable(
                this), 300);
    }

    public static EnterReferralCodeDialogBuilder newBuilder() {
        return new EnterReferralCodeDialogBuilder();
    }

    @Override
    public void animateErrorIn() {
        TextView referralError = errorText;
        // postOnAnimation runs the fade-in on the error text's next animation frame instead of
        // immediately.
        android.support.v4.view.ViewCompat.postOnAnimation(referralError, new ErrorFadeRunnable(
                this, referralError));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept so that findViewById can search it; until this point, findViewById
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void animateDismiss(Dialog dialog) {
        DialogView content = dialogView;
        android.support.v4.view.ViewCompat.postOnAnimation(content, new DialogShowRunnable(
                this, content, dialog));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resources and saved state are read before the base onCreate, so the fields are set by
        // the time later callbacks such as onViewStateRestored read them.
        loadResources(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views exist only once the base onViewCreated has returned, so binding happens
        // afterwards.
        bindViews();
    }

    public View findViewById(int id) {
        // The lookup returns null while no root view has been created.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    private void bindViews() {
        referralLayout = (ReferralLayout) findViewById(R.id.referral_layout);
        progressBar = (ColorableProgressBar) findViewById(R.id.progress_bar);
        errorText = (TextView) findViewById(R.id.referral_error);
        codeEditText = (ReferralCodeEditText) findViewById(R.id.enter_referral_code_text);
        // dialogView must be assigned before bindListeners, which uses its buttons.
        dialogView = (DialogView) findViewById(R.id.parentPanel);
        bindListeners();
        // bindSampler runs last, after every view field has been assigned.
        bindSampler();
    }

    private void loadResources(Bundle bundle) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        Resources r = getActivity().getResources();
        // The shake distance is kept as a float for setTranslationX, while the error offset is
        // rounded to whole pixels.
        shakeDistance = r.getDimension(R.dimen.shake_distance);
        errorTranslation = r.getDimensionPixelSize(R.dimen.referral_code_error_translation);
        exitDuration = r.getInteger(R.integer.config_activityShortDur);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        readSavedState(bundle);
    }

    private void readSavedState(Bundle savedInstanceState) {
        // On a first creation nothing is read, and loading and errorRes keep their defaults of
        // false and -1.
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("loading");
            errorRes = savedInstanceState.getInt("errorRes");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in readSavedState.
        outState.putBoolean("loading", loading);
        outState.putInt("errorRes", errorRes);
    }

    // Accessors used by the posted runnables to reach the superclass implementations.
    static void callSuperShowKeyboard(EnterReferralCodeDialog_ dialog_) {
        dialog_.superShowKeyboard();
    }

    static void callSuperOnShowDialog(EnterReferralCodeDialog_ dialog_, Dialog dialog) {
        dialog_.superOnShowDialog(dialog);
    }

    static void callSuperAnimateErrorIn(EnterReferralCodeDialog_ dialog_) {
        dialog_.superAnimateErrorIn();
    }

    private void superShowKeyboard() {
        super.showKeyboard();
    }

    private void superOnShowDialog(Dialog dialog) {
        super.animateDismiss(dialog);
    }

    private void superAnimateErrorIn() {
        super.animateErrorIn();
    }

    public static class EnterReferralCodeDialogBuilder {

        private Bundle args = new Bundle();

        private EnterReferralCodeDialogBuilder() {
        }

        public EnterReferralCodeDialog build() {
            // Every dialog built here is this subclass, so the view binding and resource loading
            // above always apply.
            EnterReferralCodeDialog_ fragment_ = new EnterReferralCodeDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
