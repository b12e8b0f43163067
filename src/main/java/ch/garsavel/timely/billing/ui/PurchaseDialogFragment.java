/*
 * Base dialog that offers an item either through in-app billing or for free once enough referral
 * shares exist. onCreate injects dependencies from the application object graph and points the
 * shared Listener at this fragment. setupView needs the view to exist and wires up the purchase
 * view, touch handling and referral updates. startPurchase attaches the billing flow and dismisses
 * the dialog. onShare either redeems through referralManager with the Listener as its callback or
 * shows a share prompt. Success ends in finishThen, which shows success, dismisses the dialog and
 * runs a follow-up task.
 */
package ch.garsavel.timely.billing.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.activity.BackgroundActivity;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.activity.BillingActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.analytics.AnalyticsEvent;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.billing.BillingCallback;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.BillingListenerRegistry;
import ch.garsavel.timely.billing.IabManagerProvider;
import ch.garsavel.timely.billing.PurchaseItem;
import ch.garsavel.timely.billing.TrialManager;
import ch.garsavel.timely.billing.iab.IabManager;
import ch.garsavel.timely.billing.iab.IabPurchaseFlow;
import ch.garsavel.timely.inject.TimelyApp;
import ch.garsavel.timely.referral.ReferralBean;
import ch.garsavel.timely.referral.ReferralListener;
import ch.garsavel.timely.referral.ReferralListenerManager;
import ch.garsavel.timely.referral.ReferralManager;
import ch.garsavel.timely.theme.ThemeManager;

import javax.inject.Inject;

/**
 * Base for purchase dialogs. Subclasses supply the item, the view and the pre-purchase hook.
 * setupView adds this as a referral listener and onDestroy() removes it, so both must run as a pair.
 */
