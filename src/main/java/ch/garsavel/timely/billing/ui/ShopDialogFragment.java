/*
 * Shop dialog that lists product groups from ShopManager and launches a purchase for the product
 * the user selects. onCreate builds the catalog and picks the initial selection. populateItems
 * lifts a requested product into its own top group, and initView hands the list and selection to
 * the view. Selection changes arrive through onSkuSelected, which refreshes the dialog, and
 * onBeforePurchase buys whatever is selected at that moment.
 */
package ch.garsavel.timely.billing.ui;

import android.os.Bundle;

import ch.garsavel.timely.R;
import ch.garsavel.timely.analytics.Screen;
import ch.garsavel.timely.billing.ShopManager;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.billing.SkuGroup;
import ch.garsavel.timely.referral.ReferralBean;

import java.util.ArrayList;

import javax.inject.Inject;

public class ShopDialogFragment extends PurchaseDialogFragment implements OnSkuSelectedListener
{
	ShopDialogFragmentView dialogView;

	@Inject
	ShopManager shopManager;

	Sku selectedSku;


	Sku shopArgs;

	ArrayList<SkuGroup> skus;

	/**
	 * Puts the sku of the given product id into its own group at the top of the list.
	 */
	private void populateItems()
	{
		// Replaces each group with its without(sku) result and prepends a one-item group, so a
		// product opened through show(Sku, ...) is listed first.
		if (shopArgs != null)
		{
			Sku sku = shopArgs;
			for (int i = 0; i < skus.size(); ++i)
			{
				skus.set(i, skus.get(i).without(sku));
			}
			skus.add(0, new SkuGroup(com.google.common.collect.Lists.newArrayList(new Sku[]{sku})));
		}
	}

	private void showReferralInfo()
	{
		ReferralBean referral = referralManager.getReferralBean();
		dialogView.setBalance(referral.getBalance());
		dialogView.setCode(referral.getCode());
	}

	public static void show(android.support.v4.app.FragmentManager fragmentManager)
	{
		ShopDialogFragment_.builder().build().show(fragmentManager, null);
	}

	/**
	 * The sku becomes shopArgs, which onCreate turns into the initial selection and populateItems
	 * moves to the top.
	 */
	public static void show(Sku sku, android.support.v4.app.FragmentManager fragmentManager)
	{
		ShopDialogFragment_.builder().shopArgs(sku).build().show(fragmentManager, null);
	}

	void initView()
	{
		super.setupView();
		dialogView.setSkus(skus, billingDataStore, trialManager, selectedSku);
		dialogView.setOnSkuSelectedListener(this);

		analytics.trackScreen(Screen.SHOP);
	}


	@Override
	protected PurchaseView getPurchaseView()
	{
		return dialogView;
	}

	@Override
	protected void onBeforePurchase()
	{
		// Purchases the currently selected sku.
		purchaseItem = createPurchaseItem();
		getIabManager().launchPurchaseFlow((Sku) purchaseItem, getActivity(), getIabFlow());
	}

	@Override
	protected Sku createPurchaseItem()
	{
		return selectedSku;
	}


	@Override
	public void refreshState()
	{
		super.refreshState();
		showReferralInfo();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Basic theming
		setStyle(1, R.style.PurchaseDialogTheme);

		// produce a catalog
		skus = com.google.common.collect.Lists.newArrayList(shopManager.getProductGroups());

		// The selection is chosen only on first creation; on recreation this block is skipped and
		// selectedSku is not set here.
		if (savedInstanceState == null)
		{
			// Without a requested product the checks run in order: an active trial gives
			// PRO_TRIAL, otherwise existing subscriptions give PRO_DISCOUNTED, otherwise PRO.
			if (shopArgs == null)
			{
				// when no product id was specified (then shopArgs is null), then select...
				if (trialManager.isTrialActive())
				{
					// Pro during trial
					selectedSku = Sku.PRO_TRIAL;
				}
				else if (billingDataStore.hasSubscriptions())
				{
					// Pro Discounted
					selectedSku = Sku.PRO_DISCOUNTED;
				}
				else
				{
					// Default to pro if nothing else is supplied
					selectedSku = Sku.PRO;
				}
			}
			else
			{
				selectedSku = shopArgs;
			}
		}

		// Runs on every onCreate against the freshly rebuilt skus list, so the top group is added
		// once per creation.
		populateItems();
	}

	@Override
	public void onSkuSelected(Sku selectedSku)
	{
		// Updates the field createPurchaseItem reads, then refreshState reapplies the dialog state
		// and reloads the referral balance and code.
		this.selectedSku = selectedSku;
		// reapply everything
		refreshState();
		dialogView.enableAnimation();
	}
}
