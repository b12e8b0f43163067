/*
 * Lets the user type a referral code and submit it. The code field reports whether its content is
 * valid through enableSubmit and disableSubmit, and these gate the positive button. submitCode
 * locks the input, shows progress and passes the code to ReferralManager together with the shared
 * listener, which later either dismisses the dialog or calls showResultError. The loading and
 * errorRes fields record an in-progress request and a shown error, so that onViewStateRestored can
 * rebuild that state after recreation. The view fields and system services are not assigned in
 * this class; a subclass must bind them before onActivityCreated.
 */
package ch.garsavel.timely.dialog;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.notification.ReferralNotificationManager;
import ch.garsavel.timely.referral.ReferralManager;
import ch.garsavel.timely.view.ColorableProgressBar;
import ch.garsavel.timely.view.ReferralCodeEditText;
import ch.garsavel.timely.view.ReferralCodeListener;
import ch.garsavel.timely.view.ReferralLayout;

import com.google.api.services.billing.model.ReferralStatus;

import javax.inject.Inject;

public class EnterReferralCodeDialog extends BaseDialogFragment implements View.OnClickListener, ReferralCodeListener {

    @Inject ReferralManager referralManager;
    @Inject ReferralNotificationManager referralNotificationManager;
    @Inject EnterReferralCodeDialog$Listener listener;

    ReferralLayout referralLayout;
    ReferralCodeEditText codeEditText;
    ColorableProgressBar progressBar;
    TextView errorText;
    float shakeDistance;
    int errorTranslation;

    /**
     * Holds -1 while no error is shown; otherwise it holds the string resource id taken from
     * ReferralStatus.getMessageId.
     */
    int errorRes = -1;
    /**
     * Stays true from submission until the listener receives a result; while it is true,
     * enableSubmit keeps the button disabled.
     */
    boolean loading;

    InputMethodManager inputMethodManager;
    Vibrator vibrator;

    /**
     * Records the last validity report from the code field; submitIfValid reads it.
     */
    private boolean codeValid;

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB_MR1)
    private void submitCode() {
        // Both the outer and the inner positive button are disabled so that a second submit cannot
        // start while the request is pending.
        dialogView.getPositiveButton().setEnabled(false);
        dialogView.getPositiveButtonInner().setEnabled(false);
        progressBar.showAnimated();

        // A previous error is faded out and the code field slides back to its resting position
        // before the new request starts.
        if (errorText.getVisibility() == View.VISIBLE) {
            errorText.animate().alpha(0).setListener(new HideErrorListener(this));
            codeEditText.animate().translationY(0);
        }
        errorRes = -1;
        loading = true;
        codeEditText.setEnabled(false);

        // The shared singleton listener is passed here, and onCreate has already pointed it at
        // this dialog.
        referralManager.loadReferralAsync(codeEditText.getCode(), listener);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void shakeError() {
        vibrator.vibrate(100);
        // ObjectAnimator drives setShakeValue through the property name "shakeValue", moving the
        // value from 0 to 1.
        ObjectAnimator o = ObjectAnimator.ofFloat(this, "shakeValue", 0, 1);
        o.addListener(new ShakeAnimationListener(this));
        o.start();
    }

    /**
     * The "shakeValue" property: from 0 to 1 the code field swings sideways twice by shakeDistance.
     */
    public void setShakeValue(float value) {
        // The sine goes through two full periods: 0.125 gives sin(0.5π)=1, a full shakeDistance to
        // the right; 0.375 gives −1, to the left; 1 gives sin(4π)=0, back at the centre.
        codeEditText.setTranslationX((float) Math.sin(value * 4 * Math.PI) * shakeDistance);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    final void showErrorView() {
        // The alpha is set to 0 before the fade-in, so the text does not flash at full opacity
        // when it becomes visible.
        errorText.setVisibility(View.VISIBLE);
        errorText.setAlpha(0);
        animateErrorIn();
    }

    // Lets the listener reach the private error handling.
    static void handleResultError(EnterReferralCodeDialog dialog, ReferralStatus result) {
        dialog.showResultError(result);
    }

    private void showResultError(ReferralStatus result) {
        // The message id is stored, not just displayed, so onSaveInstanceState can persist it and
        // onViewStateRestored can restore it.
        errorRes = result.getMessageId();
        errorText.setText(errorRes);
        dialogView.getPositiveButton().setEnabled(true);
        dialogView.getPositiveButtonInner().setEnabled(true);
        progressBar.hideAnimated();
        shakeError();
    }

    void showKeyboard() {
        inputMethodManager.showSoftInput(codeEditText, 0);
    }

    void bindListeners() {
        dialogView.getPositiveButton().setOnClickListener(this);
        dialogView.getNegativeButton().setOnClickListener(this);
        codeEditText.setListener(this);
        // The host activity must be a MainActivity; the color of the progress bar follows its
        // current page.
        progressBar.applyColor(getMainActivity().getCurrentPage(), true);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    void animateErrorIn() {
        // The code field moves down by errorTranslation pixels to make room for the error text
        // while the text fades in.
        codeEditText.animate().translationY(errorTranslation);
        errorText.animate().alpha(1);
    }

    @Override
    public void enableSubmit() {
        // A valid code still leaves the button disabled while a request is loading.
        dialogView.getPositiveButton().setEnabled(!loading);
        dialogView.getPositiveButtonInner().setEnabled(!loading);
        codeValid = true;
    }

    @Override
    public void disableSubmit() {
        dialogView.getPositiveButton().setEnabled(false);
        dialogView.getPositiveButtonInner().setEnabled(false);
        codeValid = false;
    }

    @Override
    public boolean submitIfValid() {
        // The return value tells the caller whether a submission actually started.
        if (codeValid) {
            submitCode();
        }
        return codeValid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogView dialogView = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated against the content container for its layout parameters but is
        // not attached to it; setContent places it.
        View v = inflater.inflate(R.layout.enter_referral_code_dialog, (ViewGroup) dialogView.findViewById(R.id.content), false);
        dialogView.setContent(R.string.enter_referral_code, v, android.R.string.ok, android.R.string.cancel);
        return dialogView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This instance is registered with the shared listener, so results reach the current
        // dialog even after it has been recreated.
        listener.setDialog(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        codeEditText.setSampler(sampler);
        progressBar.setSampler(sampler);
        referralLayout.setSampler(sampler);
        // On a fresh start only, the button stays disabled until the code field reports a valid
        // code, and the keyboard is requested.
        if (savedInstanceState == null) {
            dialogView.getPositiveButton().setEnabled(false);
            dialogView.getPositiveButtonInner().setEnabled(false);
        }
        if (savedInstanceState == null) {
            showKeyboard();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedState) {
        super.onViewStateRestored(savedState);
        // After recreation, the loading and errorRes values already restored from the bundle are
        // applied to the new views without animation.
        if (savedState != null) {
            if (loading) {
                progressBar.setVisibility(View.VISIBLE);
                codeEditText.setEnabled(false);
            }
            if (errorRes != -1) {
                errorText.setText(errorRes);
                errorText.setVisibility(View.VISIBLE);
                codeEditText.setTranslationY(errorTranslation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with the dialog's two buttons; clicks on any
        // other view are ignored.
        if (v == dialogView.getPositiveButton()) {
            submitCode();
        } else if (v == dialogView.getNegativeButton()) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