public abstract class PurchaseDialogFragment extends DialogFragment implements View.OnTouchListener,
                                                                  BillingCallback,
                                                                  ReferralListener {

    @Inject BillingListenerRegistry billingListenerRegistry;
    @Inject TrialManager trialManager;
    @Inject protected Analytics analytics;
    @Inject PurchaseDialogFragment$Listener listener;
    @Inject ReferralListenerManager referralListenerManager;
    @Inject ReferralManager referralManager;

    @Inject BillingDataStore billingDataStore;
    /**
     * Set by refreshState() from the current share count, and checked again by onShare() before
     * redeeming.
     */
    boolean canShare;

    /**
     * Mirrors the dialog's cancel-on-outside-touch setting so that onTouch() applies the same rule
     * to touches on the fragment's own view.
     */
    private boolean cancelableOnTouch = true;
    boolean loading;
    PurchaseItem purchaseItem;

    /** Called before billing interaction has taken place. */
    protected abstract void onBeforePurchase();

    protected abstract PurchaseItem createPurchaseItem();

    protected abstract PurchaseView getPurchaseView();

    /**
     * Casts the host activity directly, so a host that is not a BillingActivity fails with a
     * ClassCastException.
     */
    protected IabPurchaseFlow getIabFlow() {
        return ((BillingActivity) getActivity()).getPurchaseFlow();
    }

    /**
     * Unlike getIabFlow(), this checks the interface first and fails with a RuntimeException
     * carrying a message.
     */
    protected IabManager getIabManager() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IabManagerProvider) {
            return ((IabManagerProvider) activity).getIabManager();
        }
        throw new RuntimeException("Activity doesn't support necessary interface.");
    }

    /**
     * The hosting activity must be a MainActivity.
     */
    public BackgroundTheme getBackgroundTheme() {
        ThemeManager themeManager = ((MainActivity) getActivity()).getThemeManager();
        return themeManager.getTheme(themeManager.getCurrentIndex());
    }

    public PurchaseItem getPurchaseItem() {
        return purchaseItem;
    }

    /**
     * The subclass hook runs before the flow is attached, and the flow is attached before dismiss().
     * onShare uses the same order.
     */
    void startPurchase() {
        analytics.trackEvent(AnalyticsEvent.BUY);
        onBeforePurchase();
        IabPurchaseFlow iabFlow = getIabFlow();
        iabFlow.attach(this);
        dismiss();
    }

    void onShare() {
        ReferralBean referralBean = referralManager.getReferralBean();

        PurchaseItem billionDollarItem = createPurchaseItem();
        // The share count is tested again because canShare only changes in refreshState(). For
        // example, 3 shares against 5 required takes the else branch, while 5 or more with
        // canShare set starts the redemption.
        if (canShare && referralBean.getShareCount() >= billionDollarItem.getRequiredShares()) {
            analytics.trackEvent(AnalyticsEvent.SHARE);
            // Slides the view out and blocks outside-touch cancel while the redemption runs; the
            // Listener later calls finishThen() or showError().
            showShared(true);
            referralManager.syncWithCallback(billionDollarItem, listener);
        } else {
            analytics.trackEvent(AnalyticsEvent.NEED_SHARES);
            ShareDialogFragment.show(getFragmentManager());
            IabPurchaseFlow iabFlow = getIabFlow();
            iabFlow.attach(this);
            // Even when shares are missing, the purchase flow is attached and dismiss() is called, as in
            // startPurchase.
            dismiss();
        }
    }

    @Override
    public void onItemRefunded(PurchaseItem purchase) {
    }

    @Override
    public void onItemPurchased(PurchaseItem purchase) {
    }

    /**
     * getView() must already be non-null here. The listener added here is removed in onDestroy().
     */
    void setupView() {
        getPurchaseView().setPurchaseDialogFragment(this);

        getView().setOnTouchListener(this);
        referralListenerManager.register(this);
        refreshState();
    }


    public void refreshState() {
        // can share?
        ReferralBean referralBean = referralManager.getReferralBean();
        PurchaseItem billionDollarItem = createPurchaseItem();
        // Equal counts qualify: 5 shares against 5 required sets canShare to true.
        if (referralBean.getShareCount() >= billionDollarItem.getRequiredShares()) {
            canShare = true;
        } else {
            canShare = false;
        }
        getPurchaseView().setReferralText(canShare, billionDollarItem.getRequiredShares());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TimelyApp) getActivity().getApplication()).getObjectGraph().inject(this);
        // Must follow inject(), because listener stays null until the graph fills it.
        listener.setFragment(this);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new PurchaseDialog(this, getActivity(), getTheme());
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window wraps its content horizontally and fills the full height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The loading flag is kept in a field rather than written to outState. onViewStateRestored() reapplies it
        // only when a saved state bundle is present.
        loading = getPurchaseView().isLoading();
    }

    @Override public void onStart() {
        super.onStart();
        ((BackgroundActivity) getActivity()).lock();
    }

    private void setTouchCancelable(boolean cancelable) {
        // Keeps the Dialog setting and cancelableOnTouch in step; getDialog() must already exist.
        getDialog().setCanceledOnTouchOutside(cancelable);
        cancelableOnTouch = cancelable;
    }

    public void setLoading(boolean loading) {
        getPurchaseView().setLoading(loading);
        // While loading, tapping outside the dialog cannot cancel it.
        setTouchCancelable(!loading);
    }

    @Override public void onStop() {
        super.onStop();
        ((BackgroundActivity) getActivity()).unlock();
    }

    /**
     * then must be non-null. It always runs, after dismissAllowingStateLoss() when isAdded() is true.
     */
    void dismissThen(final Runnable then) {
        if (isAdded()) {
            // The state-loss variant lets this run even after onSaveInstanceState(), for example
            // from a redemption callback.
            dismissAllowingStateLoss();
        }
        then.run();
    }

    public void showShared(boolean share) {
        getPurchaseView().setSlideOut(share);
        setTouchCancelable(!share);
    }

    public void showError(String s) {
        getPurchaseView().showError(s);
        // Turns outside-touch cancel back on after showShared(true) disabled it.
        setTouchCancelable(true);
    }

    @Override
    public void onTrialActivated(boolean showInfo) {
    }

    @Override
    public void onTrialExpired(boolean showInfo) {
    }

    @Override
    public void onReferralChanged() {
        // Re-reads the share count so that the referral text updates while the dialog is open.
        refreshState();
    }

    @Override
    public void onReferralAccepted(int currentShares, int requiredShares, int available, String message) {
    }

    public void finishThen(final Runnable then) {
        getPurchaseView().showSuccess();
        // Success lets outside taps cancel again before the dialog is dismissed.
        setTouchCancelable(true);
        dismissThen(then);
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        // Only an ACTION_DOWN outside the content container's vertical bounds dismisses the
        // dialog. With the container spanning y 100 to 500, a tap at 50 or 600 dismisses and is
        // consumed, while a tap at 300 passes through.
        if (cancelableOnTouch && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getY() > getPurchaseView().getContentContainer().getBottom() || event.getY() < getPurchaseView().getContentContainer().getTop()) {
                dismissAllowingStateLoss();
                consumed = true;
            }
        }
        return consumed;
    }

    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On first creation the bundle is null, so the view keeps its default loading state.
        if (savedInstanceState != null) {
            getPurchaseView().setLoading(loading);
        }
    }

    @Override public void onDestroy() {
        // The referral listener is removed before super.onDestroy() runs.
        referralListenerManager.unregister(this);
        super.onDestroy();
    }

}
