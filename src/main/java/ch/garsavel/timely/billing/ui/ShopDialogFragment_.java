/*
 * Connects the shop dialog fragment to its arguments, saved state and layout. onCreate fills
 * shopArgs, selectedSku, purchaseItem and loading before the base onCreate runs. onCreateView
 * falls back to inflating the shop layout and keeps the root for findView. onViewCreated then
 * binds dialogView, attaches the buy and referral click listeners and calls initView.
 * onSaveInstanceState writes the same three keys that restoreSavedState reads, and dismissThen
 * delays the base dismissal by 1500 ms through a posted runnable.
 */
package ch.garsavel.timely.billing.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.Sku;

public final class ShopDialogFragment_ extends ShopDialogFragment {

    private View rootView;
    private Handler handler = new Handler();

    public static ShopDialogFragmentBuilder builder() {
        return new ShopDialogFragmentBuilder();
    }

    private void showReferralInfo() {
        // findView searches only rootView, so this must run after onCreateView; buttons that are
        // not found are skipped rather than failing.
        dialogView = (ShopDialogFragmentView) findView(R.id.shop_fragment);

        View purchaseButton = findView(R.id.buy_button);
        if (purchaseButton != null) {
            purchaseButton.setOnClickListener(new BuyClickListener(this));
        }

        View referralsButton = findView(R.id.referrals_button);

        if (referralsButton != null) {
            referralsButton.setOnClickListener(new ReferralClickListener(this));
        }

        initView();
    }

    private void restoreArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // A wrongly typed argument is logged, and shopArgs keeps its default instead of the
            // cast error escaping.
            if (args.containsKey("addedUnlockable")) {
                try {
                    shopArgs = ((Sku) args.getSerializable("addedUnlockable"));
                } catch (ClassCastException e) {
                    Log.e("ShopDialogFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        restoreArguments();
        restoreSavedState(savedInstanceState);
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        // Without saved state, as on a first creation, the fields keep their defaults; these keys
        // must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            selectedSku = (Sku) savedInstanceState.getSerializable("selectedKey");
            purchaseItem = (Sku) savedInstanceState.getSerializable("lastBoughtSku");
            loading = savedInstanceState.getBoolean("loading");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Inflated here only when the base class supplied no view, and not attached to viewGroup,
        // leaving that to the fragment framework.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.shop_dialog_fragment, viewGroup, false);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments and saved state are restored before super.onCreate so the base class sees the
        // filled fields.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showReferralInfo();
    }

    @Override
    public void dismissThen(Runnable runnable) {
        // The base dismissal runs 1500 ms later, from a DelayedActionRunnable given this fragment
        // and the follow-up runnable.
        handler.postDelayed(new DelayedActionRunnable(this, runnable), 1500);
    }

    // Lets the posted runnable reach the superclass implementation.
    static void callSuperDismissThen(ShopDialogFragment_ fragment, Runnable runnable) {
        fragment.superDismissThen(runnable);
    }

    private void superDismissThen(Runnable runnable) {
        super.dismissThen(runnable);
    }

    public View findView(int id) {
        // Returns null until onCreateView has stored the root view.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedKey", selectedSku);
        outState.putSerializable("lastBoughtSku", purchaseItem);
        outState.putBoolean("loading", loading);
    }
}
