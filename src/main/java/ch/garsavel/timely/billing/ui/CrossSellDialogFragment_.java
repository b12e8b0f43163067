/*
 * Connects CrossSellDialogFragment to its arguments, layout and saved state. onCreate reads the
 * "skuKey" argument and any saved bundle before the base onCreate runs, onCreateView inflates the
 * layout, and onViewCreated binds the dialog view and button listeners, then calls setUpView.
 * onSaveInstanceState writes the same keys restoreSavedState reads, so offers, selection,
 * expansion, the loading flag and the last purchase item survive recreation.
 */
package ch.garsavel.timely.billing.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.Feature;
import ch.garsavel.timely.billing.Sku;

import java.util.ArrayList;

public final class CrossSellDialogFragment_ extends CrossSellDialogFragment {

    private View view;
    private Handler handler = new Handler();

    public static CrossSellDialogFragmentBuilder builder() {
        return new CrossSellDialogFragmentBuilder();
    }

    private void bindViews() {
        // findView searches the stored root view, so binding works only after onCreateView has set
        // it.
        dialogView = ((CrossSellDialogFragmentView) findView(R.id.purchase_fragment));
        {
            View view = findView(R.id.referrals_button);
            if (view != null) {
                view.setOnClickListener(new ReferralClickListener(this));
            }
        }
        {
            View view = findView(R.id.buy_button);
            if (view != null) {
                view.setOnClickListener(new BuyClickListener(this));
            }
        }
        {
            // Runs last so dialogView is bound before setUpView uses it.
            setUpView();
        }
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("skuKey")) {
                try {
                    // On a wrong type, sku keeps its previous value and only an error is logged.
                    sku = ((Feature) args_.getSerializable("skuKey"));
                } catch (ClassCastException e) {
                    Log.e("CrossSellDialogFragment_", "Could not cast argument to the expected type, the field is left to its default value", e);
                }
            }
        }
    }

    // Lets the posted runnable reach the superclass implementation.
    static void callSuperDismissThen(CrossSellDialogFragment_ fragment, Runnable runnable) {
        fragment.superDismissThen(runnable);
    }

    private void restoreAll(Bundle savedInstanceState) {
        readArguments();
        restoreSavedState(savedInstanceState);
    }

    private void restoreSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("checkedItem");
            // Offers come back from the bundle without asking CrossSellManager again, which is why
            // the base onCreate skips loading when a bundle exists.
            offers = (ArrayList<Sku>) savedInstanceState.getSerializable("choices");
            expanded = savedInstanceState.getBoolean("isExpanded");
            loading = savedInstanceState.getBoolean("loading");
            purchaseItem = (Sku) savedInstanceState.getSerializable("lastBoughtSku");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.cross_sell_dialog_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // sku must be set before the base onCreate, which passes it to CrossSellManager to load
        // offers.
        restoreAll(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void dismissThen(Runnable runnable) {
        // Dismissal waits 1500 ms; DelayedRunnable reaches the superclass method through
        // callSuperDismissThen.
        handler.postDelayed( new DelayedRunnable(this, runnable), 1500);
    }

    public View findView(int id) {
        // Returns null until onCreateView has stored a root view.
        return (view == null)?null:view.findViewById(id);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("checkedItem", selectedIndex);
        savedInstanceState.putSerializable("choices", offers);
        savedInstanceState.putBoolean("isExpanded", expanded);
        savedInstanceState.putBoolean("loading", loading);
        savedInstanceState.putSerializable("lastBoughtSku", purchaseItem);
    }

    private void superDismissThen(Runnable runnable) {
        super.dismissThen(runnable);
    }
}
