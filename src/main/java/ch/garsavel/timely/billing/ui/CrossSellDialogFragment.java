/*
 * Shows a purchase dialog that offers a list of SKUs for a Feature, lets the user pick one and
 * expand the list, then buys through the inherited purchase flow. onCreate loads the offers on a
 * fresh start, and setUpView hands offers, titles, selection and expanded state to
 * CrossSellDialogFragmentView. The view reports selection and expansion back through the two
 * listener callbacks, which keep selectedIndex and expanded current so they can be saved.
 */
package ch.garsavel.timely.billing.ui;

import android.os.Bundle;

import ch.garsavel.timely.R;
import ch.garsavel.timely.analytics.AnalyticsEvent;
import ch.garsavel.timely.billing.CrossSellManager;
import ch.garsavel.timely.billing.Feature;
import ch.garsavel.timely.billing.Sku;

import java.util.ArrayList;

import javax.inject.Inject;

public class CrossSellDialogFragment extends PurchaseDialogFragment implements ExpandListener, SelectionChangedListener {
    Feature sku;
    CrossSellDialogFragmentView dialogView;
    ArrayList<Sku> offers;
    int selectedIndex;
    boolean expanded;

    @Inject
    CrossSellManager crossSellManager;

    private boolean startExpanded;

    public static void show(Feature sku, android.support.v4.app.FragmentManager fragmentManager) {
        show(sku, fragmentManager, false);
    }

    public static void show(Feature sku, android.support.v4.app.FragmentManager fragmentManager, boolean startExpanded) {
        CrossSellDialogFragment fragment = CrossSellDialogFragment_.builder().sku(sku).build();
        // startExpanded is set on the built instance rather than passed as an argument; setUpView
        // reads it to decide whether to start the glow.
        fragment.startExpanded = startExpanded;
        fragment.show(fragmentManager, null);
    }

    void setUpView() {
        super.setupView();
        int length = offers.size();
        ArrayList<String> titles = new ArrayList<String>(length);
        for (int i = 0; i < length; i++) {
            // Titles are built in the same order as offers, so index i of both lists describes the
            // same SKU.
            titles.add(billingDataStore.getSkuData(offers.get(i)));
        }
        dialogView.setItems(offers, titles, selectedIndex, expanded);
        dialogView.setOnExpandChangeListener(this);
        dialogView.setOnSelectionChangedListener(this);
        if (startExpanded) {
            dialogView.startGlow();
        }
        analytics.trackEvent(AnalyticsEvent.CROSS_SELL);
    }

    @Override
    protected PurchaseView getPurchaseView() {
        return dialogView;
    }

    @Override
    protected void onBeforePurchase() {
        // The selected offer becomes purchaseItem before the purchase flow is launched with it.
        purchaseItem = offers.get(selectedIndex);
        getIabManager().launchPurchaseFlow((Sku) purchaseItem, getActivity(), getIabFlow());
    }

    @Override
    protected Sku createPurchaseItem() {
        return offers.get(selectedIndex);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PurchaseDialogTheme);
        // When a bundle exists, offers, selection and expansion were already restored, so they are
        // loaded and reset only on a fresh start.
        if (savedInstanceState == null) {
            offers = crossSellManager.getCrossSellOffers(sku);
            expanded = false;
            selectedIndex = 0;
        }
    }

    @Override
    public void onSelectionChanged(int index) {
        selectedIndex = index;
        refreshState();
    }

    @Override
    public void onExpandChanged(boolean cancelable) {
        expanded = cancelable;
    }
}
